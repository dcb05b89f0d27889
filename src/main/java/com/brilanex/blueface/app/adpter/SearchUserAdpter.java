/*
 * Shows user search results, one row per UserBaseInfo, with head, name, age, city and an
 * add-friend button. Rows are reused through a ViewHolder in the tag. Each bind writes the user id
 * into both the holder and the button's tag. Button clicks are forwarded to the one listener set
 * with setOnAddFriendClickListener. That listener receives the button itself and can read the user
 * id from its tag.
 */
package com.brilanex.blueface.app.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.common.UIUtils;
import com.brilanex.blueface.app.jsonbean.UserBaseInfo;
import com.brilanex.blueface.app.widght.Head.CustomHead;

import java.util.LinkedList;

public class SearchUserAdpter extends BaseAdapter {


    protected Context context;
    LayoutInflater mInflater;
    LinkedList<UserBaseInfo> mList;

    /**
     * The shared target for add-friend clicks from all rows. It may be null, in which case clicks
     * do nothing. It is read at click time, so setting it after rows are bound still takes effect.
     */
    private View.OnClickListener onClickListener;
    public class ViewHolder {
        CustomHead img_head;
        TextView txt_name;
        TextView txt_age;
        TextView txt_city;
        Button btn_addFriend;

        String userId;

        public String getUserId() {
            return userId;
        }
    }

    public SearchUserAdpter(Context ctx, LinkedList<UserBaseInfo> list) {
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
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_find, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.img_head = (CustomHead) convertView.findViewById(R.id.iv_head);
            viewHolder.txt_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.txt_age = (TextView) convertView.findViewById(R.id.tv_age);
            viewHolder.txt_city = (TextView)convertView.findViewById(R.id.tv_city);
            viewHolder.btn_addFriend = (Button)convertView.findViewById(R.id.btn_add_friend);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        UserBaseInfo userInfo = mList.get(position);
        viewHolder.userId = userInfo.getUserId();

        viewHolder.img_head.setUserInfo(userInfo);
        viewHolder.txt_name.setText(userInfo.getNickName());

        UIUtils.setTextAndColorForAge(context, viewHolder.txt_age, userInfo.getBirthday(), userInfo.getSex());
        viewHolder.txt_city.setText( userInfo.getCityShort() );

        // INVISIBLE rather than GONE keeps the button's space, so rows keep the same layout
        // whether or not the user is already a friend.
        if( userInfo.getIsFriend()){
            viewHolder.btn_addFriend.setVisibility( View.INVISIBLE );
        }else{
            viewHolder.btn_addFriend.setVisibility( View.VISIBLE );
        }

        // Rewritten on every bind, so a recycled button reports the user its row currently shows.
        viewHolder.btn_addFriend.setTag( userInfo.getUserId() );
        // A new listener is attached on each bind. It reads onClickListener only when clicked and
        // passes the clicked button through.
        viewHolder.btn_addFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) onClickListener.onClick(v);
            }
        });

        return convertView;
    }

    /**
     * Sets the single receiver of add-friend clicks; a later call replaces the earlier one.
     */
    public void setOnAddFriendClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
