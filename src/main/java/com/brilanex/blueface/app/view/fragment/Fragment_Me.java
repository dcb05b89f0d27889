/*
 * Shows the logged-in user's profile page: name, short id, sex icon, VIP label, coin balances,
 * message and visitor counts, call prices, the video-call switch and an ad banner, all read from
 * the shared SystemConfig.MainUser and DataConfig. onCreateView inflates and wires the layout
 * once, and initViews repaints it from the shared user on resume, when the fragment is shown
 * again, and through refreshPage. Every click goes through one onClick switch, which either opens
 * an activity or, for the switch and price rows, posts an UpdateAccountInfo request. On success
 * that request writes the new value back into SystemConfig.MainUser, so later repaints agree with
 * the server.
 */
package com.brilanex.blueface.app.view.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.DataConfig;
import com.brilanex.blueface.app.MainActivity;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.common.GlideImageLoader;
import com.brilanex.blueface.app.common.TipUtils;
import com.brilanex.blueface.app.common.UIUtils;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.common.VipUtils;
import com.brilanex.blueface.app.jsonbean.AdsInfo;
import com.brilanex.blueface.app.jsonbean.User;
import com.brilanex.blueface.app.jsonbean.define.StateEnum;
import com.brilanex.blueface.app.net.AddrUtils;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.net.http.NetClient;
import com.brilanex.blueface.app.view.activity.AlbumActivity;
import com.brilanex.blueface.app.view.activity.BillActivity;
import com.brilanex.blueface.app.view.activity.EditInfoActivity;
import com.brilanex.blueface.app.view.activity.FeedbackActivity;
import com.brilanex.blueface.app.view.activity.InviteActivity;
import com.brilanex.blueface.app.view.activity.LoginActivity;
import com.brilanex.blueface.app.view.activity.PayActivity;
import com.brilanex.blueface.app.view.activity.PointShopActivity;
import com.brilanex.blueface.app.view.activity.RankActivity;
import com.brilanex.blueface.app.view.activity.SettingActivity;
import com.brilanex.blueface.app.view.activity.TaskActivity;
import com.brilanex.blueface.app.view.activity.UserInfoActivity;
import com.brilanex.blueface.app.view.activity.VerifyActivity;
import com.brilanex.blueface.app.view.activity.VipActivity;
import com.brilanex.blueface.app.view.activity.VisitorActivity;
import com.brilanex.blueface.app.view.activity.WatchActivity;
import com.brilanex.blueface.app.view.activity.WebViewActivity;
import com.brilanex.blueface.app.view.activity.WithdrawCashActivity;
import com.brilanex.blueface.app.widght.Head.CustomHead;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/*
* 我的界面
* */
public class Fragment_Me extends Fragment implements View.OnClickListener, OnBannerListener {
    /**
     * Host activity, cached on first view creation and cleared in onDestroy.
     */
    private Activity ctx;
    private NetClient netClient;
    /**
     * Inflated root view, kept across view recreations so controls, listeners and picker data are
     * built only once.
     */
    private View layout;
    /**
     * Set only when the host is a MainActivity; the update requests use it to show and dismiss the
     * loading dialog.
     */
    private MainActivity mainActivity;
    private CustomHead img_head;
    private TextView txt_point;
    private TextView txt_msg_nub;
    private TextView txt_vip;
    private TextView tv_name, tv_accout;
    private ImageView iv_sex;
    private TextView txt_video_price;
    private TextView txt_voice_price;
    private TextView txt_totalCoin;
    private TextView txt_profitCoin;
    private TextView txt_switch_info;
    private ToggleButton tb_accpet_video;
    /**
     * Copied from the user in each logged-in repaint; setSwitchState reads it to pick which pair
     * of switch texts to show.
     */
    private boolean isGirl;//是否是女
    private TextView tip_audit;
    /**
     * Candidate prices for both pickers; a picker's selected index maps straight into this list.
     */
    private List<Integer> priceList;
    private TextView tipnum_visitor;
    /**
     * Holds the most recently built picker; the video and voice pickers both overwrite it.
     */
    private OptionsPickerView pvCustionPrice;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null layout marks the first creation; later calls reuse the cached view instead of
        // inflating again.
        if (layout == null) {
            ctx = getActivity();
            if (ctx instanceof MainActivity) mainActivity = (MainActivity) ctx;
            netClient = new NetClient(ctx);
            // Inflated with no root, so the view is not attached here; the fragment manager
            // attaches it to the container.
            layout = ctx.getLayoutInflater().inflate(R.layout.fragment_profile, null);
            // initControl must run first, because initViews and setOnListener use the views it
            // looks up.
            initControl();
            initViews();
            initData();
            setOnListener();
        } else {
            // A reused view may still be attached to the previous container, and Android refuses
            // to add a view that already has a parent, so it is detached before it is returned.
            ViewGroup parent = (ViewGroup) layout.getParent();
            if (parent != null) parent.removeView(layout);
        }

