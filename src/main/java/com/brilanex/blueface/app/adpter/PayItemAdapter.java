/*
 * Lists purchasable goods, each row showing a subject, an optional body, a combined bonus amount
 * and a select button priced in points or currency. The button carries the good's id as its tag. A
 * click goes to the host's ItemSelectedCallback with the row position, and the adapter itself
 * keeps no selection.
 */
package com.brilanex.blueface.app.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.jsonbean.GoodInfo;

import java.util.LinkedList;

/**
 * 商品列表适配器。选择按钮的 tag 是商品ID，选中状态由宿主维护
 */
public class PayItemAdapter extends BaseAdapter {

    protected Context context;
    /**
     * The host's list by reference; changes show after notifyDataSetChanged.
     */
    LinkedList<GoodInfo> mList;
    /**
     * Optional; while it is null, button clicks do nothing.
     */
    private ItemSelectedCallback itemSelectedCallback;

    public interface ItemSelectedCallback {
        void onItemClicked(View v, int position);
    }

    public PayItemAdapter(Context ctx, LinkedList<GoodInfo> list) {
        context = ctx;
        mList = list;
    }

    public void setItemSelectListener(ItemSelectedCallback callback) {
        this.itemSelectedCallback = callback;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_pay, parent, false);
            holder = new ViewHolder();
            holder.txt_subject = (TextView) convertView.findViewById(R.id.tv_subject);
            holder.txt_body = (TextView) convertView.findViewById(R.id.tv_body);
            holder.txt_award = (TextView) convertView.findViewById(R.id.tv_award);
            holder.btn_select = (Button) convertView.findViewById(R.id.btn_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GoodInfo info = mList.get(position);
        holder.txt_subject.setText(info.getSubject());
        holder.txt_body.setText(info.getBody());
        // TextUtils.isEmpty covers both null and "", so a missing body leaves no empty gap.
        holder.txt_body.setVisibility(TextUtils.isEmpty(info.getBody()) ? View.GONE : View.VISIBLE);
        // 赠送额度 = 基础赠送 + 超值赠送
        int award = info.getAward() + info.getSuperExAward();
        // For example, award 50 plus super award 20 shows 70. When both are 0, or the sum is
        // negative, the line is hidden.
        if (award > 0) {
            holder.txt_award.setVisibility(View.VISIBLE);
            holder.txt_award.setText(String.format(context.getString(R.string.pay_item_award), award));
        } else {
            holder.txt_award.setVisibility(View.GONE);
        }
        // 积分商品按积分标价，其余按人民币
        if (info.getType() == GoodInfo.GoodType.PointGoods.ordinal()) {
            holder.btn_select.setText(String.format(context.getString(R.string.pay_item_point), info.getPrice()));
        } else {
            holder.btn_select.setText(String.format(context.getString(R.string.pay_item_price), info.getPrice()));
        }
        // The tag lets the host tell which good a clicked button belongs to without using the
        // position.
        holder.btn_select.setTag(info.getId());
        // Every bind clears the selected look, because a recycled row may carry one from another
        // good; any highlight the host sets lasts only until the row is bound again.
        holder.btn_select.setSelected(false);
        // Rebound each time so the captured position matches the row now shown.
        holder.btn_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemSelectedCallback != null) itemSelectedCallback.onItemClicked(v, position);
            }
        });
        return convertView;
    }

    public class ViewHolder {
        TextView txt_subject;
        TextView txt_body;
        TextView txt_award;
        Button btn_select;

        /**
         * Lets the host reach a row's button through the holder taken from a row view's tag.
         */
        public Button getBtn_select() {
            return btn_select;
        }
    }
}
