/*
 * Shows one user's profile, loaded by the user id passed in the launching intent, and offers the
 * actions that fit the viewer: editing their own profile, or chatting, calling, gifting,
 * befriending, reporting and blocking another user. onCreate reads the id, an optional order id
 * and a call price. initControl binds the views, and loadInfo posts the id to the server. Its
 * success callback parses the reply into mUserData, sets isLoadDone, fills every section in
 * initView and only then binds the photo pager adapter. Until that flag is set, onClick lets only
 * the back button act. The pager, its dots and a background auto-scroll thread share mImageList,
 * mDots, previousPosition and isStop, which onDestroy sets to end the thread. The watch and
 * contact actions go through a confirmation screen started for a result, then a coin check in
 * onActivityResult, then an HTTP request whose reply updates the signed-in user's cached coin
 * balances.
 */
package com.brilanex.blueface.app.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zhouwei.library.CustomPopWindow;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.DataConfig;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.UserOperate;
import com.brilanex.blueface.app.adpter.TimestampTypeAdapter;
import com.brilanex.blueface.app.adpter.ViewPagerAdapter;
import com.brilanex.blueface.app.common.BitmapUtil;
import com.brilanex.blueface.app.common.NetUtil;
import com.brilanex.blueface.app.common.StringUtil;
import com.brilanex.blueface.app.common.UIUtils;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.common.VipUtils;
import com.brilanex.blueface.app.jsonbean.FindUserInfo;
import com.brilanex.blueface.app.jsonbean.FriendCircleOne;
import com.brilanex.blueface.app.jsonbean.GiftInfo;
import com.brilanex.blueface.app.jsonbean.GiftSendRecord;
import com.brilanex.blueface.app.jsonbean.PhotsInfo;
import com.brilanex.blueface.app.jsonbean.UserAccountInfo;
import com.brilanex.blueface.app.jsonbean.UserBaseInfo;
import com.brilanex.blueface.app.jsonbean.VisitorRecordInfo;
import com.brilanex.blueface.app.jsonbean.WatchInfo;
import com.brilanex.blueface.app.jsonbean.define.OnlineState;
import com.brilanex.blueface.app.jsonbean.define.StateEnum;
import com.brilanex.blueface.app.net.AddrUtils;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.net.websocket.CommonResponseEntity;
import com.brilanex.blueface.app.net.websocket.WSAction;
import com.brilanex.blueface.app.view.BaseActivity;
import com.brilanex.blueface.app.view.VideoChatViewActivity;
import com.brilanex.blueface.app.view.VoiceChatViewActivity;
import com.brilanex.blueface.app.view.dialog.JumpActivityDialog;
import com.brilanex.blueface.app.websocket.Response;
import com.brilanex.blueface.app.widght.Head.CustomHead;
import com.brilanex.blueface.app.widght.SendGiftDialog;
import com.brilanex.blueface.app.widght.ShareGridDialog;

