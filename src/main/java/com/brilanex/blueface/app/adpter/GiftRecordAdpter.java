/*
 * Binds each gift send or receive record in the caller's list to one layout_item_gift_record row,
 * reusing rows through the ViewHolder kept as the view's tag. Each row shows the sender's head,
 * name and age. It also shows a gift line worded for received or sent, the total value as price
 * times count, and the send time. The list is held by reference, so the host edits it and calls
 * notifyDataSetChanged for the count and rows to follow.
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
import com.brilanex.blueface.app.jsonbean.GiftSendRecord;
import com.brilanex.blueface.app.jsonbean.UserBaseInfo;
import com.brilanex.blueface.app.widght.Head.CustomHead;

import java.util.LinkedList;

/**
 * 礼物收发记录适配器
 */
public class GiftRecordAdpter extends BaseAdapter {

    protected Context context;
    /**
     * The caller's list itself, not a copy; getCount and getView read it live.
     */
    LinkedList<GiftSendRecord> mList;

    public GiftRecordAdpter(Context ctx, LinkedList<GiftSendRecord> list) {
        context = ctx;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null, so click handlers must read the record from their own list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a freshly inflated row looks up its child views; a recycled row gets its holder
        // back from the tag set here.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_gift_record, parent, false);
            holder = new ViewHolder();
            holder.img_head = (CustomHead) convertView.findViewById(R.id.img_head);
            holder.txt_name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txt_age = (TextView) convertView.findViewById(R.id.tv_age);
            holder.txt_gift = (TextView) convertView.findViewById(R.id.tv_gift);
            holder.txt_value = (TextView) convertView.findViewById(R.id.txt_value);
            holder.txt_time = (TextView) convertView.findViewById(R.id.txt_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GiftSendRecord one = mList.get(position);
        UserBaseInfo user = one.getSendUserBaseInfo();
        // Head, name and age are set only when the record carries sender info.
        if (user != null) {
            holder.img_head.setUserInfo(user);
            UIUtils.setText(context, holder.txt_name, user.getNickName());
            UIUtils.setTextAndColorForAge(context, holder.txt_age, user.getBirthday(), user.getSex());
        }
        // presentNum 可能为空，按1个计
        int num = one.getPresentNum() == null ? 1 : one.getPresentNum();
        // A missing price counts as 0. For example, price 10 with count 3 shows 30, and price 10
        // with a null count shows 10.
        int price = one.getPresentPrice() == null ? 0 : one.getPresentPrice();
        // received picks both the received or sent wording and, below, the income or cost colour
        // of the value.
        String fmt = context.getString(one.isReceived() ? R.string.gift_record_rece : R.string.gift_record_send);
        holder.txt_gift.setText(String.format(fmt, one.getPresentName(), num));
        holder.txt_value.setText(String.format(context.getString(R.string.format_wealth), price * num));
        holder.txt_value.setTextColor(context.getResources().getColor(one.isReceived() ? R.color.income : R.color.cost));
        // A null send time gives a blank time instead of calling DateUtils.
        holder.txt_time.setText(one.getSendTime() == null ? "" : DateUtils.getTimeFullString(one.getSendTime()));
        return convertView;
    }

    public class ViewHolder {
        CustomHead img_head;
        TextView txt_name;
        TextView txt_age;
        TextView txt_gift;
        TextView txt_value;
        TextView txt_time;
    }
}
