/*
 * Lists visitor records with head, name, age, last access time and a new marker. Row views are
 * reused through a ViewHolder in the tag. The new marker appears only when the adapter was built
 * with isLookMe true and the record's read mark is 0. Every other row hides the marker.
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
import com.brilanex.blueface.app.jsonbean.VisitorRecordInfo;
import com.brilanex.blueface.app.widght.Head.CustomHead;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.Locale;

public class VisitorRecordAdpter extends BaseAdapter {

    protected Context context;
    LayoutInflater mInflater;
    LinkedList<VisitorRecordInfo> mList;
     /**
      * Fixed for the adapter's lifetime. When it is false, the new marker is hidden on every row
      * whatever the read mark is.
      */
     private boolean isLookMe;

    public class ViewHolder {
        CustomHead img_head;
        TextView txt_name;
        TextView txt_time;
        TextView txt_age;
        TextView txt_newMark;
    }

    public VisitorRecordAdpter(Context ctx, LinkedList<VisitorRecordInfo> list , boolean bLookMe ) {
        context = ctx;
        mList = list;
        isLookMe = bLookMe;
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
    public View getView( int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_visitor, parent, false);

            holder = new ViewHolder();
            holder.img_head = (CustomHead) convertView.findViewById(R.id.iv_head);
            holder.txt_name = (TextView) convertView.findViewById(R.id.tv_name);

            holder.txt_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.txt_age = (TextView) convertView.findViewById(R.id.tv_age);
            holder.txt_newMark =(TextView)convertView.findViewById(R.id.tv_tip_new);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        VisitorRecordInfo aInfo = mList.get(position);


        holder.img_head.setUserInfo(aInfo);
        holder.txt_name.setText( aInfo.getNickName() );

        UIUtils.setTextAndColorForAge(context, holder.txt_age, aInfo.getBirthday(), aInfo.getSex());

        // A new formatter is built on each bind. The HH pattern gives 24-hour time, so 2:05:09 PM
        // shows as 14:05:09. Locale.ENGLISH keeps the output independent of the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        holder.txt_time.setText(  sdf.format( aInfo.getLastAccessTime().getTime()  ) );


        // Both visibilities are set so that a reused row drops a marker left from an earlier
        // record. GONE also frees the marker's space.
        if( aInfo.getReadMark() == 0 && isLookMe ){
            holder.txt_newMark.setVisibility( View.VISIBLE );
        }else{
            holder.txt_newMark.setVisibility( View.GONE );

        }

        return convertView;
    }


}
