/*
 * Shows trade records as list rows, reading them straight from the linked list passed to the
 * constructor, which is kept by reference. getView inflates a row or reuses a recycled one, then
 * fills an icon, an event label, a timestamp and a signed amount from the record at that position.
 * The record's type string is compared case-insensitively with the string form of each
 * BillTypeEnum constant to pick the icon and a pair of labels. Whether the profit's integer value
 * is positive picks one label of that pair and the income or cost colour for the amount.
 */
package com.brilanex.blueface.app.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.jsonbean.TradieRerocd;
import com.brilanex.blueface.app.jsonbean.define.BillTypeEnum;

import java.text.SimpleDateFormat;
import java.util.LinkedList;

public class BillRerocdAdpter extends BaseAdapter {

    /**
     * Used to inflate rows and to resolve the colours and strings bound into each row.
     */
    protected Context context;
    LayoutInflater mInflater;
    /**
     * The caller's list itself, not a copy; getCount and getView index into it directly.
     */
    LinkedList<TradieRerocd> mList;

    public BillRerocdAdpter(Context ctx, LinkedList<TradieRerocd> list) {
        this.context = ctx;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // The row count follows the list size at call time, so a null list passed to the
        // constructor throws here.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids shift when records are inserted or removed
        // ahead of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered; the holder stored in its tag
        // saves repeating findViewById when the row is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_trade_record, parent, false);
            holder = new ViewHolder();
            holder.img_head = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.txt_event = (TextView) convertView.findViewById(R.id.tv_info);
            holder.txt_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.txt_value = (TextView) convertView.findViewById(R.id.tv_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every type branch below sets both the icon and the label, so nothing from a recycled row
        // survives.
        TradieRerocd one = mList.get(position);

        holder.id = one.getId();
        // Branches are tried in order and the first match wins; a null type matches none of them
        // and falls to the last branch.
        if (BillTypeEnum.ZFB.toString().equalsIgnoreCase(one.getType())) {
            holder.img_head.setImageResource(R.drawable.icon_money);
            // Only an integer value above zero counts as income, so a profit of 0 takes the second
            // label, the same as a negative one.
            if (one.getProfit().intValue() > 0)
                holder.txt_event.setText("来之 充值");
            else
                holder.txt_event.setText("消费 充值");
        } else if (BillTypeEnum.PRESENT.toString().equalsIgnoreCase(one.getType())) {
            holder.img_head.setImageResource(R.drawable.input_gift);
            if (one.getProfit().intValue() > 0)
                holder.txt_event.setText("收到 礼物");
            else
                holder.txt_event.setText("购买 礼物");
        } else if (BillTypeEnum.VIDEO.toString().equalsIgnoreCase(one.getType())) {
            holder.img_head.setImageResource(R.drawable.video_call);
            if (one.getProfit().intValue() > 0)
                holder.txt_event.setText("收入 视频通话");
            else
                holder.txt_event.setText("消费 视频通话");
        } else if (BillTypeEnum.PublicAppoint.toString().equalsIgnoreCase(one.getType())) {
            holder.img_head.setImageResource(R.drawable.icon_promise);
            if (one.getProfit().intValue() > 0)
                holder.txt_event.setText("收入 发布约单");
            else
                holder.txt_event.setText("消费 发布约单");
        } else if (BillTypeEnum.Chat.toString().equalsIgnoreCase(one.getType())) {
            holder.img_head.setImageResource(R.drawable.weixin_normal);
            if (one.getProfit().intValue() > 0)
                holder.txt_event.setText("收入 聊天私信");
            else
                holder.txt_event.setText("消费 聊天私信");
        } else if (BillTypeEnum.WithDarw.toString().equalsIgnoreCase(one.getType())) {
            holder.img_head.setImageResource(R.drawable.icon_money);
            if (one.getProfit().intValue() > 0)
                holder.txt_event.setText("收入 提现");
            else
                holder.txt_event.setText("消费 提现");
        } else if (BillTypeEnum.CREDIT.toString().equalsIgnoreCase(one.getType())) {
            holder.img_head.setImageResource(R.drawable.input_smiling);
            if (one.getProfit().intValue() > 0)
                holder.txt_event.setText("收入 积分");
            else
                holder.txt_event.setText("消费 积分");
        } else if (BillTypeEnum.Extract.toString().equalsIgnoreCase(one.getType())) {
            // Both branches give the same label here, so for this type the sign only changes the
            // amount's colour and prefix below.
            holder.img_head.setImageResource(R.drawable.input_smiling);
            if (one.getProfit().intValue() > 0)
                holder.txt_event.setText("推广提成");
            else
                holder.txt_event.setText("推广提成");
        } else if (BillTypeEnum.LookWechat.toString().equalsIgnoreCase(one.getType())) {
            holder.img_head.setImageResource(R.drawable.icon_money);
            if (one.getProfit().intValue() > 0)
                holder.txt_event.setText("微信被查看");
            else
                holder.txt_event.setText("查看微信号");
        } else {
            // Any type that is unknown or null gets the question icon and the generic pair of
            // labels.
            holder.img_head.setImageResource(R.drawable.icon_qusetion);
            if (one.getProfit().intValue() > 0)
                holder.txt_event.setText("收入 其他");
            else
                holder.txt_event.setText("消费 其他");
        }

        // A new formatter is built for each row and uses the device's default locale and time
        // zone.
        SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        holder.txt_time.setText(dateFormater.format(one.getCreateTime().getTime()));
        // CREDIT rows use the money_point suffix and all others use money_name. A profit of 5
        // shows "+5" plus the suffix in the income colour, while -3 shows "-3" plus the suffix,
        // the minus coming from the number. A profit of 0 shows "0" in the cost colour.
        if (BillTypeEnum.CREDIT.toString().equalsIgnoreCase(one.getType())) {
            if (one.getProfit().intValue() > 0) {
                holder.txt_value.setTextColor(context.getResources().getColor(R.color.income));
                holder.txt_value.setText("+" + String.valueOf(one.getProfit().intValue() + context.getString(R.string.money_point)));
            } else {
                holder.txt_value.setTextColor(context.getResources().getColor(R.color.cost));
                holder.txt_value.setText(String.valueOf(one.getProfit().intValue()) + context.getString(R.string.money_point));
            }
        } else {
            if (one.getProfit().intValue() > 0) {
                holder.txt_value.setTextColor(context.getResources().getColor(R.color.income));
                holder.txt_value.setText("+" + String.valueOf(one.getProfit().intValue() + context.getString(R.string.money_name)));
            } else {
                holder.txt_value.setTextColor(context.getResources().getColor(R.color.cost));
                holder.txt_value.setText(String.valueOf(one.getProfit().intValue()) + context.getString(R.string.money_name));
            }
        }
        return convertView;
    }

    /**
     * Caches one row's views; id is overwritten on every bind with the record the row currently
     * shows.
     */
    public class ViewHolder {
        ImageView img_head;
        TextView txt_event;
        TextView txt_time;
        TextView txt_value;
        private String id;
    }
}
