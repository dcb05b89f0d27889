/*
 * Binds friend-circle posts to list rows: publisher avatar, name, age, an optional city, text, up
 * to three thumbnails, like and comment counts, and action buttons. Rows are recycled through a
 * ViewHolder, so every bind must reset each view's visibility, text, tag and listener. Thumbnail
 * taps are posted on EventBus as ClickImage for the hosting screen. Video, guard, add-friend and
 * delete taps go to the callback set by setLikedListener, which reads the ids it needs from the
 * button tags.
 */
package com.brilanex.blueface.app.adpter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilanex.blueface.app.ClickImage;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.common.BitmapUtil;
import com.brilanex.blueface.app.common.UIUtils;
import com.brilanex.blueface.app.jsonbean.FriendCircleOne;
import com.brilanex.blueface.app.jsonbean.PhotsInfo;
import com.brilanex.blueface.app.jsonbean.UserBaseInfo;
import com.brilanex.blueface.app.jsonbean.define.StateEnum;
import com.brilanex.blueface.app.net.AddrUtils;
import com.brilanex.blueface.app.view.page.AlbumListPage;
import com.brilanex.blueface.app.widght.Head.CustomHead;

import gallery.demo.com.gallery.model.GalleryPhotoModel;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈动态列表适配器。按钮的 tag：视频/守护/加好友为发布者 userId，删除为动态 id。
 */
public class AlbumAdpter extends BaseAdapter {

    protected Context context;
    List<FriendCircleOne> mList;
    /** AlbumListPage 的 FOR_TIME/FOR_DISTANCE/FOR_FRIEND，AlbumActivity 的 FOR_USER(3) */
    private int sortType;
    /**
     * Cleared by destroy; every click checks for null, so taps after destroy do nothing.
     */
    private AlbumItemClickCallbcak mListener;

    public AlbumAdpter(Context ctx, List<FriendCircleOne> list, int sortType) {
        context = ctx;
        mList = list;
        this.sortType = sortType;
    }

    public void setLikedListener(AlbumItemClickCallbcak listener) {
        mListener = listener;
    }