import gallery.demo.com.gallery.model.GalleryPhotoModel;
import gallery.demo.com.gallery.view.GalleryView;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click listener itself, so every control wired in setListener is dispatched by
 * view id in onClick.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView txt_name;
    private TextView txt_age;
    private TextView txt_state;
    private TextView txt_city;
    private TextView txt_char_tag;
    private TextView txt_msg_last;
    private TextView txt_weight;
    private TextView txt_height;
    private TextView txt_cup;
    private TextView txt_home;
    private TextView txt_nature;
    private TextView txt_vip;

    private TextView txt_wechat_id;
    private TextView txt_look_wechat;
    private TextView txt_video_price;
    private TextView txt_voice_price;
    /**
     * The three thumbnail slots for the newest feed post's photos; initView fills them in order
     * and hides any that are left over.
     */
    private List<ImageView> img_phosts;
    private TextView txt_watch_no;
    /**
     * Three head slots for entries of the protect list; entries beyond three are ignored, and
     * fewer entries leave the remaining slots hidden.
     */
    private List<CustomHead> img_watchs;
    private TextView txt_visitor_no;
    /**
     * Three head slots for the visitor list, filled and hidden by the same rules as the protect
     * list slots.
     */
    private List<CustomHead> img_visitores;
    private TextView txt_gift_send_no;
    /**
     * Three icon slots for presents the shown user has sent, filled in list order with the icon of
     * the matching gift config.
     */
    private List<ImageView> img_gift_sends;
    private TextView txt_gift_received_no;
    /**
     * Three icon slots for presents the shown user has received, handled like the sent slots.
     */
    private List<ImageView> img_gift_receiveds;
    private TextView txt_user_id;
    /**
     * Action bars at the bottom; in every case initView leaves exactly one of view_other,
     * view_self, view_gift and view_appoint visible, chosen by self, same sex, other sex or
     * appointment.
     */
    private View view_other;
    private View view_self;
    private View view_gift;
    private View view_appoint;
    /**
     * Row with the contact id and its unlock link; hidden on the viewer's own profile and when the
     * user does not show it.
     */
    private View tr_show_wechat;
    private Button btn_add_friend;
    private Button btn_watch;
    private Button btn_appoint;
    private TextView txt_wealth;


    /**
     * Set to true only in the load success callback, after mUserData is assigned; initView returns
     * and onClick holds back every control but back while it is false.
     */
    private boolean isLoadDone;
    /**
     * Parsed profile of the shown user; stays null if the reply has no parsable user object, and
     * onDestroy drops it.
     */
    private FindUserInfo mUserData;
    /**
     * Id of the shown user from the intent; it keys the profile request, is the target of the gift
     * and contact requests, and is compared with the signed-in user's id to choose the self
     * layout.
     */
    private String userId;
    /**
     * Non-empty only when the screen is opened for an appointment; it swaps the action bar for the
     * appointment button and is passed on to the video call.
     */
    private String orderId;
    /**
     * Call price from the intent, 200 when the extra is absent; used only as the callPrice of the
     * appointment call.
     */
    private int orderPrice;
    private GalleryView photoGalleryView;//图片预览
    /**
     * Full-size photo entries kept in the same order as the pager images, so a pager index is also
     * an index into this list for the gallery viewer.
     */
    private List<GalleryPhotoModel> models;//图片实体


    private ViewPager mViewPager;//显示滚动相册的视图
    /**
     * Created anew in the load success callback just before initView adds the pager images, so
     * null means no profile has been shown yet.
     */
    private List<ImageView> mImageList;//存放所有的播放照片
    /**
     * Delay in milliseconds between automatic page turns.
     */
    private final static int PAGER_TIOME = 5000;
    /**
     * Real index of the dot currently drawn large; it starts at 0 because setFirstLocation opens
     * the pager on the first photo.
     */
    private int previousPosition = 0;
    /**
     * Loop flag of the auto-scroll thread, set when the album has at most one image and in
     * onDestroy; the thread checks it once per page turn, so it can run up to one delay longer.
     */
    private boolean isStop = false;
    /**
     * One view id per pager image, which is how pagerImageOnClick recovers the photo index; its
     * length of five caps how many album photos the pager shows.
     */
    private int[] imgae_ids = new int[]{R.id.pager_image1, R.id.pager_image2, R.id.pager_image3,
            R.id.pager_image4, R.id.pager_image5};
    /**
     * Dot views, one per pager image; stays null when only the no-photo placeholder is shown,
     * which the page listener checks.
     */
    private List<View> mDots;

    /**
     * Bottom popup opened by the more button, kept so its own items and onDestroy can dismiss it.
     */
    private CustomPopWindow popWindow;

    /**
     * 前往充值
     */
    public static final int GOTO_PAY = 856;


    /**
     * Reads the extras before setContentView and super.onCreate; orderId stays null when the extra
     * is absent, which initView treats the same as an empty id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //需要在基本布局实例化之前获取相关的数据，基本实例化的时候需要使用到此值
        Intent intent = getIntent();
        userId = intent.getStringExtra("userId");
        Log.w(TAG,"传递进来的userId："+userId);
        orderId = intent.getStringExtra("orderId");
        orderPrice = intent.getIntExtra("callPrice", 200);
        setContentView(R.layout.activity_userinfo);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Ends the auto-scroll loop at its next check, at most one page delay later.
        isStop = true;

        if (mDots != null) {
            mDots.clear();
            mDots = null;
        }

        // mImageList exists only after a successful load, so when it is null the slot lists and
        // the popup are left alone and only the base cleanup runs.
        if (mImageList == null) {
            super.onDestroy();
            return;
        }
        mImageList.clear();
        mImageList = null;
        img_phosts.clear();
        img_phosts = null;
        img_watchs.clear();
        img_watchs = null;
        img_visitores.clear();
        img_visitores = null;
        img_gift_sends.clear();
        img_gift_sends = null;
        img_gift_receiveds.clear();
        img_gift_receiveds = null;
        mUserData = null;

        // A popup still on screen is closed before the activity goes away.
        if(popWindow!=null) {
            popWindow.dissmiss();
            popWindow = null;
        }


        super.onDestroy();
    }

    /**
     * Binds the views of activity_userinfo and builds the fixed three-slot lists; initView,
     * setListener and onDestroy all use these fields, so this has to run first.
     */
    @Override
    protected void initControl() {
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        photoGalleryView = (GalleryView) findViewById(R.id.photo_gallery_view);
        txt_video_price = (TextView) findViewById(R.id.tv_video_price);
        txt_voice_price = (TextView) findViewById(R.id.tv_voice_price);
        txt_vip = (TextView) findViewById(R.id.tv_vip);


        txt_name = (TextView) findViewById(R.id.tv_name);
        txt_age = (TextView) findViewById(R.id.tv_age);
        txt_city = (TextView) findViewById(R.id.tv_city);
        txt_wealth = (TextView) findViewById(R.id.tv_wealth);
        txt_state = (TextView) findViewById(R.id.tv_state);
        txt_user_id = (TextView) findViewById(R.id.tv_user_id);
        txt_wechat_id = (TextView) findViewById(R.id.tv_wechat_id);
        txt_look_wechat = (TextView) findViewById(R.id.tv_look);
        tr_show_wechat = findViewById(R.id.tr_show_wechat);
        txt_char_tag = (TextView) findViewById(R.id.tv_sign);
        txt_msg_last = (TextView) findViewById(R.id.tv_msg_last);

        img_phosts = new ArrayList<>();
        img_phosts.add((ImageView) findViewById(R.id.img_photo1));
        img_phosts.add((ImageView) findViewById(R.id.img_photo2));
        img_phosts.add((ImageView) findViewById(R.id.img_photo3));

        txt_watch_no = (TextView) findViewById(R.id.tv_watch_no);
        img_watchs = new ArrayList<>();
        img_watchs.add((CustomHead) findViewById(R.id.head_watch1));
        img_watchs.add((CustomHead) findViewById(R.id.head_watch2));
        img_watchs.add((CustomHead) findViewById(R.id.head_watch3));

        txt_visitor_no = (TextView) findViewById(R.id.tv_visitor_no);
        img_visitores = new ArrayList<>();
        img_visitores.add((CustomHead) findViewById(R.id.head_visitor1));
        img_visitores.add((CustomHead) findViewById(R.id.head_visitor2));
        img_visitores.add((CustomHead) findViewById(R.id.head_visitor3));

        txt_gift_send_no = (TextView) findViewById(R.id.tv_gift_send_no);
        img_gift_sends = new ArrayList<>();
        img_gift_sends.add((ImageView) findViewById(R.id.iv_gift_send1));
        img_gift_sends.add((ImageView) findViewById(R.id.iv_gift_send2));
        img_gift_sends.add((ImageView) findViewById(R.id.iv_gift_send3));

        txt_gift_received_no = (TextView) findViewById(R.id.tv_gift_rece_no);
        img_gift_receiveds = new ArrayList<>();
        img_gift_receiveds.add((ImageView) findViewById(R.id.iv_gift_rece1));
        img_gift_receiveds.add((ImageView) findViewById(R.id.iv_gift_rece2));
        img_gift_receiveds.add((ImageView) findViewById(R.id.iv_gift_rece3));

        view_other = findViewById(R.id.layout_other);
        view_self = findViewById(R.id.layout_self);
        view_appoint = findViewById(R.id.layout_appoint);
        view_gift = findViewById(R.id.layout_gift);
        btn_add_friend = (Button) findViewById(R.id.btn_add_friend);
        btn_watch = (Button) findViewById(R.id.btn_watch);
        btn_appoint = (Button) findViewById(R.id.btn_appoint);

        txt_weight = (TextView) findViewById(R.id.tv_weight);
        txt_height = (TextView) findViewById(R.id.tv_height);
        txt_cup = (TextView) findViewById(R.id.tv_cup);
        txt_home = (TextView) findViewById(R.id.tv_home);
        txt_nature = (TextView) findViewById(R.id.tv_nature);
    }

    /**
     * Fills every section from mUserData and returns until the load has finished. Each list
     * section follows one scheme: a null list shows the hidden-info text, an empty list shows a
     * none text, and otherwise up to three slots are filled in order while the rest are hidden.
     */
    @Override
    protected void initView() {
        if (mUserData == null || !isLoadDone)
            return;
        if (context == null)
            return;
        // user and accountInfo are used without null checks, so the reply has to carry both parts.
        UserBaseInfo user = mUserData.getUserBaseInfo();
        //初始化界面


        //主界面
        UIUtils.setText(context, txt_name, user.getNickName());
        UIUtils.setTextAndColorForAge(context, txt_age, user.getBirthday(), user.getSex());
        // A null city is shown as the gray hidden-info text; a known city is shown in its short
        // form in black.
        if (user.getCity() == null) {
            txt_city.setTextColor(getResources().getColor(R.color.gray));
            txt_city.setText(R.string.user_hide_info);
        } else {
            txt_city.setTextColor(getResources().getColor(R.color.black));
            UIUtils.setText(context, txt_city, user.getCityShort());
        }
        UIUtils.setText(context, txt_char_tag, user.getGambit());
        UIUtils.setText(context, txt_user_id, String.format(getString(R.string.format_id), mUserData.getShortId()));
        // A vip id of 0 means no badge; any other id is turned into a display name by VipUtils.
        if (mUserData.getVipId() != 0) {
            txt_vip.setVisibility(View.VISIBLE);
            txt_vip.setText(VipUtils.getVipName(context, mUserData.getVipId()));
        } else {
            txt_vip.setVisibility(View.GONE);
        }

        //扩展信息
        UIUtils.setText(context, txt_weight, user.getWeight(), "kg");
        UIUtils.setText(context, txt_height, user.getHeight(), "cm");
        UIUtils.setText(context, txt_home, user.getHometownShort());
        UIUtils.setText(context, txt_nature, user.getNature());
        // The cup row is only filled for female users; for everyone else it is hidden.
        if (user.isGril())
            UIUtils.setText(context, txt_cup, user.getCup());
        else
            txt_cup.setVisibility(View.GONE);
        // Wealth is shown only when both the bought and the profit coin are present; if either is
        // null, the gray hidden-info text is shown instead.
        UserAccountInfo accountInfo = mUserData.getUserAccountInfo();
        //财富值
        if (accountInfo.getBuyCoin() == null || accountInfo.getProfitCoin() == null) {
            txt_wealth.setTextColor(getResources().getColor(R.color.gray));
            txt_wealth.setText(R.string.user_hide_info);
        } else {
            txt_wealth.setTextColor(getResources().getColor(R.color.black));
            txt_wealth.setText(String.format(getString(R.string.format_wealth), accountInfo.getTotalCoin()));
        }
        //视频通话和语音聊天价格
        if (StateEnum.ACTIVITY.getType().equals(accountInfo.getEnableVideo())) {
            // The video-enabled flag controls both prices: when it matches the active state, both
            // prices are shown with the float format, otherwise both rows show the disabled text.
            txt_video_price.setText(String.format(getString(R.string.format_price_float), accountInfo.getVideoPrice()));
            txt_voice_price.setText(String.format(getString(R.string.format_price_float), accountInfo.getVoicePrice()));
        } else {
            txt_video_price.setText(getString(R.string.look_disable_video));
            txt_voice_price.setText(getString(R.string.look_disable_video));
        }

        //在线状态
        if (OnlineState.Idle.getState().equals(accountInfo.getOnlineState())) {
            // Idle and offline are checked first; any other value, null included, shows busy.
            // Offline hides the label instead of showing text.
            txt_state.setText(getString(R.string.state_idle));
        } else if (OnlineState.Offline.getState().equals(accountInfo.getOnlineState())) {
            txt_state.setVisibility(View.GONE);
        } else {
            txt_state.setText(getString(R.string.state_busy));
        }

        //相册
        models = new ArrayList<>();
        // With no photos, a single placeholder takes the first pager id so it still gets the click
        // listener, but pagerImageOnClick then finds no photo at index 0 and does nothing; no dots
        // are made.
        if (mUserData.getPhotoPaths() == null || mUserData.getPhotoPaths().length <= 0) {
            ImageView iv = new ImageView(this);
            iv.setBackgroundResource(R.drawable.no_pic);
            iv.setId(imgae_ids[0]);
            iv.setOnClickListener(new pagerImageOnClick());
            mImageList.add(iv);
        } else {
            // The pager holds at most the five photos an album may have, one pager id each.
            for (int i = 0; i < mUserData.getPhotoPaths().length && i < imgae_ids.length; i++) {
                // The same full URL feeds the gallery model and the pager image, keeping the two
                // lists aligned index by index.
                models.add(new GalleryPhotoModel(AddrUtils.getRootURL() + mUserData.getPhotoPaths()[i]));
                ImageView iv = new ImageView(this);
                // Pager images are loaded at screen width by 280 dp.
                BitmapUtil.autoPlaceImage(context, iv, AddrUtils.getRootURL() + mUserData.getPhotoPaths()[i],
                        SystemConfig.getWidth(), SystemConfig.Dp2px(getBaseContext(), 280));
                iv.setId(imgae_ids[i]);
                iv.setOnClickListener(new pagerImageOnClick());
                mImageList.add(iv);
            }
            LinearLayout linearLayoutDots = (LinearLayout) findViewById(R.id.lineLayout_dot);
            // One dot per pager image, all drawn with the normal dot; the page listener only
            // changes their size.
            mDots = addDots(linearLayoutDots, fromResToDrawable(
                    this, R.drawable.ic_dot_normal), mImageList.size());
        }
        // Example: with 3 images setFirstLocation picks item 1073741823, which is 0 modulo 3, so
        // the first photo shows first.
        setFirstLocation();
        // Two or more images start the auto-scroll thread; a single image sets the flag instead,
        // so the pager never turns by itself.
        if (mImageList.size() > 1) {
            autoPlayView();
        } else {
            isStop = true;
        }

        //动态
        if (mUserData.getFriendCircleList() == null || mUserData.getFriendCircleList().length <= 0) {
            //无数据
            txt_msg_last.setVisibility(View.VISIBLE);
            // With no feed posts at all, the no-album text replaces the three thumbnails.
            txt_msg_last.setText(R.string.look_no_alnum);
            for (ImageView img : img_phosts) {
                img.setVisibility(View.GONE);
            }
        } else {
            // Only the newest post, the first array entry, is used: its text when it has no
            // photos, otherwise up to three of its photos with the text hidden.
            FriendCircleOne friendCircleOne = mUserData.getFriendCircleList()[0];
            if (friendCircleOne.getPhotoList() == null || friendCircleOne.getPhotoList().length <= 0) {
                //无图片显示内容
                txt_msg_last.setVisibility(View.VISIBLE);
                txt_msg_last.setText(friendCircleOne.getMsg());
                for (ImageView img : img_phosts) {
                    img.setVisibility(View.GONE);
                }
            } else {
                //有内容显示图片
                txt_msg_last.setVisibility(View.GONE);
                int index = 0;
                for (PhotsInfo photo : friendCircleOne.getPhotoList()) {
                    if (index >= img_phosts.size())
                        break;
                    ImageView img = img_phosts.get(index++);
                    img.setVisibility(View.VISIBLE);
                    BitmapUtil.autoPlaceImage(context, img, AddrUtils.getRootURL() + photo.getPath(), 100, 100);
                }
                // Hides the slots the post's photos did not reach; for example, two photos leave
                // the third slot hidden.
                for (; index < img_phosts.size(); index++)
                    img_phosts.get(index).setVisibility(View.GONE);
            }
        }

        //默认如果监护列表不存在则为不展示
        if (mUserData.getProtectList() == null) {
            txt_watch_no.setVisibility(View.VISIBLE);
            txt_watch_no.setText(R.string.user_hide_info);
            for (CustomHead img : img_watchs) {
                img.setVisibility(View.GONE);
            }
        } else {
            // A non-null but empty list shows the no-fans text; otherwise entries fill the head
            // slots in list order until the three slots run out.
            if (mUserData.getProtectList().size() > 0) {
                txt_watch_no.setVisibility(View.GONE);
                int index = 0;
                for (WatchInfo watchInfo : mUserData.getProtectList()) {
                    if (index >= img_watchs.size())
                        break;
                    CustomHead img = img_watchs.get(index++);
                    img.setVisibility(View.VISIBLE);
                    img.setUserInfo(watchInfo);
                }
                for (; index < img_watchs.size(); index++)
                    img_watchs.get(index).setVisibility(View.GONE);
            } else {
                txt_watch_no.setVisibility(View.VISIBLE);
                txt_watch_no.setText(R.string.user_fans_no);
                for (CustomHead img : img_watchs) {
                    img.setVisibility(View.GONE);
                }
            }
        }
        //默认如果访客列表不存在为不可展示
        if (mUserData.getAccessList() == null) {
            txt_visitor_no.setVisibility(View.VISIBLE);
            txt_visitor_no.setText(R.string.user_hide_info);
            for (CustomHead img : img_visitores) {
                img.setVisibility(View.GONE);
            }
        } else {
            // Same scheme as the protect list: empty shows the no-visitors text, otherwise up to
            // three visitor heads are shown.
            if (mUserData.getAccessList().size() > 0) {
                txt_visitor_no.setVisibility(View.GONE);
                int index = 0;
                for (VisitorRecordInfo info : mUserData.getAccessList()) {
                    if (index >= img_visitores.size())
                        break;
                    CustomHead img = img_visitores.get(index++);
                    img.setVisibility(View.VISIBLE);
                    img.setUserInfo(info);
                }
                for (; index < img_visitores.size(); index++)
                    img_visitores.get(index).setVisibility(View.GONE);
            } else {
                txt_visitor_no.setVisibility(View.VISIBLE);
                txt_visitor_no.setText(R.string.user_visitors_no);
                for (CustomHead img : img_visitores) {
                    img.setVisibility(View.GONE);
                }
            }
        }
        //默认如果赠送礼物列表为null时为不可见
        if (mUserData.getSendPresentList() == null) {
            txt_gift_send_no.setVisibility(View.VISIBLE);
            txt_gift_send_no.setText(R.string.user_hide_info);
            for (ImageView img : img_gift_sends) {
                img.setVisibility(View.GONE);
            }
        } else {
            if (mUserData.getSendPresentList().size() > 0) {
                txt_gift_send_no.setVisibility(View.GONE);
                int index = 0;
                for (GiftSendRecord info : mUserData.getSendPresentList()) {
                    if (index >= img_gift_sends.size())
                        break;
                    ImageView img = img_gift_sends.get(index++);
                    img.setVisibility(View.VISIBLE);
                    // Each sent present shows the icon of the gift config with its present id, or
                    // the default image when DataConfig has no gift with that id.
                    GiftInfo giftConfig = DataConfig.getInstance().getGiftInfo(info.getPresentId());
                    if (giftConfig != null) {
                        BitmapUtil.autoPlaceImage(context, img, AddrUtils.getRootURL() + giftConfig.getIconPath(), 100, 100);
                    } else {
                        img.setImageResource(R.drawable.default_image);
                    }
                }
                for (; index < img_gift_sends.size(); index++)
                    img_gift_sends.get(index).setVisibility(View.GONE);
            } else {
                //未送礼
                txt_gift_send_no.setVisibility(View.VISIBLE);
                txt_gift_send_no.setText(R.string.user_present_send_no);
                for (ImageView img : img_gift_sends) {
                    img.setVisibility(View.GONE);
                }
            }
        }
        //默认如果收礼列表为null时为不可见
        if (mUserData.getReceivePresentList() == null) {
            txt_gift_received_no.setVisibility(View.VISIBLE);
            txt_gift_received_no.setText(R.string.user_hide_info);
            for (ImageView img : img_gift_receiveds) {
                img.setVisibility(View.GONE);
            }
        } else {
            // Received presents follow the same rules as sent ones, with their own none text when
            // the list is empty.
            if (mUserData.getReceivePresentList().size() > 0) {
                txt_gift_received_no.setVisibility(View.GONE);
                int index = 0;
                for (GiftSendRecord info : mUserData.getReceivePresentList()) {
                    if (index >= img_gift_receiveds.size())
                        break;
                    ImageView img = img_gift_receiveds.get(index++);
                    img.setVisibility(View.VISIBLE);
                    GiftInfo giftConfig = DataConfig.getInstance().getGiftInfo(info.getPresentId());
                    if (giftConfig != null) {
                        BitmapUtil.autoPlaceImage(context, img, AddrUtils.getRootURL() + giftConfig.getIconPath(), 100, 100);
                    } else {
                        img.setImageResource(R.drawable.default_image);
                    }
                }
                for (; index < img_gift_receiveds.size(); index++)
                    img_gift_receiveds.get(index).setVisibility(View.GONE);
            } else {
                //未收礼
                txt_gift_received_no.setVisibility(View.VISIBLE);
                txt_gift_received_no.setText(R.string.user_present_recv_no);
                for (ImageView img : img_gift_receiveds) {
                    img.setVisibility(View.GONE);
                }
            }
        }

        //显示微信
        if (mUserData.getUserBaseInfo().isMainUser()) {
            tr_show_wechat.setVisibility(View.GONE);
        } else if (mUserData.isShowWechat() == 1) {
            tr_show_wechat.setVisibility(View.VISIBLE);
            txt_wechat_id.setText(mUserData.getWechatId());
            // isLooked of 0 means the contact is still locked, so the id is grayed and the unlock
            // link shown; any other value shows the id in the primary color without the link.
            if (mUserData.getIsLooked() == 0) {
                txt_look_wechat.setVisibility(View.VISIBLE);
                txt_wechat_id.setTextColor(getResources().getColor(R.color.gray));
            } else {
                txt_look_wechat.setVisibility(View.GONE);
                txt_wechat_id.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
        } else {
            tr_show_wechat.setVisibility(View.GONE);
        }

        //按钮状态控制
        if (SystemConfig.MainUser.getUserId().equals(userId)) {
            // On the signed-in user's own profile, only the self bar stays, and the add-friend,
            // watch and more controls are hidden.
            view_other.setVisibility(View.GONE);
            view_gift.setVisibility(View.GONE);
            view_appoint.setVisibility(View.GONE);
            view_self.setVisibility(View.VISIBLE);
            btn_add_friend.setVisibility(View.GONE);
            btn_watch.setVisibility(View.GONE);
            findViewById(R.id.img_more).setVisibility(View.GONE);
        } else {
            view_gift.setVisibility(View.GONE);
            view_self.setVisibility(View.GONE);
            findViewById(R.id.img_more).setVisibility(View.VISIBLE);
            // Without an order id, the bar depends on sex; with one, only the appointment bar
            // shows.
            if (TextUtils.isEmpty(orderId)) {
                // Sex is compared ignoring case: a viewer of the same sex gets view_gift, a viewer
                // of the other sex gets view_other.
                if(mUserData.getUserBaseInfo().getSex().equalsIgnoreCase(SystemConfig.MainUser.getSex())){
                    view_other.setVisibility(View.GONE);
                    view_gift.setVisibility(View.VISIBLE);
                }else{
                    view_other.setVisibility(View.VISIBLE);
                }
                view_appoint.setVisibility(View.GONE);
                if (mUserData.getUserBaseInfo().getIsFriend()) {
                    // INVISIBLE rather than GONE keeps the button's space in the layout for users
                    // who are already friends.
                    btn_add_friend.setVisibility(View.INVISIBLE);
                } else {
                    btn_add_friend.setVisibility(View.VISIBLE);
                }
            } else {
                view_other.setVisibility(View.GONE);
                view_appoint.setVisibility(View.VISIBLE);
            }
        }


    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Before loading is done, back finishes the screen and cancels pending requests, and every
        // other click only shows a wait toast.
        if (!isLoadDone)
            if (v.getId() == R.id.img_back) {
                Utils.finish(this);
                // 立即中止所有的网络请求
                netClient.cancelAllRequestsOnly();
                return;
            } else {
                Utils.showShortToast(this.context, "数据加载中，请稍后");
                return;
            }
        // Loading can finish with no data when the user object fails to parse; then only back goes
        // on to the switch.
        if (mUserData == null) {
            if (v.getId() != R.id.img_back) {
                Utils.showShortToast(this.context, "数据加载中，请稍后");
                return;
            }
        }
        switch (v.getId()) {
            //返回
            case R.id.img_back:
                // 立即中止所有的网络请求
                netClient.cancelAllRequestsOnly();
                Utils.finish(this);
                break;
            case R.id.img_more:
                // handleLogic wires the complaint popup's items before the popup is built, and the
                // popup is shown at the bottom of the main view with the background dimmed to 0.7.
                View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_complaint, null);
                handleLogic(contentView);
                popWindow = new CustomPopWindow.PopupWindowBuilder(this)
                        .setView(contentView)
                        .enableBackgroundDark(true)
                        .setBgDarkAlpha(0.7f)
                        .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setFocusable(true)
                        .setOutsideTouchable(true)
                        .create();
                popWindow.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
                break;
            //来访
            case R.id.rl_visitor:
                // Visitor and protect list screens open only when their list is non-null; a null
                // list means the data is hidden, and the click does nothing.
                if (mUserData.getAccessList() != null)
                    Utils.start_Activity(this.context, VisitorActivity.class,
                            new BasicNameValuePair("userId", mUserData.getUserBaseInfo().getUserId()),
                            new BasicNameValuePair("nickName", mUserData.getUserBaseInfo().getNickName()));
                break;
            //监护
            case R.id.rl_watch:
                if (mUserData.getProtectList() != null) {
                    intent.setClass(context, WatchActivity.class);
                    bundle.putSerializable("userData", mUserData.getUserBaseInfo());
                    bundle.putString("nickName",mUserData.getUserBaseInfo().getNickName());
                    bundle.putString("userId",mUserData.getUserBaseInfo().getUserId());
                    intent.putExtras(bundle);
                    Utils.start_Activity(context, intent);
                }
                break;
            case R.id.btn_gift:
            case R.id.btn_only_gift:
                //送礼物
                intent.setClass(context, GiftActivity.class);
                // The gift screen gets the target's id, sex and nick name along with
                // GIFT_CHANNEL_CHAT.
                intent.putExtra("GiftChannel", GiftActivity.GIFT_CHANNEL_CHAT);
                // The gift screen gets the shown user's id, sex and nick name.
                intent.putExtra("userId", mUserData.getUserBaseInfo().getUserId());
                intent.putExtra("sex", mUserData.getUserBaseInfo().getSex());
                intent.putExtra("nickName",mUserData.getUserBaseInfo().getNickName());
                Utils.start_Activity(context, intent);
                break;
            case R.id.btn_video:
                //视频通话
                if (SystemConfig.MainUser != null && SystemConfig.MainUser.isGirl()) {
                    showShortToast("女生无法发起视频通话~请邀请男生发起视频");
                    break;
                }
                // The price is cut to an int before it is compared with total coins. Example: a
                // price of 30.5 against 30 coins passes, since 30 is not greater than 30; 31
                // against 30 opens the pay dialog.
                if(mUserData.getUserAccountInfo().getVideoPrice().intValue()>
                        SystemConfig.MainUser.getTotalCoin()){
                    JumpActivityDialog dialog = new JumpActivityDialog(this.context,getString(R.string.tip_money_leak),getString(R.string.opr_pay), PayActivity.class);
                    dialog.show();
                    break;
                }
                Utils.start_Activity(context, VideoChatViewActivity.class, new BasicNameValuePair[]{
                        new BasicNameValuePair("nickName", mUserData.getUserBaseInfo().getNickName()),
                        new BasicNameValuePair("headicon", mUserData.getUserBaseInfo().getHeadIconPath()),
                        new BasicNameValuePair("sex", mUserData.getUserBaseInfo().getSex()),
                        new BasicNameValuePair("callPrice", "" + mUserData.getUserAccountInfo().getVideoPrice().doubleValue()),
                        new BasicNameValuePair("userId", mUserData.getUserBaseInfo().getUserId())
                });
                break;
            case R.id.btn_voice:
                if (SystemConfig.MainUser != null && SystemConfig.MainUser.isGirl()) {
                    showShortToast("女生无法发起语音通话~请邀请男生发起视频");
                    break;
                }
                // The voice call uses the same sex rule and coin check as video, but with the
                // voice price.
                if(mUserData.getUserAccountInfo().getVoicePrice().intValue()>
                        SystemConfig.MainUser.getTotalCoin()){
                    JumpActivityDialog dialog = new JumpActivityDialog(this.context,getString(R.string.tip_money_leak),getString(R.string.opr_pay), PayActivity.class);
                    dialog.show();
                    break;
                }
                //语音通话
                Utils.start_Activity(context, VoiceChatViewActivity.class, new BasicNameValuePair[]{
                        new BasicNameValuePair("nickName", mUserData.getUserBaseInfo().getNickName()),
                        new BasicNameValuePair("headicon", mUserData.getUserBaseInfo().getHeadIconPath()),
                        new BasicNameValuePair("sex", mUserData.getUserBaseInfo().getSex()),
                        new BasicNameValuePair("callPrice", "" + mUserData.getUserAccountInfo().getVoicePrice().doubleValue()),
                        new BasicNameValuePair("userId", mUserData.getUserBaseInfo().getUserId())
                });
                break;
            case R.id.btn_add_friend:
                //添加好友
                Map<String, Object> params = new HashMap<>();
                // The friend request goes out over the websocket; onMessageResponse handles its
                // reply by hiding the button and marking the user a friend.
                params.put("targetId", mUserData.getUserBaseInfo().getUserId());
                sendText(WSAction.FriendApply.getType(), WSAction.FriendApply.getAction(), params);
                break;
            // Opens the confirmation screen for a result under request code 855 with 521 in its
            // prompt; onActivityResult sends the present only if the viewer then holds at least
            // 521 coins.
            case R.id.btn_watch:
                //添加监护
                startActivityForResult(new Intent(getBaseContext(), SendGiftDialog.class).putExtra("titleIsCancel", true)
                        .putExtra("msg", String.format(getString(R.string.watch_send_ask), 521))
                                .putExtra("cancel", true),
                        855);
                break;
            case R.id.btn_chat:
                intent.setClass(context, ChatActivity.class);
                bundle.putSerializable("userData", mUserData.getUserBaseInfo());
                bundle.putString("userId",mUserData.getUserBaseInfo().getUserId());
                intent.putExtras(bundle);
                Utils.start_Activity(context, intent);
                break;
            case R.id.btn_appoint:
                //直接连接电话
                Utils.start_Activity(this.context, VideoChatViewActivity.class, new BasicNameValuePair[]{
                        new BasicNameValuePair("orderId", orderId),
                        new BasicNameValuePair("nickName", mUserData.getUserBaseInfo().getNickName()),
                        new BasicNameValuePair("headicon", mUserData.getUserBaseInfo().getHeadIconPath()),
                        new BasicNameValuePair("sex", mUserData.getUserBaseInfo().getSex()),
                        new BasicNameValuePair("callPrice", "" + orderPrice),
                        new BasicNameValuePair("userId", mUserData.getUserBaseInfo().getUserId())
                });
                // The profile closes once the appointment call is started, so going back does not
                // return here.
                Utils.finish(this);
                break;
            case R.id.rl_album_more:
                Utils.start_Activity(this.context, AlbumActivity.class,
                        new BasicNameValuePair("userId", mUserData.getUserBaseInfo().getUserId()),
                        new BasicNameValuePair("nickName",mUserData.getUserBaseInfo().getNickName() ));
                break;
            case R.id.btn_edit:
                Utils.start_Activity(context, EditInfoActivity.class);
                break;
            // Asks for confirmation under the LookWechatId request code with 5200 in the prompt;
            // onActivityResult requires at least 5200 coins before sendLookWechat runs.
            case R.id.tv_look:
                //查看对方的微信id
                startActivityForResult(new Intent(getBaseContext(), SendGiftDialog.class).putExtra("titleIsCancel", true)
                        .putExtra("msg", String.format(getString(R.string.user_look_wechat_ask), 5200))
                                .putExtra("cancel", true),
                        UserOperate.LookWechatId.getValue());
                break;
            default:
                break;
        }
    }
    /**
     * Wires all four popup items to one listener that branches on the clicked id.
     */
    private void handleLogic(View contentView) {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes first for every item, so the cancel item needs no branch of its
                // own and does nothing else.
                if(popWindow!=null) {
                    popWindow.dissmiss();
                    popWindow = null;
                }

                String showContent="";
                int id = v.getId();
                if (id == R.id.layout_shard) {
                    ShareGridDialog dialog = new ShareGridDialog(context, null);
                    dialog.setUrl(NetUtil.getShareTargetUrl(userId));
                    dialog.setTitle(getString(R.string.format_invite_tip, mUserData.getUserBaseInfo().getNickName()));
                    dialog.setContent("好无聊哦，要不要来一对一视频...");
                    // The share image is the viewer's own head icon with the _ori.png suffix, or a
                    // fixed default logo when the viewer has no icon.
                    if (!StringUtil.isNull(SystemConfig.MainUser.getHeadIconPath())) {
                        dialog.setImgUrl(AddrUtils.getRootURL() + SystemConfig.MainUser.getHeadIconPath() + "_ori.png");
                    } else {
                        dialog.setImgUrl("http://www.app.example/staticResource/default/logo.png");
                    }
                    dialog.show();
                    return;

                } else if (id == R.id.layout_add_block) {
                    // Blocking oneself is refused locally; otherwise a block request for the shown
                    // user goes over the websocket.
                    if (mUserData.getUserBaseInfo().isMainUser()) {
                        Utils.showShortToast(context, "你拉黑自己作甚");
                    } else {
                        Map<String, Object> params = new HashMap<>();
                        params.put("targetId", mUserData.getUserBaseInfo().getUserId());
                        sendText(WSAction.BlackListAdd.getType(), WSAction.BlackListAdd.getAction(), params);
                    }

                } else if (id == R.id.layout_comlaint) {
                    Utils.start_Activity(context, InformActivity.class,
                            new BasicNameValuePair("userId", mUserData.getUserBaseInfo().getUserId()),
                            new BasicNameValuePair("nickName", mUserData.getUserBaseInfo().getNickName()));

                }
                if (!TextUtils.isEmpty(showContent)) {
                    Toast.makeText(UserInfoActivity.this, showContent, Toast.LENGTH_SHORT).show();
                }
            }
        };
        contentView.findViewById(R.id.layout_shard).setOnClickListener(listener);
        contentView.findViewById(R.id.layout_add_block).setOnClickListener(listener);
        contentView.findViewById(R.id.layout_comlaint).setOnClickListener(listener);
        contentView.findViewById(R.id.Layout_cancel).setOnClickListener(listener);
    }

    @Override
    protected void initData() {
        // Loading starts here; nothing else in this class calls loadInfo.
        loadInfo();
    }

    @Override
    protected void setListener() {
        findViewById(R.id.btn_chat).setOnClickListener(this);
        findViewById(R.id.btn_gift).setOnClickListener(this);
        findViewById(R.id.btn_only_gift).setOnClickListener(this);
        findViewById(R.id.btn_voice).setOnClickListener(this);
        findViewById(R.id.btn_video).setOnClickListener(this);
        findViewById(R.id.btn_edit).setOnClickListener(this);
        findViewById(R.id.btn_add_friend).setOnClickListener(this);
        findViewById(R.id.btn_watch).setOnClickListener(this);
        findViewById(R.id.rl_album_more).setOnClickListener(this);
        findViewById(R.id.rl_watch).setOnClickListener(this);
        findViewById(R.id.rl_visitor).setOnClickListener(this);
        findViewById(R.id.img_more).setOnClickListener(this);
        // The unlock link is a text view but is routed through onClick under its own id.
        txt_look_wechat.setOnClickListener(this);


        txt_back.setOnClickListener(this);
        btn_appoint.setOnClickListener(this);
        // Keeps the dots in step with the pager, whether a page is turned by the auto-scroll
        // thread or by a swipe.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {//选中切换事件
                // The no-photo placeholder has no dots.
                if (mImageList == null || mDots == null) return;
                // Example: with 3 images, position 1073741824 gives dot 1 and 1073741823 gives dot
                // 0.
                int newPosition = position % mImageList.size();//对position取余，让position一直在minimages范围内

                // The new dot grows to 24 px before the previous one shrinks to 16 px; both are
                // raw pixel sizes set on the dots' existing layout params.
                LinearLayout.LayoutParams newdotParams = (LinearLayout.LayoutParams) (mDots.get(newPosition).getLayoutParams());//获取点
                newdotParams.width = 24;
                newdotParams.height = 24;

                LinearLayout.LayoutParams olddotParams = (LinearLayout.LayoutParams) (mDots.get(previousPosition).getLayoutParams());
                olddotParams.width = 16;
                olddotParams.height = 16;

                previousPosition = newPosition;//更换位置
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only confirmed results act; cancelling the confirmation screen leaves everything
        // unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 855) {
                // The coin check runs after confirmation against the cached balance; too few coins
                // opens the pay dialog instead of the request.
                if (SystemConfig.MainUser.getTotalCoin() >= 521) {
                    //赠送礼物
                    giveGift();
                } else {
                    JumpActivityDialog dialog = new JumpActivityDialog(context, getString(R.string.tip_money_leak), null, PayActivity.class);
                    dialog.show();

                }
            }else if (requestCode==UserOperate.LookWechatId.getValue()) {
                if (SystemConfig.MainUser.getTotalCoin() >= 5200) {
                    //查看对方微信
                    sendLookWechat();
                } else {
                    JumpActivityDialog dialog = new JumpActivityDialog(context, getString(R.string.tip_money_leak), null, PayActivity.class);
                    dialog.show();
                }
            }else if(requestCode ==GOTO_PAY){
                Utils.start_Activity(context, PayActivity.class);
            }
        }
    }
    /**********************************************************************************************
     *
     *                                         数据加载
     *
     **********************************************************************************************/

    private void loadInfo() {
        // Requests the profile of userId and fills the screen from the reply; failure and timeout
        // close the screen.
        RequestParams params = new RequestParams();
        params.put("userId", userId);

        // Cleared before the request so that clicks stay held back until this reply is processed.
        isLoadDone = false;

        //请求服务器数据
        getLoadingDialog(getString(R.string.tip_load_most)).show();
        netClient.post(HttpAction.FindUserForID, params, new HttpResponseCallback() {
            @Override
            public void onResponseSuccess(JSONObject data) {
                // A fresh list each time, created before initView adds the pager images to it.
                mImageList = new ArrayList<>();
                // Timestamp fields are read by TimestampTypeAdapter, and other date fields use the
                // pattern given here.
                Gson gson = new GsonBuilder().registerTypeAdapter(
                        Timestamp.class,
                        new TimestampTypeAdapter())
                        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                        .create();
                try {
                    JSONObject userData = data.getJSONObject("user");
                    // Only the user object of the reply is parsed; a missing one is caught here,
                    // leaving mUserData null on a first load, so initView returns at its null
                    // check.
                    mUserData =gson.fromJson(userData.toString(), FindUserInfo.class);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                getLoadingDialog().dismiss();
                // The flag is set before initView, whose guard would otherwise return at once.
                isLoadDone = true;
                // initView runs before the adapter is bound, so the adapter receives the already
                // filled image list.
                initView();
                // 数据加载完成
                mViewPager.setAdapter(new ViewPagerAdapter(mImageList, mViewPager));//控制与viewpager绑定

            }

            @Override
            public void onResponseFailure(String errorCode, String info) {
                // Failure shows the server's message and closes the screen, since nothing can be
                // shown without the profile; a null context skips both.
                dismissLoadingDialog();
                if (context == null)
                    return;
                Utils.showShortToast(context, "提示：" + info);
                Utils.finish(context);
            }

            @Override
            protected void onTimeOut() {
                // A timeout ends the same way as a failure, with a fixed timeout message.
                dismissLoadingDialog();
                if (context == null)
                    return;
                Utils.showShortToast(context, "提示：网络超时");
                Utils.finish(context);
            }
        });
    }


    /**
     * 设置第一次显示的位置
     */
    private void setFirstLocation() {
        // Jumps to a position near Integer.MAX_VALUE / 2, rounded down to a multiple of the image
        // count, so position % count, as the page listener uses it, is 0. Example: 5 images give m
        // = 1073741823 % 5 = 3 and position 1073741820. Dividing by the count needs at least one
        // image, and initView always adds one.
        int m = (Integer.MAX_VALUE / 2) % mImageList.size();//图片第一个图片位置
        int currentPosition = Integer.MAX_VALUE / 2 - m;//确定出当前位置
        mViewPager.setCurrentItem(currentPosition);//进行第一次位置初始化
    }

    /**
     * 自动播放指定的ViewPager
     */
    private void autoPlayView() {
        // A plain thread loops while isStop is false, posting each page turn to the UI thread,
        // where ViewPager has to be changed, then sleeping PAGER_TIOME ms; the first turn is
        // posted right away.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isStop) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Moves one page forward; the page listener maps the new position back
                            // to its dot.
                            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);//切换
                        }
                    });
                    SystemClock.sleep(PAGER_TIOME);//切换时间
                }
            }
        }).start();
    }

    /**
     * 将res中的图片文件转换为Drawable
     *
     * @param context
     * @param resId
     * @return
     */
    public Drawable fromResToDrawable(Context context, int resId) {
        // Uses the context's resources, so callers can pass any context that shares this app's
        // resources.
        return context.getResources().getDrawable(resId);
    }

    /**
     * 添加单一点，并且生成自动生成一个id
     *
     * @param linearLayout    点的容器
     * @param backgount       点的样子(Drawable)
     * @return 返回生成点的导航id
     */
    public int addDot(LinearLayout linearLayout, Drawable backgount) {
        // Each dot is 16 by 16 px with 4 px side margins, the size the page listener gives an
        // unselected dot.
        View dot = new View(this);//定义点
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dotParams.width = 16;
        dotParams.height = 16;
        dotParams.setMargins(4, 0, 4, 0);
        dot.setLayoutParams(dotParams);
        dot.setBackground(backgount);
        // A generated id lets addDots find the dot again once it has been added to the container.
        dot.setId(View.generateViewId());
        linearLayout.addView(dot);//添加到容器

        return dot.getId();
    }

    /**
     * 给容器添加多个点
     *
     * @param linearLayout 容器
     * @param backgount    点的背景样式
     * @param number       生成点的个数
     * @return 返回生成的点
     */
    public List<View> addDots(LinearLayout linearLayout, Drawable backgount, int number) {
        // Builds the list in the same order as the pager images, so the page listener's index
        // picks the matching dot.
        List<View> dots = new ArrayList<View>();
        int dotId = 0;
        for (int i = 0; i < number; i++) {
            dotId = addDot(linearLayout, backgount);
            // The dot is looked up through the activity, which finds it because the container was
            // itself found in this activity's layout.
            dots.add(findViewById(dotId));
        }
        return dots;
    }

    //处理WebSocket返回消息
    @Override
    public void onMessageResponse(final Response message) {
        Log.w(TAG, "处理数据：" + message.getResponseText());
        // The entity is cast to CommonResponseEntity for every message, before its action is
        // checked.
        CommonResponseEntity response = (CommonResponseEntity) message.getResponseEntity();
        if (WSAction.FriendApply.equals(response.getType(), response.getOpera())) {   //添加好友
            btn_add_friend.setVisibility(View.INVISIBLE);
            showLongToast("添加成功");
            // Records the new friendship on the cached user, the field initView reads to decide
            // whether the add button shows.
            mUserData.getUserBaseInfo().setIsFriend("Y");
        } else {
            // Every other message goes to the base class handler.
            super.onMessageResponse(message);
        }
    }

    /**
     * 赠送礼物
     */
    public void giveGift() {
        // Sends one present with a fixed id to the shown user; it is only called from
        // onActivityResult after the confirmation and the coin check.
        RequestParams params = new RequestParams();
        params.put("targetId", userId);
        params.put("presentId","20004");
        params.put("num", 1);
        params.put("fromType", "2");
        getLoadingDialog().show();
        netClient.post(HttpAction.GiftSend, params, new HttpResponseCallback() {
            @Override
            public void onResponseSuccess(JSONObject data) {
                try {
                    // Each balance is parsed in its own try, so a missing buyCoin still lets
                    // profitCoin update; these cached balances feed later coin checks such as the
                    // call price check.
                    BigDecimal coin = BigDecimal.valueOf(data.getDouble("buyCoin"));
                    SystemConfig.MainUser.setBuyCoin(coin);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                try {
                    BigDecimal coin = BigDecimal.valueOf(data.getDouble("profitCoin"));
                    SystemConfig.MainUser.setProfitCoin(coin);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                // The dialog is closed and success shown even if neither balance could be read.
                getLoadingDialog().dismiss();
                showLongToast("赠送成功");
            }

            @Override
            public void onResponseFailure(String errorCode, String info) {
                dismissLoadingDialog();

                // Failure only shows the server's message; the balances stay as they were.
                Utils.showShortToast(getBaseContext(),"提示："+info);
            }
        });
    }

    /**
     * 查看对方微信号
     */
    public void sendLookWechat() {
        // Unlocks the shown user's contact id; on success it does what initView does for an
        // unlocked contact: primary-colored id and no unlock link.
        RequestParams params = new RequestParams();
        params.put("targetId",userId);
        getLoadingDialog().show();
        netClient.post(HttpAction.LookUserContact, params, new HttpResponseCallback() {
            @Override
            public void onResponseSuccess(JSONObject data) {
                try {
                    //更新解锁状态
                    String wechatId = data.getString("contact");
                    // A missing contact key jumps to the catch, skipping the view update and both
                    // balance updates, while the dialog still closes and success is still shown.
                    mUserData.setWechatId(wechatId);
                    txt_wechat_id.setText(mUserData.getWechatId());
                    txt_wechat_id.setTextColor(getResources().getColor(R.color.colorPrimary));
                    txt_look_wechat.setVisibility(View.GONE);
                    // Balances are optional in this reply and are only updated when present.
                    if(data.has("buyCoin")) {
                        BigDecimal coin = BigDecimal.valueOf(data.getDouble("buyCoin"));
                        SystemConfig.MainUser.setBuyCoin(coin);
                    }
                    if(data.has("profitCoin")){
                        BigDecimal coin = BigDecimal.valueOf(data.getDouble("profitCoin"));
                        SystemConfig.MainUser.setProfitCoin(coin);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                getLoadingDialog().dismiss();
                showLongToast("查看成功");
            }

            @Override
            public void onResponseFailure(String errorCode, String info) {
                dismissLoadingDialog();
                Utils.showShortToast(getBaseContext(), "提示：" + info);
            }
        });
    }

    /**********************************************************************************************
     *
     *                                         内部类
     *
     **********************************************************************************************/
    /**
     * 查看相册
     */
    private class pagerImageOnClick implements View.OnClickListener {
        /**
         * Maps the clicked pager image's id back to its photo index and opens the gallery there
         * with the models list.
         */
        @Override
        public void onClick(View v) {
            int position = -1;
            switch (v.getId()) {
                case R.id.pager_image1:
                    position = 0;
                    break;
                case R.id.pager_image2:
                    position = 1;
                    break;
                case R.id.pager_image3:
                    position = 2;
                    break;
                case R.id.pager_image4:
                    position = 3;
                    break;
                case R.id.pager_image5:
                    position = 4;
                    break;


            }
            // Views without a pager id are ignored.
            if (position == -1) return;
            // The placeholder shown for an empty album carries the first pager id; this check
            // keeps its click from opening the gallery.
            if (mUserData.getPhotoPaths() == null || position >= mUserData.getPhotoPaths().length)
                return;
            photoGalleryView.showPhotoGallery(position, models, (ImageView) v);
        }
    }
}
