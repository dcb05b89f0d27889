/*
 * Shows call records as list rows, one per entry of the linked list it keeps by reference. A
 * direction icon is chosen by comparing the record's creator with the signed-in user in
 * SystemConfig.MainUser. The other party's avatar, name and age label come from the user info
 * embedded in the record. A voice or video label is picked from the record's mode, followed by
 * either the call length or a not-connected notice, and finally the start time. Rows are recycled
 * through a holder in the view tag, and each view in it is written on every bind.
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
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.common.DateUtils;
import com.brilanex.blueface.app.common.UIUtils;
import com.brilanex.blueface.app.jsonbean.CallRecordInfo;
import com.brilanex.blueface.app.widght.Head.CustomHead;

import java.util.LinkedList;

/**
 * 通话记录适配器
 *
 */
public class CallRecordAdapter extends BaseAdapter {

        /**
         * Supplies the layout inflater, string resources and colours for each row.
         */
        protected Context context;
        LayoutInflater mInflater;
        LinkedList<CallRecordInfo> mList;

        public CallRecordAdapter(Context ctx, LinkedList<CallRecordInfo> list) {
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
                // The position is used as the id, so ids shift when the list changes.
                return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // A row is inflated only when there is no recycled view; its holder then rides in
                // the tag for reuse.
                if (convertView == null) {
                        convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_call_record, parent,
                                        false);
                        holder = new ViewHolder();
                        holder.img_direct = (ImageView) convertView.findViewById(R.id.iv_direct);
                        holder.img_head = (CustomHead) convertView.findViewById(R.id.iv_head);
                        holder.txt_age = (TextView) convertView.findViewById(R.id.tv_age);
                        holder.txt_name = (TextView) convertView.findViewById(R.id.tv_name);
                        holder.txt_type = (TextView) convertView.findViewById(R.id.tv_type);
                        holder.txt_info = (TextView) convertView.findViewById(R.id.tv_info);
                        holder.txt_time = (TextView) convertView.findViewById(R.id.tv_time);
                        convertView.setTag(holder);
                } else {
                        holder = (ViewHolder) convertView.getTag();
                }

                CallRecordInfo one = mList.get(position);
                // A record created by the current user is outgoing and any other creator is
                // incoming; the match ignores case, and a null creator id throws here.
                if (one.getCreateUserId().equalsIgnoreCase(SystemConfig.MainUser.getUserId()))
                        holder.img_direct.setImageResource(android.R.drawable.sym_call_outgoing);
                else
                        holder.img_direct.setImageResource(android.R.drawable.sym_call_incoming);
                // The embedded user info feeds the avatar, the name and the age label, so a record
                // without it throws here.
                holder.img_head.setUserInfo(one.getUserBaseInfo());
                holder.txt_name.setText(one.getUserBaseInfo().getNickName());

                UIUtils.setTextAndColorForAge(context, holder.txt_age,
                                one.getUserBaseInfo().getBirthday(), one.getUserBaseInfo().getSex());

                // Only the mode "voice", in any case, gets the voice label; every other mode, null
                // included, is labelled video.
                if ("voice".equalsIgnoreCase(one.getMode()))
                        holder.txt_type.setText(context.getString(R.string.service_voice));
                else
                        holder.txt_type.setText(context.getString(R.string.service_video));

                // The positive-length test uses getTimeLong, but the text shows the gap DateUtils
                // computes from end and create time, formatted into info_call_long. Zero or
                // negative means not connected. Colour is set in both branches so a recycled row
                // never keeps the other colour.
                if (one.getTimeLong() > 0) {
                        holder.txt_info.setText(String.format(context.getString(R.string.info_call_long),
                                        DateUtils.getTimestampLong(one.getEndTime(), one.getCreateTime())));
                        holder.txt_info.setTextColor(context.getResources().getColor(R.color.gray));
                } else {
                        holder.txt_info.setText(R.string.no_contect);
                        holder.txt_info.setTextColor(context.getResources().getColor(R.color.error));
                }

                holder.txt_time.setText(DateUtils.getTimeFullString((one.getCreateTime())));
                return convertView;
        }

        /**
         * Caches one row's views between binds.
         */
        public class ViewHolder {
                ImageView img_direct;
                CustomHead img_head;
                TextView txt_name;
                TextView txt_type;
                TextView txt_age;
                TextView txt_time;
                TextView txt_info;
        }
}
