/*
 * Shows one post's comments, each with the commenter's avatar and name, the message and the time;
 * a reply also names the user being replied to. The array is bound by index and may be null.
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
import com.brilanex.blueface.app.jsonbean.CommentInfo;
import com.brilanex.blueface.app.jsonbean.FriendCircleOne;
import com.brilanex.blueface.app.widght.Head.CustomHead;

/**
 * 一条动态的评论列表
 */
public class CommentAdpter extends BaseAdapter {

    protected Context context;
    CommentInfo[] mList;

    /**
     * 后两个参数调用方 (ListViewPage) 都传 0，这里不使用。
     */
    public CommentAdpter(Context ctx, FriendCircleOne data, CommentInfo[] list, int arg1, int arg2) {
        context = ctx;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null array means no comments rather than an error.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_comment, parent, false);
            holder = new ViewHolder();
            holder.img_head = (CustomHead) convertView.findViewById(R.id.iv_head);
            holder.txt_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.txt_msg = (TextView) convertView.findViewById(R.id.tv_msg);
            holder.txt_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // position is always below getCount, so the index stays within the array.
        CommentInfo one = mList[position];
        // The commenter may be null; the name then shows empty and the avatar receives null.
        holder.img_head.setUserInfo(one.getCommentUser());
        holder.txt_name.setText(one.getCommentUser() == null ? "" : one.getCommentUser().getNickName());
        // 回复某人时显示 "回复 xx：内容"
        if (one.getCommentedUser() != null) {
            holder.txt_msg.setText(String.format(context.getString(R.string.album_comment_reply),
                    one.getCommentedUser().getNickName(), one.getCommentMsg()));
        } else {
            holder.txt_msg.setText(one.getCommentMsg());
        }
        // A missing creation time leaves the time blank; otherwise DateUtils formats it.
        holder.txt_time.setText(one.getCreateTime() == null ? "" : DateUtils.getTimestampString(one.getCreateTime()));
        return convertView;
    }

    /**
     * Caches one row's child views so they are looked up only when a row is inflated.
     */
    public class ViewHolder {
        CustomHead img_head;
        TextView txt_name;
        TextView txt_msg;
        TextView txt_time;
    }
}
