/*
 * Feeds a photo grid from a list of image paths, adding one extra "add" cell while the list is
 * below the maximum. Taps and long presses go to a single host callback. The list is read live, so
 * after the host changes it and calls notifyDataSetChanged, the count and the add cell follow.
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
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 照片网格：每个格子显示一张照片（网址或本地文件路径），照片不足 max 张时末尾多一个“添加”格。
 * 点击任一格子回调 onAddClicked，长按照片回调 onLongClieked；setCurSelect 标出封面。
 */
public class GridViewAdapter extends BaseAdapter {

    public interface AddClickCallBack {
        void onAddClicked(View v, int position);

        boolean onLongClieked(View v, int position);
    }

    protected Context context;
    private List<String> mList;
    private int maxNum;
    /**
     * Index of the cover photo; the default -1 matches no cell because positions start at 0.
     */
    private int curSelect = -1;
    private AddClickCallBack addClickCallBack;

    public class ViewHolder {
        ImageView img_photo;
        TextView txt_cover;
        TextView txt_add;
    }

    public GridViewAdapter(Context ctx, List<String> list, int max) {
        context = ctx;
        mList = list;
        maxNum = max;
    }

    public void setAddClickCallBack(AddClickCallBack callBack) {
        addClickCallBack = callBack;
    }

    /**
     * Takes effect only when rows are next bound, so the host refreshes the adapter afterwards.
     */
    public void setCurSelect(int index) {
        curSelect = index;
    }

    @Override
    public int getCount() {
        // For example, 3 paths with max 9 give 4 cells, the last being the add cell; 9 paths give
        // exactly 9 cells and no add cell.
        return mList.size() < maxNum ? mList.size() + 1 : mList.size();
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
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_grid_photo, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.img_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
            viewHolder.txt_cover = (TextView) convertView.findViewById(R.id.tv_cover);
            viewHolder.txt_add = (TextView) convertView.findViewById(R.id.tv_add);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Given the count rule, the only position that can reach this branch is the one equal to
        // the list size.
        final boolean isAddCell = position >= mList.size();
        if (isAddCell) {
            // Clearing first cancels any photo load still bound to this recycled image view, so a
            // late photo cannot land in the add cell.
            Glide.with(context).clear(viewHolder.img_photo);
            viewHolder.img_photo.setVisibility(View.GONE);
            viewHolder.txt_add.setVisibility(View.VISIBLE);
            viewHolder.txt_cover.setVisibility(View.GONE);
        } else {
            viewHolder.img_photo.setVisibility(View.VISIBLE);
            viewHolder.txt_add.setVisibility(View.GONE);
            viewHolder.txt_cover.setVisibility(position == curSelect ? View.VISIBLE : View.GONE);
            Glide.with(context).load(mList.get(position)).into(viewHolder.img_photo);
        }

        // Rebound on every bind because the closure captures the position. A tap on the add cell
        // also calls onAddClicked, with position equal to the list size, so the host tells the two
        // apart by comparing with its list.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addClickCallBack != null) {
                    addClickCallBack.onAddClicked(v, position);
                }
            }
        });
        // Null removes a long-click listener left from a recycled photo cell. Without a callback
        // the listener returns false, so the press is not consumed.
        convertView.setOnLongClickListener(isAddCell ? null : new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return addClickCallBack != null && addClickCallBack.onLongClieked(v, position);
            }
        });
        return convertView;
    }
}
