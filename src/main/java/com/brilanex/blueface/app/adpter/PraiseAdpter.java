/*
 * Lists the users who liked one post, each row showing a head, a nickname and the like time. Rows
 * are recycled through the ViewHolder tag. The array is held as given, and a null array counts as
 * empty.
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
import com.brilanex.blueface.app.jsonbean.FriendCircleliked;
import com.brilanex.blueface.app.widght.Head.CustomHead;

/**
 * 一条动态的点赞人列表
 */
public class PraiseAdpter extends BaseAdapter {

    protected Context context;
    /**
     * May be null; getCount then returns 0, so getView is never asked for a row.
     */
    FriendCircleliked[] mList;

    public PraiseAdpter(Context ctx, FriendCircleliked[] list) {
        context = ctx;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.length;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_praise, parent, false);
            holder = new ViewHolder();
            holder.img_head = (CustomHead) convertView.findViewById(R.id.iv_head);
            holder.txt_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.txt_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FriendCircleliked one = mList[position];
        // setUserInfo gets whatever getUserBaseInfo returns, null included, while the name line
        // below guards null itself and shows a blank.
        holder.img_head.setUserInfo(one.getUserBaseInfo());
        holder.txt_name.setText(one.getUserBaseInfo() == null ? "" : one.getUserBaseInfo().getNickName());
        // The like time goes through DateUtils.getTimestampString and is blank when absent.
        holder.txt_time.setText(one.getCreateTime() == null ? "" : DateUtils.getTimestampString(one.getCreateTime()));
        return convertView;
    }

    public class ViewHolder {
        CustomHead img_head;
        TextView txt_name;
        TextView txt_time;
    }
}
