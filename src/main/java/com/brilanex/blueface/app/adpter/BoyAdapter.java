/*
 * Shows user profiles as list rows, one per entry of the linked list it keeps by reference.
 * getView inflates a row or reuses a recycled one through the holder kept in its tag. It then
 * binds the avatar, the nickname, an age label whose text and colour UIUtils derives from birthday
 * and sex, and a last-access time formatted by DateUtils. The holder exposes the bound user id, so
 * code that has a row view can tell which user it shows.
 */
package com.brilanex.blueface.app.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.common.DateUtils;
import com.brilanex.blueface.app.common.UIUtils;
import com.brilanex.blueface.app.jsonbean.BoyUserInfo;
import com.brilanex.blueface.app.widght.Head.CustomHead;

import java.util.LinkedList;

/**
 * 男用户列表适配器
 *
 */
public class BoyAdapter extends BaseAdapter {

    protected Context context;
    LayoutInflater mInflater;
    LinkedList<BoyUserInfo> mList;
    private View.OnClickListener onClickListener;

    public BoyAdapter(Context ctx, LinkedList<BoyUserInfo> list) {
        this.context = ctx;
        this.mList = list;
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
        // The position serves as the id, so ids follow list order, not users.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated only when nothing is offered for recycling; otherwise the cached
        // holder is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_boy, parent, false);
            holder = new ViewHolder();
            holder.img_head = (CustomHead) convertView.findViewById(R.id.iv_head);
            holder.txt_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.txt_age = (TextView) convertView.findViewById(R.id.tv_age);
            holder.txt_city = (TextView) convertView.findViewById(R.id.tv_city);
            holder.txt_last_time = (TextView) convertView.findViewById(R.id.tv_last_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BoyUserInfo one = mList.get(position);
        // Rewritten on every bind so a recycled row reports the user it now shows, not the
        // previous one.
        holder.userId = one.getUserId();

        holder.img_head.setUserInfo(one);
        holder.txt_name.setText(one.getNickName());

        UIUtils.setTextAndColorForAge(context, holder.txt_age,
                one.getBirthday(), one.getSex());

        // The raw last-access value is handed to DateUtils.getTimestampString, which turns it into
        // display text.
        holder.txt_last_time.setText(DateUtils.getTimestampString(one
                .getLastAccessedTime()));

        return convertView;
    }

    public class ViewHolder {
        CustomHead img_head;
        TextView txt_name;
        TextView txt_age;
        TextView txt_city;
        TextView txt_last_time;
        String userId;

        /**
         * Returns the id last bound to this row, read through the view's tag.
         */
        public String getUserId() {
            return userId;
        }

    }

    /**
     * Replaces any listener set earlier.
     */
    public void setOnAddFriendClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

}
