/*
 * Binds gifts to grid cells showing icon, name and price, and recycles cells through a ViewHolder.
 * The holder also stores the bound gift's id, so the host can learn which gift a tapped cell
 * stands for from the cell's tag. Selection is left to the host and is cleared on every bind.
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
import com.brilanex.blueface.app.common.BitmapUtil;
import com.brilanex.blueface.app.jsonbean.GiftInfo;
import com.brilanex.blueface.app.net.AddrUtils;

import java.util.List;

/**
 * 礼物网格适配器：图标、名称、价格
 */
public class GiftAdpter extends BaseAdapter {

    protected Context context;
    List<GiftInfo> mList;

    public GiftAdpter(Context ctx, List<GiftInfo> list) {
        context = ctx;
        mList = list;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_gift, parent, false);
            holder = new ViewHolder();
            holder.img_icon = (ImageView) convertView.findViewById(R.id.iv_gift_icon);
            holder.txt_name = (TextView) convertView.findViewById(R.id.tv_gift_name);
            holder.txt_price = (TextView) convertView.findViewById(R.id.tv_gift_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GiftInfo info = mList.get(position);
        // Refreshed on every bind, so a recycled cell reports the gift it now shows.
        holder.giftId = info.getId();
        holder.txt_name.setText(info.getName());
        // The price is formatted with the format_wealth string.
        holder.txt_price.setText(String.format(context.getString(R.string.format_wealth), info.getPrice()));
        // The icon path is relative, so it is prefixed with the server root URL; the image loads
        // at 100 by 100.
        BitmapUtil.autoPlaceImage(context, holder.img_icon, AddrUtils.getRootURL() + info.getIconPath(), 100, 100);
        // 选中状态由宿主设置，复用的行先清掉
        convertView.setSelected(false);
        return convertView;
    }

    public class ViewHolder {
        ImageView img_icon;
        TextView txt_name;
        TextView txt_price;
        String giftId;

        /**
         * Read by the host after it gets the holder from the tapped cell's tag.
         */
        public String getGiftID() {
            return giftId;
        }
    }
}
