/*
 * Shows invite-rank rows: a 1-based rank, the user's head, name and age, and one value column
 * whose meaning depends on sortType. Rows are recycled through the ViewHolder in the view's tag.
 * The list is read by reference, so the host updates it and calls notifyDataSetChanged.
 */
package com.brilanex.blueface.app.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.common.UIUtils;
import com.brilanex.blueface.app.jsonbean.InviteInfo;
import com.brilanex.blueface.app.view.page.InviteRankPage;
import com.brilanex.blueface.app.widght.Head.CustomHead;

import java.util.LinkedList;

/**
 * 邀请排行适配器。sortType 0 显示奖励，1 显示邀请人数，2 (我邀请的人) 显示带来的收益
 */
public class InviteRecordAdpter extends BaseAdapter {

    protected Context context;
    private LinkedList<InviteInfo> mList;
    /**
     * Fixed at construction; only InviteRankPage.FOR_USER_NUM is tested, and every other value
     * shows profit.
     */
    private int sortType;

    public InviteRecordAdpter(Context ctx, LinkedList<InviteInfo> list, int sortType) {
        context = ctx;
        mList = list;
        this.sortType = sortType;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; callers read the InviteInfo from their own list.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_invite, parent, false);
            holder = new ViewHolder();
            holder.img_head = (CustomHead) convertView.findViewById(R.id.img_head);
            holder.txt_index = (TextView) convertView.findViewById(R.id.txt_index);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_age = (TextView) convertView.findViewById(R.id.tv_age);
            holder.txt_value = (TextView) convertView.findViewById(R.id.txt_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InviteInfo info = mList.get(position);
        // The rank is position + 1, so it follows list order rather than any InviteInfo field; the
        // list must already be sorted as shown.
        holder.txt_index.setText(String.format(context.getString(R.string.format_rank), position + 1));
        // The InviteInfo itself is handed to the head widget as the user info.
        holder.img_head.setUserInfo(info);
        UIUtils.setText(context, holder.txt_name, info.getNickName());
        UIUtils.setTextAndColorForAge(context, holder.txt_age, info.getBirthday(), info.getSex());
        // Any sortType other than FOR_USER_NUM falls to the else branch and shows getProfit
        // formatted as wealth.
        if (sortType == InviteRankPage.FOR_USER_NUM) {
            holder.txt_value.setText(String.format(context.getString(R.string.invite_num_format), info.getInviteNum()));
        } else {
            holder.txt_value.setText(String.format(context.getString(R.string.format_wealth), info.getProfit()));
        }
        return convertView;
    }

    public class ViewHolder {
        CustomHead img_head;
        TextView txt_index;
        TextView txt_name;
        TextView txt_age;
        TextView txt_value;
    }
}
