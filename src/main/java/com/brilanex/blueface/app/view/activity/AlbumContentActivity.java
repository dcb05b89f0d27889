/*
 * Detail screen for one post: it fetches the post by id, renders the author, text and photo
 * thumbnails, and feeds the data to a comment list page and a like list page, while the gift page
 * gets the post id and loads on its own. The three fragments share one container, and a radio
 * group switches which one is visible. Every successful comment, delete or like is followed by a
 * full reload, so mData is replaced and never edited in place. Tapping a comment sets replyUser,
 * which changes the input hint and adds the target user id to the next comment.
 */
package com.brilanex.blueface.app.view.activity;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.adpter.TimestampTypeAdapter;
import com.brilanex.blueface.app.common.BitmapUtil;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.jsonbean.CommentInfo;
import com.brilanex.blueface.app.jsonbean.FriendCircleOne;
import com.brilanex.blueface.app.jsonbean.FriendCircleResult;
import com.brilanex.blueface.app.jsonbean.PhotsInfo;
import com.brilanex.blueface.app.jsonbean.UserBaseInfo;
import com.brilanex.blueface.app.jsonbean.define.StateEnum;
import com.brilanex.blueface.app.net.AddrUtils;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.view.BaseActivity;
import com.brilanex.blueface.app.view.page.GiftRecordPage;
import com.brilanex.blueface.app.view.page.ListViewPage;
import com.brilanex.blueface.app.widght.Head.CustomHead;

import gallery.demo.com.gallery.model.GalleryPhotoModel;
import gallery.demo.com.gallery.view.GalleryView;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 一条朋友圈动态的详情：内容、评论 / 礼物 / 赞 三个列表，可评论、回复、删除自己的评论、点赞、送礼。
 * 有改动时发 EventBus "AlbumChanged"，列表页回到前台时刷新。
 */
