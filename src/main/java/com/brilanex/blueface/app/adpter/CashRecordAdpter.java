/*
 * Shows withdrawal records as list rows, one per entry of the linked list it keeps by reference,
 * recycling rows through a holder in the view tag. Each bind writes the request time, the target
 * platform and the amount formatted with format_wealth. It then maps the numeric state to a status
 * label and colour: 0 gives state_dispose in black, 1 gives state_succeed in the income colour,
 * and 2 gives state_faild in the error colour. State 2 also shows the error panel and fills it
 * with the record's description.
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
import com.brilanex.blueface.app.jsonbean.CashRecordInfo;

import java.util.LinkedList;

/**
 * 提现记录适配器
 *
 */
public class CashRecordAdpter extends BaseAdapter {

    /**
     * Supplies the inflater, format strings and colours used in getView.
     */
    protected Context context;
    LayoutInflater mInflater;
    LinkedList<CashRecordInfo> mList;

    public CashRecordAdpter(Context ctx, LinkedList<CashRecordInfo> list) {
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
        // The position is used as the id, so ids follow list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when there is no recycled view to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_cash_record, parent,
                    false);
            holder = new ViewHolder();
            holder.txt_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.txt_channel = (TextView) convertView.findViewById(R.id.tv_channel);
            holder.txt_money = (TextView) convertView.findViewById(R.id.tv_value);
            holder.txt_state = (TextView) convertView.findViewById(R.id.tv_state);
            // Kept as a plain View because only its visibility is toggled; the text goes into
            // txt_error inside it.
            holder.view_error = convertView.findViewById(R.id.rl_err);
            holder.txt_error = (TextView) convertView.findViewById(R.id.tv_error);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CashRecordInfo one = mList.get(position);


        // Time, channel and amount are rewritten on every bind, whatever the state.
        holder.txt_time.setText(DateUtils.getTimeFullString(one.getCreateTime(), 3));
        holder.txt_channel.setText(one.getTargetPlatForm());
        // getCoin fills the placeholder in format_wealth, so its type has to suit that placeholder
        // or String.format throws.
        holder.txt_money.setText(String.format(context.getString(R.string.format_wealth),one.getCoin()));
        // The error panel is hidden for states 0 and 1 and shown only for 2; any other state value
        // changes none of the state text, colour or panel.
        if (one.getState() == 0) {
            holder.txt_state.setText(R.string.state_dispose);
            holder.txt_state.setTextColor(context.getResources().getColor(R.color.black));
            holder.view_error.setVisibility(View.GONE);
        } else if (one.getState() == 1) {
            holder.txt_state.setText(R.string.state_succeed);
            holder.txt_state.setTextColor(context.getResources().getColor(R.color.income));
            holder.view_error.setVisibility(View.GONE);
        } else if (one.getState() == 2) {
            holder.txt_state.setText(R.string.state_faild);
            holder.txt_state.setTextColor(context.getResources().getColor(R.color.error));
            holder.view_error.setVisibility(View.VISIBLE);
            holder.txt_error.setText(one.getDescript());
        }
        return convertView;
    }

    /**
     * Caches one row's views; view_error wraps txt_error.
     */
    public class ViewHolder {
        View view_error;
        TextView txt_time;
        TextView txt_channel;
        TextView txt_money;
        TextView txt_state;
        TextView txt_error;
    }

}