        return layout;
    }

    /**
     * Detaches the views under the same "Identity" and "Visitor" keys used when they were attached
     * to TipUtils.
     */
    @Override
    public void onDestroy() {
        ctx = null;
        mainActivity = null;
        TipUtils.getInstance().DeattachView("Identity", tip_audit);
        TipUtils.getInstance().DeattachView("Visitor", tipnum_visitor);
        super.onDestroy();
    }

    /**
     * Looks up every control once. Only the visitor badge is attached to TipUtils here; the
     * identity tip is attached later in initViews.
     */
    private void initControl() {
        tv_name = (TextView) layout.findViewById(R.id.tvname);
        tv_accout = (TextView) layout.findViewById(R.id.tvmsg);
        iv_sex = (ImageView) layout.findViewById(R.id.iv_sex);
        img_head = (CustomHead) layout.findViewById(R.id.head);
        txt_vip = (TextView) layout.findViewById(R.id.tv_vip);
        txt_totalCoin = (TextView) layout.findViewById(R.id.tv_money_bug);
        txt_profitCoin = (TextView) layout.findViewById(R.id.tv_money_get);
        txt_point = (TextView) layout.findViewById(R.id.tv_point);
        txt_msg_nub = (TextView) layout.findViewById(R.id.tv_msg_nub);
        tb_accpet_video = (ToggleButton) layout.findViewById(R.id.tb_accpet_hold);
        txt_switch_info = (TextView) layout.findViewById(R.id.tv_switch_infp);
        txt_video_price = (TextView) layout.findViewById(R.id.tv_video_price);
        txt_voice_price = (TextView) layout.findViewById(R.id.tv_voice_price);
        tip_audit = (TextView) layout.findViewById(R.id.tv_tip_audit);
        tipnum_visitor = (TextView) layout.findViewById(R.id.tv_tip_num_visitors);
        // Registered under "Visitor", the key onDestroy uses to detach it.
        TipUtils.getInstance().AttachView("Visitor", tipnum_visitor);
    }

    /**
     * Repaints everything from the shared user. If the login check passes but the user or
     * DataConfig is null, it returns with the previous content left as it was.
     */
    private void initViews() {
        if (NetClient.IsLogined()) {
            final User user = SystemConfig.MainUser;
            if (user == null || DataConfig.getInstance() == null) return;
            // Must be set before setSwitchState below runs, since that method reads it.
            isGirl = user.isGirl();
            img_head.setUserInfo(user);
            UIUtils.setText(ctx, tv_name, user.getNickName());
            // 显示用户短的Id
            tv_accout.setText(String.format(getString(R.string.format_useid), user.getShortId()));

            // Any sex value other than "M" shows the female icon; a null value falls to the male
            // icon.
            if (user.getSex() != null && !user.getSex().equals("M")) {
                iv_sex.setImageResource(R.drawable.ic_sex_female);
            } else {
                iv_sex.setImageResource(R.drawable.ic_sex_male);
            }
            // A VIP id of 0 hides the label; any other id is shown under the name VipUtils returns
            // for it.
            if (user.getVipId() != 0) {
                txt_vip.setVisibility(View.VISIBLE);
                txt_vip.setText(VipUtils.getVipName(ctx, user.getVipId()));
            } else {
                txt_vip.setVisibility(View.GONE);
            }
            //总金币
            txt_totalCoin.setText(String.format(getString(R.string.format_money), user.getBuyCoin()));
            //收益金币
            txt_profitCoin.setText(String.format(getString(R.string.format_money), user.getProfitCoin()));
            //私信数量
            txt_msg_nub.setText(String.format(getString(R.string.msg_title_nub), user.getPrivateLetterNum()));
            //个人积分数量
            txt_point.setText(String.valueOf(user.getPoint()));
            //访客
            tipnum_visitor.setText(String.valueOf(user.getUnreadVisitor()));
            // The visitor badge is hidden when the unread count is 0 or below.
            tipnum_visitor.setVisibility(user.getUnreadVisitor() > 0 ? View.VISIBLE : View.GONE);
            //该值为所接受的VideoPrice
            if (user.getVideoPrice() > 0) {
                txt_video_price.setText(String.format(getString(R.string.format_price), user.getVideoPrice()));
            } else {
                txt_video_price.setText(getString(R.string.price_no_set));
            }
            //该值为所接受的VoicePrice
            if (user.getVoicePrice() > 0) {
                txt_voice_price.setText(String.format(getString(R.string.format_price), user.getVoicePrice()));
            } else {
                txt_voice_price.setText(getString(R.string.price_no_set));
            }
            //是否接受视频召唤
            boolean enableVideo = StateEnum.ACTIVITY.getType().equals(user.getEnableVideo());
            // Setting the checked state from code does not run onClick, so this repaint sends no
            // request.
            tb_accpet_video.setChecked(enableVideo);
            setSwitchState(enableVideo);

            // Attached on every logged-in repaint, under the key onDestroy detaches.
            TipUtils.getInstance().AttachView("Identity", tip_audit);
            // The switch-info row, the girl-only block and the audit tip appear only for users
            // with isGirl. The tip is shown with empty text only while the user is not identified.
            if (user.isGirl()) {
                layout.findViewById(R.id.rl_switch_infp).setVisibility(View.VISIBLE);
                if (user.isIden()) tip_audit.setVisibility(View.GONE);
                else{
                    tip_audit.setVisibility(View.VISIBLE);
                    tip_audit.setText("");
                }
                layout.findViewById(R.id.layout_girl_swith).setVisibility(View.VISIBLE);
            } else {
                layout.findViewById(R.id.rl_switch_infp).setVisibility(View.GONE);
                layout.findViewById(R.id.layout_girl_swith).setVisibility(View.GONE);
                tip_audit.setVisibility(View.GONE);
            }

            // The banner is set up only when an ads list exists. Otherwise it keeps whatever it
            // showed before.
            Banner banner = (Banner) layout.findViewById(R.id.banner);
            if (DataConfig.getInstance() != null && DataConfig.getInstance().getAdsConfigList() != null) {
                List<String> titleList = new ArrayList<String>();
                List<String> urlList = new ArrayList<String>();
                // Titles and image URLs are added in list order, so a banner position equals the
                // ad's index, which OnBannerClick relies on.
                for (AdsInfo info : DataConfig.getInstance().getAdsConfigList()) {
                    titleList.add(info.getDescript());
                    // Each image URL is the server root URL followed by the ad's photo path.
                    urlList.add(AddrUtils.getRootURL() + info.getPhotoPath());

                }
                // Slides change every 4000 ms.
                banner.setDelayTime(4000);
                banner.setImages(urlList)
                        .setBannerTitles(titleList)
                        .setBannerStyle(0)
                        .setImageLoader(new GlideImageLoader())
                        .setOnBannerListener(this)
                        .start();
            }
        } else {
            // Logged-out placeholder. Only the name, id and sex icon are reset; the other fields
            // keep their last text.
            tv_name.setText("未登录，点击登录");
            tv_accout.setText("");
            iv_sex.setImageResource(R.drawable.ic_sex_female);
        }
    }

    /**
     * Repaints when returning from the activities this page opens, for example after editing info
     * or paying.
     */
    @Override
    public void onResume() {
        super.onResume();
        initViews();
    }

    /**
     * Fragments shown and hidden by a transaction get no onResume, so the page repaints here each
     * time it becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initViews();
        }
    }

    /**
     * Every clickable row sends its clicks to this fragment's onClick, which tells them apart by
     * view id.
     */
    private void setOnListener() {
        layout.findViewById(R.id.view_user).setOnClickListener(this);
        layout.findViewById(R.id.btn_money_get).setOnClickListener(this);
        layout.findViewById(R.id.btn_money_bug).setOnClickListener(this);
        layout.findViewById(R.id.tv_bill).setOnClickListener(this);
        layout.findViewById(R.id.rl_point_shop).setOnClickListener(this);
        layout.findViewById(R.id.tv_accpet_title).setOnClickListener(this);
        layout.findViewById(R.id.tb_accpet_hold).setOnClickListener(this);
        layout.findViewById(R.id.tv_msg_charge_title).setOnClickListener(this);
        layout.findViewById(R.id.view_invite).setOnClickListener(this);
        layout.findViewById(R.id.view_girl_audit).setOnClickListener(this);
        layout.findViewById(R.id.view_task).setOnClickListener(this);
        layout.findViewById(R.id.view_vip).setOnClickListener(this);
        layout.findViewById(R.id.view_visitor).setOnClickListener(this);
        layout.findViewById(R.id.view_setting).setOnClickListener(this);
        layout.findViewById(R.id.view_ablum).setOnClickListener(this);
        layout.findViewById(R.id.view_page).setOnClickListener(this);
        layout.findViewById(R.id.view_watch).setOnClickListener(this);
        layout.findViewById(R.id.view_rank).setOnClickListener(this);
        layout.findViewById(R.id.view_question).setOnClickListener(this);
        layout.findViewById(R.id.view_promise).setOnClickListener(this);
        layout.findViewById(R.id.view_feedback).setOnClickListener(this);

    }

    /**
     * Runs only on the first view creation. It copies the user's room price range when that range
     * is non-empty, so a range of {100, 200} gives [100, 200]. Otherwise it falls back to eleven
     * fixed prices from 150 to 500.
     */
    private void initData() {
        priceList = new ArrayList<>();
        User user = SystemConfig.MainUser;
        if (user != null && user.getRoomPriceRange() != null && user.getRoomPriceRange().length > 0) {
            for (int i = 0; i < user.getRoomPriceRange().length; i++) {
                priceList.add(user.getRoomPriceRange()[i]);
            }
        } else {
            priceList.add(150);
            priceList.add(180);
            priceList.add(200);
            priceList.add(220);
            priceList.add(260);
            priceList.add(299);
            priceList.add(320);
            priceList.add(350);
            priceList.add(388);
            priceList.add(460);
            priceList.add(500);
        }
    }

    @Override
    public void onClick(View v) {
        // The rows that read the current user lead to login while nobody is logged in, as the
        // header row does.
        if (!NetClient.IsLogined() && Arrays.asList(R.id.tb_accpet_hold, R.id.tv_accpet_title, R.id.tv_msg_charge_title,
                R.id.view_ablum, R.id.view_girl_audit, R.id.view_page, R.id.view_watch).contains(v.getId())) {
            Utils.start_Activity(getActivity(), LoginActivity.class);
            return;
        }
        // Any case not listed falls through and does nothing.
        switch (v.getId()) {
            case R.id.btn_money_bug:
                Utils.start_Activity(getActivity(), PayActivity.class);
                break;
            case R.id.btn_money_get:
                Utils.start_Activity(getActivity(), WithdrawCashActivity.class);
                break;
            case R.id.rl_point_shop:
                Utils.start_Activity(getActivity(), PointShopActivity.class);
                break;
            // A ToggleButton flips its checked state before the click listener runs, so isChecked
            // already holds the state the user asked for.
            case R.id.tb_accpet_hold:
                updateEnableVideo(tb_accpet_video.isChecked());
                break;
            case R.id.tv_accpet_title:
                // Both price rows need an identified user. Otherwise they only show a toast and
                // open no picker.
                if (!SystemConfig.MainUser.isIden()) {
                    Utils.showShortToast(ctx, "未认证主播之前无法进行此操作");

                } else {
                    initPricePicker();
                }
                break;
            case R.id.tv_bill:
                Utils.start_Activity(getActivity(), BillActivity.class);
                break;
            case R.id.tv_msg_charge_title:

                if (!SystemConfig.MainUser.isIden()) {
                    Utils.showShortToast(ctx, "未认证主播之前无法进行此操作");

                } else {
                    initVoicePricePicker();
                }
                break;
            case R.id.view_ablum:
                // Only users with isGirl open the album, which receives their user id and
                // nickname. Others get a toast.
                if (SystemConfig.MainUser.isGirl()) {
                    Utils.start_Activity(getActivity(), AlbumActivity.class,
                            new BasicNameValuePair("userId", SystemConfig.MainUser.getUserId()),
                            new BasicNameValuePair("nickName", SystemConfig.MainUser.getNickName()));
                } else {
                    Toast.makeText(ctx, "男生暂不支持发动态", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.view_feedback:
                Utils.start_Activity(getActivity(), FeedbackActivity.class);
                break;
            // An identified user with isGirl gets a "done" toast, one who is not identified goes
            // to verification, and anyone else gets a toast.
            case R.id.view_girl_audit:
                if (SystemConfig.MainUser.isGirl()) {
                    if (SystemConfig.MainUser.isIden()) {
                        Toast.makeText(ctx, "您已完成认证", Toast.LENGTH_SHORT).show();
                    } else
                        Utils.start_Activity(getActivity(), VerifyActivity.class);

                } else {
                    Toast.makeText(ctx, "男主播认证暂未开启", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.view_invite:
                Utils.start_Activity(getActivity(), InviteActivity.class);
                break;
            case R.id.view_page:
                // Opens the user's own profile page by passing their user id.
                Utils.start_Activity(getActivity(), UserInfoActivity.class, new BasicNameValuePair("userId", SystemConfig.MainUser.getUserId()));
                break;
            case R.id.view_promise:
                // Both help rows open the same WebViewActivity and pass a different page URL and
                // title.
                Utils.start_Activity(getActivity(), WebViewActivity.class, new BasicNameValuePair("URL", "http://www.app-host.example/staticResource/rule/zhongxin.html"), new BasicNameValuePair("Title", "活动中心"));
                break;
            case R.id.view_question:
                Utils.start_Activity(getActivity(), WebViewActivity.class, new BasicNameValuePair("URL", "http://www.app-host.example/staticResource/rule/question.html"), new BasicNameValuePair("Title", "常见问题"));

                break;
            case R.id.view_rank:
                Utils.start_Activity(getActivity(), RankActivity.class);
                break;
            case R.id.view_setting:
                Utils.start_Activity(getActivity(), SettingActivity.class);
                break;
            case R.id.view_task:
                Utils.start_Activity(getActivity(), TaskActivity.class);
                break;
            // The header row goes to editing when logged in and to login otherwise.
            case R.id.view_user:
                if (NetClient.IsLogined()) {
                    Utils.start_Activity(getActivity(), EditInfoActivity.class);
                } else {
                    Utils.start_Activity(getActivity(), LoginActivity.class);
                }
                break;
            case R.id.view_vip:
                Utils.start_Activity(getActivity(), VipActivity.class);
                break;
            case R.id.view_visitor:
                Utils.start_Activity(getActivity(), VisitorActivity.class);
                break;
            case R.id.view_watch:
                // The watch page receives the nickname and user id, in that order.
                Utils.start_Activity(getActivity(), WatchActivity.class,
                        new BasicNameValuePair("nickName", SystemConfig.MainUser.getNickName()),
                        new BasicNameValuePair("userId", SystemConfig.MainUser.getUserId()));
                break;

        }
    }

    //视频价格选择
    private void initPricePicker() {
        // A new picker is built on every click. The selected first-column index is looked up in
        // priceList, so with the fallback list the third row posts a video price of 200.
        pvCustionPrice = new OptionsPickerBuilder(ctx, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                updateVideoPrice(priceList.get(options1));
            }
        }).setTitleText("选择视频价格")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        // One list is passed, so only the first column is shown and only options1 matters.
        pvCustionPrice.setPicker(priceList);
        pvCustionPrice.show();
    }

    //语音价格选择
    private void initVoicePricePicker() {
        // Same as the video picker, but the selected price is sent as the voice price.
        pvCustionPrice = new OptionsPickerBuilder(ctx, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                updateVoicePrice(priceList.get(options1));
            }
        }).setTitleText("选择语音价格")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        pvCustionPrice.setPicker(priceList);
        pvCustionPrice.show();
    }

    //是否可以接收视频召唤
    private void updateEnableVideo(final boolean enable) {
        if (!SystemConfig.MainUser.isIden()) {
            Utils.showShortToast(ctx, "未认证主播之前无法开启接受视频");
            setSwitchState(false);
            tb_accpet_video.setChecked(false);
            return;
        }
        RequestParams params = new RequestParams();
        // true maps to the ACTIVITY state type and false to INVALID, the same values initViews
        // compares against.
        params.put("enableVideo", (enable ? StateEnum.ACTIVITY : StateEnum.INVALID).getType());
        // The loading dialog stays up until one of the two callbacks dismisses it.
        mainActivity.getLoadingDialog(getString(R.string.tip_onloading)).show();
        netClient.post(HttpAction.UpdateAccountInfo, params, new HttpResponseCallback() {
            @Override
            public void onResponseSuccess(JSONObject data) {
                // Writing the value back to the shared user keeps the next repaint in step with
                // the server.
                SystemConfig.MainUser.setEnableVideo((enable ? StateEnum.ACTIVITY : StateEnum.INVALID).getType());
                mainActivity.dismissLoadingDialog();
                Utils.showShortToast(ctx, getString(R.string.tip_load_done));
                setSwitchState(enable);
            }

            @Override
            public void onResponseFailure(String errorCode, String info) {
                mainActivity.dismissLoadingDialog();
                Utils.showShortToast(ctx, "提示：" + info);
                // The toggle had already flipped on click, so setting it to !enable restores the
                // state from before the tap.
                tb_accpet_video.setChecked(!enable);
                setSwitchState(!enable);
            }
        });
    }

    //更新视频价格
    private void updateVideoPrice(final int price) {
        RequestParams params = new RequestParams();
        params.put("videoPrice", price);
        mainActivity.getLoadingDialog(getString(R.string.tip_onloading)).show();
        netClient.post(HttpAction.UpdateAccountInfo, params, new HttpResponseCallback() {
            @Override
            public void onResponseSuccess(JSONObject data) {
                // The label is updated directly, without a full repaint.
                txt_video_price.setText(String.format(getString(R.string.format_price), price));
                SystemConfig.MainUser.setVideoPrice(price);
                mainActivity.dismissLoadingDialog();
                Utils.showShortToast(ctx, getString(R.string.tip_load_done));
            }


            @Override
            public void onResponseFailure(String errorCode, String info) {
                mainActivity.dismissLoadingDialog();
                Utils.showShortToast(ctx, "提示：" + info);
            }
        });
    }

    //更新语音价格
    private void updateVoicePrice(final int price) {
        RequestParams params = new RequestParams();
        params.put("voicePrice", price);
        mainActivity.getLoadingDialog(getString(R.string.tip_onloading)).show();
        netClient.post(HttpAction.UpdateAccountInfo, params, new HttpResponseCallback() {
            @Override
            public void onResponseSuccess(JSONObject data) {
                txt_voice_price.setText(String.format(getString(R.string.format_price), price));
                SystemConfig.MainUser.setVoicePrice(price);
                mainActivity.dismissLoadingDialog();
                Utils.showLongToast(ctx, getString(R.string.tip_load_done));
            }


            @Override
            public void onResponseFailure(String errorCode, String info) {
                mainActivity.dismissLoadingDialog();
                Utils.showShortToast(ctx, "提示：" + info);
            }
        });
    }

    //视频开关显示状态
    private void setSwitchState(boolean isOn) {
        if (isGirl) {
            if (isOn)
                txt_switch_info.setText(R.string.video_switch_on);
            else
                txt_switch_info.setText(R.string.video_switch_off);
        } else {
            if (isOn)
                txt_switch_info.setText(R.string.video_sleep_on);
            else
                txt_switch_info.setText(R.string.video_sleep_off);
        }
    }

    /**
     * The position is checked against the current ads list size before reading the list, and the
     * ad at that index is passed to start_ActivityForAds.
     */
    @Override
    public void OnBannerClick(int position) {
        if (position < DataConfig.getInstance().getAdsConfigList().size()) {
            AdsInfo ad = DataConfig.getInstance().getAdsConfigList().get(position);
            Utils.start_ActivityForAds(getActivity(), ad);
        }
    }

    /**
     * Public entry so the host can ask for the same repaint that onResume performs.
     */
    public void refreshPage() {
        initViews();
    }

}
