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

    private static final String SECTIONS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    protected Context context;
    LayoutInflater mInflater;
    private List<UserBaseInfo> mList;
    /** 是否在每组第一行显示首字母 */
    private boolean isShowHeader;
    private View.OnClickListener onDelClicked;

    public ContactAdapter(Context ctx, List<UserBaseInfo> list, boolean isShowHeader) {
        context = ctx;
        mList = list;
        this.isShowHeader = isShowHeader;
    }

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
            holder.txt_header = (TextView) convertView.findViewById(R.id.tv_header);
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
        int section = getSectionForPosition(position);
        if (isShowHeader && getPositionForSection(section) == position) {
            holder.txt_header.setVisibility(View.VISIBLE);
            holder.txt_header.setText(String.valueOf(SECTIONS.charAt(section)));
        } else {
            holder.txt_header.setVisibility(View.GONE);
        }
        holder.img_head.setUserInfo(user);
        UIUtils.setText(context, holder.txt_name, user.getNickName());
        UIUtils.setTextAndColorForAge(context, holder.txt_age, user.getBirthday(), user.getSex());
        holder.txt_city.setText(user.getCityShort());

        holder.txt_del.setTag(user.getUserId());
        holder.txt_del.setVisibility(onDelClicked != null ? View.VISIBLE : View.GONE);
        holder.txt_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDelClicked != null) onDelClicked.onClick(v);
            }
        });
        return convertView;
    }

    /** 昵称首字母所在的分组序号 */
    private int sectionOf(UserBaseInfo user) {
        String name = user.getNickName();
        if (!TextUtils.isEmpty(name)) {
            char c = Character.toUpperCase(name.charAt(0));
            if (c >= 'A' && c <= 'Z') {
                return c - 'A';
            }
        }
        return SECTIONS.length() - 1;
    }

    @Override
    public Object[] getSections() {
        String[] sections = new String[SECTIONS.length()];
        for (int i = 0; i < sections.length; i++) {
            sections[i] = String.valueOf(SECTIONS.charAt(i));
        }
        return sections;
    }

    /**
     * section 可以是分组序号，也可以是字母本身 (如 'A'、'#')；没有该组时返回 -1
     */
    @Override
    public int getPositionForSection(int section) {
        if (section >= SECTIONS.length()) {
            section = SECTIONS.indexOf(Character.toUpperCase((char) section));
        }
        if (section < 0) {
            return -1;
        }
        for (int i = 0; i < mList.size(); i++) {
            if (sectionOf(mList.get(i)) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return sectionOf(mList.get(position));
    }

    public class ViewHolder {
        TextView txt_header;
        CustomHead img_head;
        TextView txt_name;
        TextView txt_age;
        TextView txt_city;
        TextView txt_del;
    }
}
