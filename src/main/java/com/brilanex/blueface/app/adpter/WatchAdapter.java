/*
 * Shows WatchInfo entries as a ranking in which list order is the rank. The first three positions
 * show a medal image, and later positions show a formatted 1-based number. Each row also shows the
 * user's head, name, age and a count. Views are reused through a ViewHolder in the row tag, and
 * the name and age come from the entry's nested user base info.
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
import com.brilanex.blueface.app.common.UIUtils;
import com.brilanex.blueface.app.jsonbean.WatchInfo;
import com.brilanex.blueface.app.widght.Head.CustomHead;

import java.util.List;

public class WatchAdapter extends BaseAdapter {

    protected Context context;
    LayoutInflater mInflater;
    List<WatchInfo> mList;

    /**
     * Caches a row's child views; it is stored as the row's tag.
     */
    public class ViewHolder {
        CustomHead img_head;
        TextView txt_age;
        TextView txt_num;
        TextView txt_info;
        TextView txt_rank;
        TextView txt_name;
        ImageView img_rank;
    }

    public WatchAdapter(Context ctx, List<WatchInfo> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_watch, parent, false);

            holder = new ViewHolder();

            holder.img_rank = (ImageView) convertView.findViewById(R.id.iv_rank);
            holder.txt_rank = (TextView) convertView.findViewById(R.id.tv_rank);


            holder.img_head = (CustomHead) convertView.findViewById(R.id.iv_head);
            holder.txt_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.txt_age = (TextView) convertView.findViewById(R.id.tv_age);
            holder.txt_num = (TextView) convertView.findViewById(R.id.tv_nub);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rank comes from position, not from the data. Positions 0, 1 and 2 pick watch_1, watch_2
        // and watch_3, and position 5 is shown as 6 through format_rank. Each branch sets both the
        // image and text visibility because a row can be reused across the top-three boundary.
        if (position < 3) {
            holder.img_rank.setVisibility(View.VISIBLE);
            holder.txt_rank.setVisibility(View.GONE);
            if (position == 0) {
                holder.img_rank.setImageResource(R.drawable.watch_1);
            } else if (position == 1) {
                holder.img_rank.setImageResource(R.drawable.watch_2);
            } else {
                holder.img_rank.setImageResource(R.drawable.watch_3);
            }
        } else {
            holder.img_rank.setVisibility(View.GONE);
            holder.txt_rank.setVisibility(View.VISIBLE);
            holder.txt_rank.setText(String.format(context.getString(R.string.format_rank), position + 1));
        }

        WatchInfo one = mList.get(position);
        // The head widget takes the whole entry, while name and age come from getUserBaseInfo, so
        // that nested object must be non-null for every entry.
        holder.img_head.setUserInfo(one);
        holder.txt_name.setText(one.getUserBaseInfo().getNickName());
        UIUtils.setTextAndColorForAge(context, holder.txt_age, one.getUserBaseInfo().getBirthday(), one.getUserBaseInfo().getSex());
        // setText with a bare int would look up a string resource, so the count is turned into
        // text first.
        holder.txt_num.setText(String.valueOf(one.getNum()));

        return convertView;
    }
}