public class AlbumContentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Post id from the launching Intent; sent with every request and passed to the gift page.
     */
    private String friendCircleId;
    /**
     * Latest loaded post; null until the first successful load, which is why the click handlers
     * check it.
     */
    private FriendCircleOne mData;

    private CustomHead img_head;
    private TextView txt_name, txt_msg, txt_praise, txt_gift;
    private LinearLayout ll_photos;
    private EditText et_comment;
    private RadioGroup rg_tab;
    private GalleryView photoGalleryView;

    private ListViewPage commentPage, praisePage;
    private GiftRecordPage giftPage;
    private Fragment curPage;

    /** 回复的对象，null 为直接评论动态 */
    private UserBaseInfo replyUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_album_content);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        friendCircleId = getIntent().getStringExtra("friendCircleId");
    }

    @Override
    protected void initControl() {
        txt_back.setVisibility(View.VISIBLE);
        txt_title.setText(R.string.album_content_title);
        img_head = (CustomHead) findViewById(R.id.iv_head);
        txt_name = (TextView) findViewById(R.id.tv_name);
        txt_msg = (TextView) findViewById(R.id.tv_msg);
        ll_photos = (LinearLayout) findViewById(R.id.ll_photos);
        txt_praise = (TextView) findViewById(R.id.txt_praise);
        txt_gift = (TextView) findViewById(R.id.txt_gift);
        et_comment = (EditText) findViewById(R.id.et_comment);
        rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
        photoGalleryView = (GalleryView) findViewById(R.id.photo_gallery_view);

        // Each fragment gets a new Bundle; the comment and like pages are the same ListViewPage
        // class told apart by pager_num.
        Bundle bundle = new Bundle();
        bundle.putInt("pager_num", ListViewPage.PAGE_COMMENT);
        commentPage = ListViewPage.newInstance(bundle);
        bundle = new Bundle();
        bundle.putInt("pager_num", ListViewPage.PAGE_PRAISE);
        praisePage = ListViewPage.newInstance(bundle);
        bundle = new Bundle();
        bundle.putString("friendCircleId", friendCircleId);
        giftPage = GiftRecordPage.newInstance(bundle);
        // 三页都加进来，切换时只显示/隐藏，页面的视图在 onStart 时建好
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fl_page, commentPage)
                .add(R.id.fl_page, giftPage)
                .add(R.id.fl_page, praisePage)
                .hide(giftPage)
                .hide(praisePage)
                .commit();
        // Tracks the visible fragment so a tab switch hides exactly the one showing.
        curPage = commentPage;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void loadDataOnVisible() {
        // The post is fetched each time the base class calls this hook.
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-feeds the list pages on resume, because a load that finished before their views
        // existed was skipped by feedPages.
        feedPages();
    }

    @Override
    protected void setListener() {
        txt_back.setOnClickListener(this);
        txt_praise.setOnClickListener(this);
        txt_gift.setOnClickListener(this);
        findViewById(R.id.btn_send).setOnClickListener(this);
        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than the gift and like tabs falls back to the comment page; picking
                // the tab already shown does nothing.
                Fragment page = commentPage;
                if (checkedId == R.id.rb_gift) {
                    page = giftPage;
                } else if (checkedId == R.id.rb_praise) {
                    page = praisePage;
                }
                if (page != curPage) {
                    getSupportFragmentManager().beginTransaction().hide(curPage).show(page).commit();
                    curPage = page;
                }
            }
        });
        commentPage.SetItemClickedListener(new ListViewPage.Callback() {
            @Override
            public void click(View view, int page, int position) {
                // 点评论：回复评论人
                CommentInfo info = getComment(position);
                if (info == null || info.getCommentUser() == null) {
                    return;
                }
                // Tapping your own comment clears the reply target, so the next message comments
                // on the post instead of replying to yourself.
                if (info.getCommentUser().isMainUser()) {
                    setReplyUser(null);
                } else {
                    setReplyUser(info.getCommentUser());
                }
            }

            @Override
            public void longClick(View view, int position) {
                // 长按：删除自己的评论，或自己动态下的评论
                final CommentInfo info = getComment(position);
                if (info == null) {
                    return;
                }
                // Deletion is offered for your own comments, or for any comment when the post is
                // yours; otherwise a long press does nothing.
                boolean isMyComment = info.getCommentUser() != null && info.getCommentUser().isMainUser();
                if (!isMyComment && !mData.getUserBaseInfo().isMainUser()) {
                    return;
                }
                // delComment runs only from the positive button.
                new AlertDialog.Builder(context)
                        .setMessage(R.string.album_del_comment_ask)
                        .setPositiveButton(R.string.sa_delete, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delComment(info);
                            }
                        })
                        .setNegativeButton(R.string.sa_cancel, null)
                        .show();
            }
        });
    }

    /**
     * 下拉列表的位置从 1 开始 (0 为头部)
     */
    private CommentInfo getComment(int position) {
        if (mData == null || mData.getCommentList() == null) {
            return null;
        }
        // Position 3 maps to commentList[2]; out-of-range positions and a missing list give null.
        int index = position - 1;
        if (index < 0 || index >= mData.getCommentList().length) {
            return null;
        }
        return mData.getCommentList()[index];
    }

    private void setReplyUser(UserBaseInfo user) {
        // sendComment reads replyUser; passing null restores the normal hint.
        replyUser = user;
        if (user == null) {
            et_comment.setHint(R.string.album_comment_hint);
        } else {
            et_comment.setHint(String.format(getString(R.string.album_reply_hint), user.getNickName()));
        }
    }

    private void loadData() {
        RequestParams params = new RequestParams();
        params.put("friendCircleId", friendCircleId);
        netClient.post(HttpAction.LookFriendCircle, params, new Reply() {
            @Override
            public void onResponseSuccess(JSONObject data) {
                // Gson gets a custom Timestamp adapter and a date pattern with milliseconds and
                // zone offset; the reply is parsed as a list and only its first post is used.
                Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
                        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
                FriendCircleResult result = gson.fromJson(data.toString(), FriendCircleResult.class);
                // A missing or empty list means the post no longer exists: show a toast and close
                // the screen.
                if (result.getFriendCircleList() == null || result.getFriendCircleList().length == 0) {
                    showShortToast(R.string.album_not_exist);
                    Utils.finish(AlbumContentActivity.this);
                    return;
                }
                mData = result.getFriendCircleList()[0];
                showData();
            }
        });
    }

    private void showData() {
        final UserBaseInfo user = mData.getUserBaseInfo();
        img_head.setUserInfo(user);
        txt_name.setText(user.getNickName());
        txt_msg.setText(mData.getMsg());
        // 自己的动态不能给自己送礼
        txt_gift.setVisibility(user.isMainUser() ? View.GONE : View.VISIBLE);

        // Thumbnails are rebuilt from scratch on every load, so a reload after a change does not
        // duplicate them.
        ll_photos.removeAllViews();
        final List<GalleryPhotoModel> models = new ArrayList<>();
        PhotsInfo[] photos = mData.getPhotoList();
        if (photos != null) {
            // 100dp square thumbnails in pixels, e.g. density 3.0 gives 300px with a right margin
            // of 300/20 = 15px.
            int size = (int) (getResources().getDisplayMetrics().density * 100);
            for (int i = 0; i < photos.length; i++) {
                String url = AddrUtils.getRootURL() + photos[i].getPath();
                // Every URL goes into one shared model list, so tapping any thumbnail opens the
                // gallery at its own index with all photos available.
                models.add(new GalleryPhotoModel(url));
                final ImageView img = new ImageView(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.rightMargin = size / 20;
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ll_photos.addView(img, lp);
                BitmapUtil.autoPlaceImage(context, img, url, 100, 100);
                // Copy of the loop index for the click listener to capture.
                final int index = i;
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        photoGalleryView.showPhotoGallery(index, models, img);
                    }
                });
            }
        }
        ll_photos.setVisibility(models.isEmpty() ? View.GONE : View.VISIBLE);

        // Null lists count as zero for the tab labels and the like count.
        int commentNum = mData.getCommentList() == null ? 0 : mData.getCommentList().length;
        int likedNum = mData.getLikedList() == null ? 0 : mData.getLikedList().length;
        setPraise(mData.getLiked(), likedNum);
        ((TextView) findViewById(R.id.rb_comment)).setText(String.format(getString(R.string.album_tab_comment), commentNum));
        ((TextView) findViewById(R.id.rb_praise)).setText(String.format(getString(R.string.album_tab_praise), likedNum));
        feedPages();
    }

    private void setPraise(String likedState, int likedNum) {
        txt_praise.setText(String.format("%s %d", getString(R.string.album_opr_support), likedNum));
        // Only the ACTIVITY state string shows the filled icon; null or any other value shows the
        // empty one.
        Drawable drawable = getResources().getDrawable(StateEnum.ACTIVITY.getType().equals(likedState)
                ? R.drawable.support : R.drawable.support_no);
        // setCompoundDrawables uses the drawable's bounds as they are, so they are set to its
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        txt_praise.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 列表页的视图建好后才能 SetData，所以数据到达和回到前台时各喂一次
     */
    private void feedPages() {
        // Nothing to feed before the first load; a page whose view does not exist yet is skipped
        // and fed on the next call.
        if (mData == null) {
            return;
        }
        if (commentPage.getView() != null) {
            commentPage.SetData(mData);
        }
        if (praisePage.getView() != null) {
            praisePage.SetData(mData);
        }
    }

    /**
     * 评论、删除、点赞成功后：通知列表页并重新加载本页
     */
    private void onChanged() {
        // The event goes out first so other screens can refresh; the reload then replaces mData
        // and redraws the counts and lists.
        EventBus.getDefault().post("AlbumChanged");
        loadData();
    }

    private void sendComment() {
        String msg = et_comment.getText().toString().trim();
        // Whitespace-only input counts as empty because of trim.
        if (TextUtils.isEmpty(msg)) {
            showShortToast(R.string.album_comment_empty);
            return;
        }
        RequestParams params = new RequestParams();
        params.put("friendCircleId", friendCircleId);
        params.put("commentMsg", msg);
        // A reply adds the target user's id; a plain comment leaves the key out.
        if (replyUser != null) {
            params.put("commentedUserId", replyUser.getUserId());
        }
        // The loading dialog is closed on success here or by the Reply failure and timeout
        // handlers.
        getLoadingDialog().show();
        netClient.post(HttpAction.CommentFriendCircle, params, new Reply() {
            @Override
            public void onResponseSuccess(JSONObject data) {
                dismissLoadingDialog();
                // On success the input and reply target are reset before the reload.
                et_comment.setText("");
                setReplyUser(null);
                hideKeyboard();
                showShortToast(R.string.tip_load_done);
                onChanged();
            }
        });
    }

    private void delComment(CommentInfo info) {
        RequestParams params = new RequestParams();
        params.put("friendCircleId", friendCircleId);
        params.put("commentId", info.getId());
        getLoadingDialog().show();
        netClient.post(HttpAction.DelFriendCircleComment, params, new Reply() {
            @Override
            public void onResponseSuccess(JSONObject data) {
                dismissLoadingDialog();
                showShortToast(R.string.tip_load_done);
                onChanged();
            }
        });
    }

    /**
     * 点赞 / 取消赞，与列表页一样按当前状态切换
     */
    private void likeFriendCircle() {
        RequestParams params = new RequestParams();
        params.put("friendCircleId", friendCircleId);
        // Null or INVALID means not liked yet, so this sends ACTIVITY; any other value sends
        // INVALID. mData is not changed here; the reload shows the new state.
        if (mData.getLiked() == null || mData.getLiked().equals(StateEnum.INVALID.getType())) {
            params.put("likedState", StateEnum.ACTIVITY.getType());
        } else {
            params.put("likedState", StateEnum.INVALID.getType());
        }
        netClient.post(HttpAction.LikedFriendCircle, params, new Reply() {
            @Override
            public void onResponseSuccess(JSONObject json) {
                onChanged();
            }
        });
    }

    /** 失败、超时：关掉加载框并提示 */
    private abstract class Reply extends HttpResponseCallback {
        /**
         * Shared failure and timeout handling for every request on this screen; each request
         * supplies only its success branch.
         */
        @Override
        public void onResponseFailure(String errorCode, String info) {
            dismissLoadingDialog();
            showShortToast("提示：" + info);
        }

        @Override
        public void onTimeOut() {
            dismissLoadingDialog();
            showShortToast(R.string.tip_load_time_out);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                Utils.finish(this);
                break;
            case R.id.btn_send:
                sendComment();
                break;
            case R.id.txt_praise:
                // Like and gift need the loaded post, so taps before the first load are ignored.
                if (mData != null) {
                    likeFriendCircle();
                }
                break;
            case R.id.txt_gift:
                if (mData != null) {
                    // showData hides the gift button on your own posts, so the recipient here is
                    // the post's author.
                    UserBaseInfo user = mData.getUserBaseInfo();
                    Utils.start_Activity(context, GiftActivity.class,
                            new BasicNameValuePair("GiftChannel", GiftActivity.GIFT_CHANNEL_ALBUM),
                            new BasicNameValuePair("userId", user.getUserId()),
                            new BasicNameValuePair("sex", user.getSex()),
                            new BasicNameValuePair("nickName", user.getNickName()),
                            new BasicNameValuePair("friendCircleId", friendCircleId));
                }
                break;
        }
    }
}
