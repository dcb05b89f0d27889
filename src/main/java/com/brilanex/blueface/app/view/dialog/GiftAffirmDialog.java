/*
 * Confirms sending a gift to a target user. It shows the gift's name, price and icon, lets the
 * user pick a quantity of 1, 10 or 99, and posts a GiftSend request. The constructor inflates the
 * views, fills them from DataConfig's GiftInfo and sets the send button from the current coin
 * balance; isInitDone is set last. Cancel or success is reported through OnGiveGiftResult, whose
 * listener is held in a static field shared by every instance. The channel decides which extra id
 * the request carries.
 */
package com.brilanex.blueface.app.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.DataConfig;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.common.BitmapUtil;
import com.brilanex.blueface.app.common.UIUtils;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.jsonbean.GiftInfo;
import com.brilanex.blueface.app.net.AddrUtils;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.net.http.NetClient;
import com.brilanex.blueface.app.view.activity.PayActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赠送确认Dialog页面
 */

public class GiftAffirmDialog extends BaseDialog implements View.OnClickListener {
    public static final int GiveReturn_Cancel = 0;//无效被动关闭页面
    public static final int GiveReturn_Succeed = 1;//赠送成功

    /**
     * Sent as fromType. giveGift compares channel against these to decide whether to add
     * friendCircleId or roomId.
     */
    public static final String GIFT_CHANNEL_PAGE = "0"; //页面内部赠送
    public static final String GIFT_CHANNEL_ALBUM = "1"; //相册界面赠送
    public static final String GIFT_CHANNEL_CHAT = "2"; //聊天界面赠送
    public static final String GIFT_CHANNEL_VIDEO = "3"; //直播间赠送

    private ImageView img_gift, btn_cancel;
    private TextView txt_name, txt_price;
    private Button btn_ok, btn_goto_pay;
    private RadioGroup radioGroup;

    private android.content.Context context;
    private static BaseDialog mBaseDialog;
    private String giftId, roomId;
    private String sex;
    private String targetUserId; //目标用户
    private NetClient netClient;
    private boolean isInitDone;
    private GiftInfo giftInfo;
    private String friendCircleId; //赠送朋友圈唯一ID
    /**
     * Static, so setGiveReturnListener on any instance replaces the listener for every
     * GiftAffirmDialog, and the last one set receives all results.
     */
    private static OnGiveGiftResult onGiveGiftResult;
    private String channel;

    public interface OnGiveGiftResult {
        void onResult(int state);
    }

    public GiftAffirmDialog(Context context, String giftId, String targetUserId, String sex, String channel) {
        super(context);
        this.context = context;
        this.giftId = giftId;
        this.sex = sex;
        this.targetUserId = targetUserId;
        this.channel = channel;
        this.mBaseDialog = new BaseDialog(context);
        this.netClient = new NetClient(context);
        init();
        // updateUI must run first because it loads giftInfo; updateBtnState returns at once while
        // giftInfo is null.
        updateUI();
        updateBtnState();

        this.isInitDone = true;
    }