    public void destroy() {
        mListener = null;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns no item object; rows are built from mList by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views are looked up once; recycled rows reuse the
        // holder kept in the view tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_album, parent, false);
            holder = new ViewHolder();
            holder.img_head = (CustomHead) convertView.findViewById(R.id.iv_head);
            holder.txt_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.txt_age = (TextView) convertView.findViewById(R.id.tv_age);
            holder.txt_city = (TextView) convertView.findViewById(R.id.tv_city);
            holder.txt_msg = (TextView) convertView.findViewById(R.id.tv_msg);
            holder.img_photos = new ImageView[]{
                    (ImageView) convertView.findViewById(R.id.iv_photo1),
                    (ImageView) convertView.findViewById(R.id.iv_photo2),
                    (ImageView) convertView.findViewById(R.id.iv_photo3)};
            holder.txt_praise = (TextView) convertView.findViewById(R.id.txt_praise);
            holder.txt_comment = (TextView) convertView.findViewById(R.id.txt_comment);
            holder.txt_support = (TextView) convertView.findViewById(R.id.txt_support);
            holder.txt_watch = (TextView) convertView.findViewById(R.id.txt_watch);
            holder.txt_add = (TextView) convertView.findViewById(R.id.txt_add_friend);
            holder.txt_delete = (TextView) convertView.findViewById(R.id.txt_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // mList is read at bind time, so changes to it need notifyDataSetChanged. Every post must
        // carry a UserBaseInfo, because it is dereferenced without a null check.
        FriendCircleOne one = mList.get(position);
        UserBaseInfo user = one.getUserBaseInfo();

        holder.img_head.setUserInfo(user);
        holder.txt_name.setText(user.getNickName());
        UIUtils.setTextAndColorForAge(context, holder.txt_age, user.getBirthday(), user.getSex());
        // 附近页显示发布者城市
        if (sortType == AlbumListPage.FOR_DISTANCE) {
            holder.txt_city.setVisibility(View.VISIBLE);
            holder.txt_city.setText(user.getCityShort());
        } else {
            // Other sort types hide the city, so a recycled row does not keep a city from an
            // earlier post.
            holder.txt_city.setVisibility(View.GONE);
        }
        holder.txt_msg.setText(one.getMsg());

        // 图片：最多显示前三张，点击发 ClickImage 由宿主打开大图
        final List<GalleryPhotoModel> models = new ArrayList<>();
        // models holds every photo of the post, while only the first three get a slot. Example:
        // with five photos, slots show photos 0 to 2, and tapping the second slot posts index 1
        // with all five models, so the viewer can page through the rest.
        PhotsInfo[] photos = one.getPhotoList();
        // A post with no photo list leaves models empty, which hides all three slots below.
        if (photos != null) {
            for (PhotsInfo p : photos) {
                models.add(new GalleryPhotoModel(AddrUtils.getRootURL() + p.getPath()));
            }
        }
        for (int i = 0; i < holder.img_photos.length; i++) {
            final ImageView img = holder.img_photos[i];
            // models has one entry per photo in order, so i < models.size() also guarantees that
            // photos[i] exists.
            if (i < models.size()) {
                // Copied into a final local so each slot's listener posts its own index.
                final int index = i;
                img.setVisibility(View.VISIBLE);
                BitmapUtil.autoPlaceImage(context, img, AddrUtils.getRootURL() + photos[i].getPath(), 100, 100);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(new ClickImage(index, models, img));
                    }
                });
            } else {
                img.setVisibility(View.GONE);
                // Hidden slots also lose their listener, so a recycled row cannot post a stale
                // image.
                img.setOnClickListener(null);
            }
        }

        // 赞和评论数
        int likedNum = one.getLikedList() == null ? 0 : one.getLikedList().length;
        // Like and comment counts treat a missing array as 0.
        int commentNum = one.getCommentList() == null ? 0 : one.getCommentList().length;
        holder.txt_praise.setText(String.format("%s %d", context.getString(R.string.album_opr_support), likedNum));
        // The filled icon is used only when the post's liked value equals StateEnum.ACTIVITY's
        // type; any other value, including null, shows the empty icon.
        Drawable drawable = context.getResources().getDrawable(
                StateEnum.ACTIVITY.getType().equals(one.getLiked()) ? R.drawable.support : R.drawable.support_no);
        // setCompoundDrawables draws with the drawable's current bounds, so they must be set first
        // or the icon has zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.txt_praise.setCompoundDrawables(drawable, null, null, null);
        holder.txt_comment.setText(String.format(context.getString(R.string.album_comment_num), commentNum));

        // 自己的动态只能删除；别人的可视频、守护、加好友
        boolean isMine = user.isMainUser();
        // All four button visibilities are reset on every bind, so a recycled row never keeps the
        // previous post's button set.
        holder.txt_delete.setVisibility(isMine ? View.VISIBLE : View.GONE);
        holder.txt_support.setVisibility(isMine ? View.GONE : View.VISIBLE);
        holder.txt_watch.setVisibility(isMine ? View.GONE : View.VISIBLE);
        // Enabled state and text are set only when the add button is shown; a hidden button keeps
        // whatever it had.
        if (isMine || user.getIsFriend()) {
            holder.txt_add.setVisibility(View.GONE);
        } else {
            holder.txt_add.setVisibility(View.VISIBLE);
            // "A" 为已申请
            boolean applied = "A".equalsIgnoreCase(user.getFriendStatus());
            // Disabled once a request is pending, so a second request cannot be sent from this
            // row.
            holder.txt_add.setEnabled(!applied);
            holder.txt_add.setText(applied ? R.string.album_friend_applied : R.string.album_add_friend);
        }

        // Tags are refreshed on every bind; otherwise a recycled row would still hand the previous
        // post's ids to the callback.
        holder.txt_support.setTag(user.getUserId());
        holder.txt_watch.setTag(user.getUserId());
        holder.txt_add.setTag(user.getUserId());
        holder.txt_delete.setTag(one.getId());

        // Listeners are replaced on every bind so the captured position matches this row.
        holder.txt_support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the video callback gets the position; the others rely on the view's tag.
                if (mListener != null) mListener.onVideoClicked(v, position);
            }
        });
        holder.txt_watch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onWatchClicked(v);
            }
        });
        holder.txt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onAddFriendClicked(v);
            }
        });
        holder.txt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onDeleteClicked(v);
            }
        });
        return convertView;
    }

    /**
     * Holds one row's child views, so findViewById runs only when a row is inflated.
     */
    public class ViewHolder {
        CustomHead img_head;
        TextView txt_name;
        TextView txt_age;
        TextView txt_city;
        TextView txt_msg;
        ImageView[] img_photos;
        public TextView txt_praise;
        TextView txt_comment;
        TextView txt_support;
        TextView txt_watch;
        TextView txt_add;
        TextView txt_delete;
    }

    /**
     * 条目按钮回调
     */
    public interface AlbumItemClickCallbcak {
        /** 视频按钮 (R.id.txt_support)，tag 为发布者 userId */
        void onVideoClicked(View v, int position);

        /** 守护按钮，tag 为发布者 userId */
        void onWatchClicked(View v);

        /** 加好友按钮，tag 为发布者 userId */
        void onAddFriendClicked(View v);

        /** 删除按钮，tag 为动态 id */
        void onDeleteClicked(View v);
    }
}
