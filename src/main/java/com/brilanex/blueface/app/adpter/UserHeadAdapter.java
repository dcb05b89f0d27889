/*
 * Renders a strip of user head icons with VIP frames from a list of IBaseUser. The number of cells
 * is capped by a maximum given at construction. No holder is cached: each bind looks up the head
 * and frame views again and stores the user id as the row's tag.
 */
package com.brilanex.blueface.app.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.common.BitmapUtil;
import com.brilanex.blueface.app.jsonbean.IBaseUser;

import java.util.List;

public class UserHeadAdapter extends BaseAdapter {
    LayoutInflater mInflater;
    List<IBaseUser> mList;
    protected Context context;
    /**
     * getCount returns the smaller of this value and the list size. With max 5 and 8 users, the
     * first 5 are shown; with 3 users, all 3 are shown.
     */
    int maxShow;

    public UserHeadAdapter( Context ctx, List<IBaseUser> list , int max ){
        context = ctx;
        mList = list;
        maxShow = max;
    }

    @Override
    public int getCount() {
        return Math.min( maxShow , mList.size());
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

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_user_head, parent, false);
        }

        ImageView img_head = ((ImageView)convertView.findViewById(R.id.iv_head));
        ImageView img_frame = ((ImageView)convertView.findViewById(R.id.iv_frame));


        IBaseUser userInfo = mList.get(position);

        // A null or empty head path gets the built-in default head. Otherwise the image is loaded
        // by path, with the user's sex passed to the loader.
        if( TextUtils.isEmpty(userInfo.getHeadIconPath())){

            img_head.setImageResource(R.drawable.head_w_r);

        }else{

            BitmapUtil.autoPlaceHead(context,img_head , userInfo.getHeadIconPath() , userInfo.getSex() );
        }

        // The tag here is the user id string rather than a holder, so code reading a cell's tag
        // gets the user that cell shows.
        convertView.setTag( userInfo.getUserId() );

        // VIP ids 1 to 4 each pick a frame drawable. Any other id hides the frame with INVISIBLE,
        // which keeps the cell's size. The flag lets one visibility call cover every branch.
        boolean bShowFrame = true;
        if( userInfo.getVipId() == 1 ){

            img_frame.setImageResource(R.drawable.frame_vip);

        }else if( userInfo.getVipId() == 2 ){

            img_frame.setImageResource(R.drawable.frame_v1);
        }else if( userInfo.getVipId() == 3 ){

            img_frame.setImageResource(R.drawable.frame_v2);
        }else if( userInfo.getVipId() == 4 ){

            img_frame.setImageResource(R.drawable.frame_v3);
        }else{

            bShowFrame = false;
        }

        img_frame.setVisibility( bShowFrame ?  View.VISIBLE :  View.INVISIBLE );

        return convertView;
    }

}
