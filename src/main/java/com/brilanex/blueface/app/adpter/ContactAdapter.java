/*
 * Binds friends to rows with avatar, name, age and city, and implements SectionIndexer over 27
 * groups: A to Z by the nickname's first letter, then "#" for all other names. The side index asks
 * for the first position of a letter, found by scanning the list in order, so a jump lands at the
 * first row of that group. A delete button appears only when a click listener has been set, and it
 * reports the friend through its tag.
 */
package com.brilanex.blueface.app.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.common.UIUtils;
import com.brilanex.blueface.app.jsonbean.UserBaseInfo;
import com.brilanex.blueface.app.widght.Head.CustomHead;

import java.util.List;

/**
 * 好友列表适配器。删除按钮的 tag 是用户ID；按昵称首字母 (A-Z，其余为#) 给 SideBar 定位
 */
public class ContactAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * A character's index in this string is its section number, so '#' is section 26.
     */
    private static final String SECTIONS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    protected Context context;
    private List<UserBaseInfo> mList;
    private View.OnClickListener onDelClicked;

    public ContactAdapter(Context ctx, List<UserBaseInfo> list, boolean isShowHeader) {
        context = ctx;
        mList = list;
    }

    /**
     * Rows already on screen keep their old delete-button state until they are rebound, so set the
     * listener before the list shows or call notifyDataSetChanged.
     */
    public void setOnDelClicked(View.OnClickListener listener) {
        this.onDelClicked = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_contact, parent, false);
            holder = new ViewHolder();
            holder.img_head = (CustomHead) convertView.findViewById(R.id.img_head);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_age = (TextView) convertView.findViewById(R.id.tv_age);
            holder.txt_city = (TextView) convertView.findViewById(R.id.tv_city);
            holder.txt_del = (TextView) convertView.findViewById(R.id.txt_del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserBaseInfo user = mList.get(position);
        holder.img_head.setUserInfo(user);
        UIUtils.setText(context, holder.txt_name, user.getNickName());
        UIUtils.setTextAndColorForAge(context, holder.txt_age, user.getBirthday(), user.getSex());
        holder.txt_city.setText(user.getCityShort());

        // The tag carries the user id, so one shared listener can tell which friend to delete.
        holder.txt_del.setTag(user.getUserId());
        // Visibility follows whether a listener exists, and a null listener is also installed,
        // which clears any earlier one.
        holder.txt_del.setVisibility(onDelClicked != null ? View.VISIBLE : View.GONE);
        holder.txt_del.setOnClickListener(onDelClicked);
        return convertView;
    }

    /** 昵称首字母所在的分组序号 */
    @Override
    public int getSectionForPosition(int position) {
        String name = mList.get(position).getNickName();
        if (!TextUtils.isEmpty(name)) {
            // Uses only the first character, uppercased: "bob" gives 'B' and section 1. A name
            // starting with a digit or a Chinese character, or an empty name, falls into section
            // 26.
            char c = Character.toUpperCase(name.charAt(0));
            if (c >= 'A' && c <= 'Z') {
                return c - 'A';
            }
        }
        return SECTIONS.length() - 1;
    }

    @Override
    public Object[] getSections() {
        // Builds the 27 one-character labels in the same order as SECTIONS.
        String[] sections = new String[SECTIONS.length()];
        for (int i = 0; i < sections.length; i++) {
            sections[i] = String.valueOf(SECTIONS.charAt(i));
        }
        return sections;
    }

    /**
     * SideBar 传字母本身 (如 'A'、'#')；没有该组时返回 -1
     */
    @Override
    public int getPositionForSection(int section) {
        // The int is searched for as a character code: 'C' (67) maps to 2 and '#' to 26. Any other
        // value gives -1, which no row has, so the method returns -1.
        section = SECTIONS.indexOf(section);
        // A linear scan returns the first row in the group.
        for (int i = 0; i < mList.size(); i++) {
            if (getSectionForPosition(i) == section) {
                return i;
            }
        }
        return -1;
    }

    public class ViewHolder {
        CustomHead img_head;
        TextView txt_name;
        TextView txt_age;
        TextView txt_city;
        TextView txt_del;
    }
}
