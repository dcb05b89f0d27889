/*
 * Binds a list of RankInfo entries to the rows of a ranking list. Inflated rows are reused through
 * a ViewHolder kept in each row's tag. Each row shows a rank label, the user's head, name and age,
 * and a value line. The visibility and format string of that value line depend on rankClass, which
 * setRankClass can change after construction. The list is held by reference, not copied. onDestroy
 * clears the context and the list, so the adapter must not be asked for rows after that call.
 */
package com.brilanex.blueface.app.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.common.StringUtil;
import com.brilanex.blueface.app.common.UIUtils;
import com.brilanex.blueface.app.jsonbean.RankInfo;
import com.brilanex.blueface.app.view.page.RankPage;
import com.brilanex.blueface.app.widght.Head.CustomHead;

import java.util.LinkedList;

public class RankItemAdpter extends BaseAdapter {

    protected Context context;
    LayoutInflater mInflater;
    private LinkedList<RankInfo> mList;
    /**
     * Chooses the value column's format in getView by comparison with the four RankPage category
     * constants. Any other value leaves the value text and visibility as the recycled row last had
     * them.
     */
    private int rankClass;


    /**
     * Caches one inflated row's child views so that reused rows skip the findViewById lookups. It
     * is stored as the row's tag.
     */
    public class ViewHolder {
        CustomHead img_head;
        TextView txt_index;
        TextView txt_name;
        TextView txt_age;
        TextView txt_value;
    }

    public RankItemAdpter(Context ctx, LinkedList<RankInfo> list, int rankClass) {
        context = ctx;
        mList = list;
        this.rankClass = rankClass;
    }

    /**
     * After this call both getCount and getView would dereference the cleared fields. The owning
     * screen must stop using the adapter before calling it.
     */
    public void onDestroy() {
        context = null;
        mInflater = null;
        mList = null;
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
        // Only a newly inflated row looks up its children. A recycled row brings its holder back
        // through getTag, which relies on the setTag call made here.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_rank, parent, false);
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
        RankInfo info = mList.get(position);

        // A positive rank number from the data takes priority. Otherwise the label falls back to
        // the 1-based list position, so the third row with no rank number is formatted with 3.
        if (info.getRankNum() > 0) {
            holder.txt_index.setText(String.format(context.getString(R.string.format_rank), info.getRankNum()));
        } else {
            holder.txt_index.setText(String.format(context.getString(R.string.format_rank), position + 1));
        }

        holder.img_head.setUserInfo(info);
        // Silent is reset to false on every bind because a recycled row may come from the invite
        // category, which sets it to true further down.
        holder.img_head.setSilent(false);

        UIUtils.setTextAndColorForAge(context, holder.txt_age, info.getBirthday(), info.getSex());
        holder.txt_name.setText(info.getNickName());

        // For RANK_CALSS_GET the coin amount is masked with StringUtil.maskNumber and the view is
        // hidden but still takes up layout space. The other categories show the coin, narrowed
        // with intValue, through their own format strings.
        if (rankClass == RankPage.RANK_CALSS_GET) {
            holder.txt_value.setVisibility(View.INVISIBLE);
            holder.txt_value.setText(String.format(context.getString(R.string.format_wealth_mask), StringUtil.maskNumber(info.getCoin().intValue())));
        } else if (rankClass == RankPage.RANK_CALSS_COST) {

            holder.txt_value.setVisibility(View.VISIBLE);
            holder.txt_value.setText(String.format(context.getString(R.string.format_wealth), info.getCoin().intValue()));
        } else if (rankClass == RankPage.RANK_CALSS_SHOUHU) {
            holder.txt_value.setVisibility(View.VISIBLE);
            holder.txt_value.setText(String.format(context.getString(R.string.rank_money_2), info.getCoin().intValue()));
        } else if (rankClass == RankPage.RANK_CALSS_INVITE) {
            holder.txt_value.setVisibility(View.VISIBLE);
            holder.img_head.setSilent(true);
            holder.txt_value.setText(String.format(context.getString(R.string.rank_format_man), info.getCoin().intValue()));
        }

        // The current user's row gets a red name, with ids matched ignoring case. Both colours are
        // set explicitly because a reused row would otherwise keep the previous colour.
        if (info.getUserId().equalsIgnoreCase(SystemConfig.MainUser.getUserId())) {

            holder.txt_name.setTextColor(context.getResources().getColor(R.color.red));

        } else {

            holder.txt_name.setTextColor(context.getResources().getColor(R.color.black));

        }
        return convertView;
    }


    /**
     * Affects only later getView calls. Rows already on screen keep their old rendering until the
     * list redraws them.
     */
    public void setRankClass(int newClass) {
        rankClass = newClass;
    }



}
