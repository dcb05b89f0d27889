/*
 * Binds RoomInfo entries to cells that show a room photo, a name line, an online badge, a
 * connect-rate percentage and a video price. Cells are reused through a ViewHolder in the view
 * tag. Each bind also writes the room's user id into that holder, and getUserId exposes it to code
 * that reads the tag. sortType is fixed at construction and decides whether the name line is
 * blanked. The list is kept by reference and indexed directly by position.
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
import com.brilanex.blueface.app.jsonbean.RoomInfo;
import com.brilanex.blueface.app.net.AddrUtils;
import com.brilanex.blueface.app.view.page.RoomListPage;

import java.util.LinkedList;

public class RoomAdpter extends BaseAdapter {

    protected Context context;
    LayoutInflater mInflater;
    private LinkedList<RoomInfo> mListItems;
    private int sortType;
    private int nColNum;

    /**
     * Holds a cell's cached child views plus the user id of the room last bound to it. userId is
     * overwritten on every bind, so it always matches the room the cell currently shows.
     */
    public class ViewHolder {
        ImageView img_head;
        ImageView img_is_online;
        TextView txt_price;
        TextView txt_age;
        TextView txt_quality;

        String userId;

        public String getUserId() {
            return userId;
        }
    }

    public RoomAdpter( Context ctx,
                       LinkedList<RoomInfo> aListItems, int nSortType) {

        context = ctx;
        mListItems = aListItems;
        sortType = nSortType;

    }


    @Override
    public int getCount() {
        return mListItems.size();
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
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_room_big, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.img_head = (ImageView) convertView.findViewById(R.id.img_head);
            viewHolder.img_is_online = (ImageView) convertView.findViewById(R.id.tv_online);
            viewHolder.txt_price = (TextView) convertView.findViewById(R.id.txt_price);
            viewHolder.txt_age = (TextView) convertView.findViewById(R.id.tv_age);
            viewHolder.txt_quality = (TextView) convertView.findViewById(R.id.tv_quality);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        RoomInfo aInfo = mListItems.get(position);

        viewHolder.userId = aInfo.getUserId();

        // With a photo path, the thumbnail URL is the server root, then the path, then _mini.jpg;
        // a path p gives root + p + "_mini.jpg". That URL is loaded as a rounded image. Without a
        // path, a placeholder image and a gray background are set instead.
        if( aInfo.getRoomPhotoPath() != null ){

            String sURL = AddrUtils.getRootURL() + aInfo.getRoomPhotoPath()+"_mini.jpg";
          BitmapUtil.autoPlaceImageRound( viewHolder.img_head,sURL,context,0,0);

        }else{

            viewHolder.img_head.setImageResource(R.drawable.no_pic);
            viewHolder.img_head.setBackgroundResource(R.color.gray1);
        }

        // sort type 2 hides the nickname
        if( sortType == RoomListPage.FOR_NEW ){
            viewHolder.txt_age.setText("");
        }else{
            viewHolder.txt_age.setText(aInfo.getNickName());
        }




        // The badge shows only when the online state is IDLE, ignoring case. Calling
        // equalsIgnoreCase on the literal sends a null state to the hidden branch.
        if( "IDLE".equalsIgnoreCase(aInfo.getOnlineState())){
            viewHolder.img_is_online.setVisibility(View.VISIBLE);
        }else{
            viewHolder.img_is_online.setVisibility(View.GONE);
        }

        // The rate is scaled to a percentage and truncated by the int cast, so 0.856 becomes 85.6
        // and then 85. A null rate clears the text so that a reused cell loses the old value.
        if(aInfo.getConnectRate() != null ){

            viewHolder.txt_quality.setText(String.format(context.getString(R.string.format_contact_odds), (int)(aInfo.getConnectRate().floatValue() * 100.0F)));
        }else{

            viewHolder.txt_quality.setText( "" );
        }

        // The price goes to format_price_float_unit unconverted, so that format's placeholder has
        // to match the type getVideoPrice returns.
        viewHolder.txt_price.setText( String.format( context.getString(R.string.format_price_float_unit) ,  aInfo.getVideoPrice() ));

        return convertView;
    }


}