    private void init() {
        setContentView(R.layout.layout_dialog_gift_affirm);
        txt_name = (TextView) findViewById(R.id.tv_name);
        txt_price = (TextView) findViewById(R.id.tv_price);
        img_gift = (ImageView) findViewById(R.id.iv_gift);
        btn_cancel = (ImageView) findViewById(R.id.btn_cancel);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        btn_goto_pay = (Button) findViewById(R.id.btn_goto_pay);
        radioGroup = (RadioGroup) findViewById(R.id.rg_nub);
        btn_cancel.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        btn_goto_pay.setOnClickListener(this);

        // Switching quantity re-checks the balance against price times the new count.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                updateBtnState();
            }
        });

        findViewById(R.id.layout_back).setOnClickListener(this);

    }

    /**
     * 设置当前分享的申请赠送朋友圈cId
     *
     * @param id
     */
    public void setFriendCircleId(String id) {
        this.friendCircleId = id;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    private void updateUI() {
        String girl_gift[] = {"20007", "20008", "20009"};//仅女性展示礼物静态数组
        List<String> spcGiftData = new ArrayList<>(Arrays.asList(girl_gift));

        //加载礼物信息
        giftInfo = DataConfig.getInstance().getGiftInfo(giftId);
        if (giftInfo != null) {
            txt_name.setText(giftInfo.getName());
            // Only when the gift id is one of the three listed and the sex passed in is "m" (case
            // ignored) is the price replaced by a notice and the send button hidden.
            if (spcGiftData.contains(giftInfo.getId()) && "m".equalsIgnoreCase(sex)) {
                txt_price.setText(R.string.tip_gift_only_gril_rece);
                btn_ok.setVisibility(View.INVISIBLE);
            } else {
                txt_price.setText(String.format(context.getString(R.string.format_unit_cost), giftInfo.getPrice()));
                btn_ok.setVisibility(View.VISIBLE);
            }
            BitmapUtil.autoPlaceImage(context, img_gift, AddrUtils.getRootURL() + giftInfo.getIconPath(), 200, 200);
        } else {
            Utils.showShortToast(context, "礼物配置信息错误");
            btn_ok.setVisibility(View.INVISIBLE);
            btn_goto_pay.setVisibility(View.GONE);
            dismiss();
        }

    }

    private void updateBtnState() {
        if (giftInfo == null) return;
        boolean isCanBuy;
        int nub = 1;
        // An unchecked group, or any other button, means quantity 1. Example: with a price of 10
        // and rb_10 checked, 100 coins are needed. A balance of 99 disables send and shows
        // btn_goto_pay; a balance of 100 enables send.
        if (radioGroup.getCheckedRadioButtonId() == R.id.rb_10) nub = 10;
        else if (radioGroup.getCheckedRadioButtonId() == R.id.rb_99)
            nub = 99;
        isCanBuy = SystemConfig.MainUser.getTotalCoin() >= (giftInfo.getPrice() * nub);
        if (isCanBuy) {
            btn_ok.setText(R.string.pay_opr_send);
            UIUtils.setButtonEnabled(context, btn_ok, true);
            btn_goto_pay.setVisibility(View.GONE);
        } else {
            btn_ok.setText(R.string.tip_bug_no);
            UIUtils.setButtonEnabled(context, btn_ok, false);
            btn_goto_pay.setVisibility(View.VISIBLE);
        }
    }

    public void setGiveReturnListener(OnGiveGiftResult result) {
        this.onGiveGiftResult = result;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.w("FocusChanged", "onWindowFocusChanged:" + hasFocus + "  isInitDone:" + isInitDone);
        // Focus comes back when another window, such as PayActivity opened from btn_goto_pay,
        // closes, so the button is recomputed against a possibly changed balance. isInitDone is
        // only true once the constructor has finished.
        if (hasFocus && isInitDone) updateBtnState();
    }

    @Override
    public void dismiss() {
        // Clears the stored context before closing. isShowing avoids dismissing a dialog that is
        // not on screen, as when updateUI dismisses during construction.
        this.context = null;
        if (isShowing())
            super.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_goto_pay:
                Utils.start_Activity((Activity) context, PayActivity.class);
                break;
            case R.id.btn_ok:
                giveGift();
                break;
            case R.id.btn_cancel:
            case R.id.layout_back:
                // Calls the parent dismiss directly, skipping this class's override, so context
                // stays set; the listener then gets GiveReturn_Cancel.
                super.dismiss();
                if (onGiveGiftResult != null)
                    onGiveGiftResult.onResult(GiveReturn_Cancel);
                break;
        }
    }


    public void giveGift() {
        // Quantity and balance are re-read at send time. On a shortfall nothing is sent, and the
        // toast shows the full cost, for example 990 for a price of 10 times 99.
        int nub = 1;
        if (radioGroup.getCheckedRadioButtonId() == R.id.rb_10) nub = 10;
        else if (radioGroup.getCheckedRadioButtonId() == R.id.rb_99)
            nub = 99;
        if (SystemConfig.MainUser.getTotalCoin() < (giftInfo.getPrice() * nub)) {
            Utils.showShortToast(context, "余额不足，需要花费" + (giftInfo.getPrice() * nub) + "颜值");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("targetId", targetUserId);
        params.put("presentId", giftId);
        params.put("num", nub);
        params.put("fromType", channel);

        // channel must be non-null. Album sends add friendCircleId and live-room sends add roomId;
        // page and chat sends add neither.
        if (channel.equalsIgnoreCase(GIFT_CHANNEL_ALBUM)) { //相册渠道需要朋友圈ID
            params.put("friendCircleId", friendCircleId);
        } else if (channel.equalsIgnoreCase(GIFT_CHANNEL_VIDEO)) { //直播间渠道需要房间ID
            params.put("roomId", roomId);
        }

        // The button stays disabled until the server answers, which blocks a second send while the
        // request is in flight.
        UIUtils.setButtonEnabled(context, btn_ok, false);
        btn_ok.setText(R.string.tip_opring);
        // Keeps a reference so the callback can call this class's dismiss override.
        final BaseDialog dialog = this;
        netClient.post(HttpAction.GiftSend, params, new HttpResponseCallback() {
            @Override
            public void onResponseSuccess(JSONObject data) {
                try {
                    // buyCoin and profitCoin are parsed in separate try blocks, so a missing or
                    // bad field leaves that balance unchanged without blocking the other.
                    BigDecimal buyCoin = BigDecimal.valueOf(data.getDouble("buyCoin"));
                    SystemConfig.MainUser.setBuyCoin(buyCoin);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    BigDecimal profitCoin = BigDecimal.valueOf(data.getDouble("profitCoin"));
                    SystemConfig.MainUser.setProfitCoin(profitCoin);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                btn_ok.setText("赠送成功");
                UIUtils.setButtonEnabled(context, btn_ok, true);
                // The listener hears of success before the dialog is dismissed and its context
                // cleared.
                if (onGiveGiftResult != null)
                    onGiveGiftResult.onResult(GiveReturn_Succeed);
                dialog.dismiss();
            }

            @Override
            public void onResponseFailure(String errorCode, String info) {
                btn_ok.setText("再次尝试");
                UIUtils.setButtonEnabled(context, btn_ok, true);
                // The dialog stays open with a retry label. The toast uses getContext() rather
                // than the context field, which dismiss sets to null.
                Utils.showShortToast(getContext(), "提示：" + info);
            }
        });
    }

}
