/*
 * Lets the user pick a gift from the configured gift list and send it to the user named by the
 * launching intent. initData reads the target's id, nickname and sex, a channel code and an
 * optional circle post id, and copies DataConfig's gift list into mListItems for GiftAdpter.
 * Tapping a gift opens GiftAffirmDialog with those values; when it reports success, the shown coin
 * balance is read again from SystemConfig.MainUser. giveGift is a separate HTTP path that posts
 * one gift of selectGift, stores buyCoin and profitCoin from the reply in MainUser and refreshes
 * the balance.
 */
package com.brilanex.blueface.app.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.DataConfig;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.adpter.GiftAdpter;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.jsonbean.GiftInfo;
import com.brilanex.blueface.app.jsonbean.User;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.view.BaseActivity;
import com.brilanex.blueface.app.view.dialog.GiftAffirmDialog;

import java.math.BigDecimal;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 送礼
 */
public class GiftActivity extends BaseActivity implements View.OnClickListener {
    private TextView txt_right, txt_money;
    private GridView mPullListView;
    private GiftAdpter mAdapter;
    private LinkedList<GiftInfo> mListItems = new LinkedList<>();
    /**
     * Filled from intent extras in initData; channel is compared against the GIFT_CHANNEL_* codes,
     * and fromId holds the friendCircleId extra, which may be absent.
     */
    private String targetUserId, targetUserName, targetUserSex, channel, fromId;
    /**
     * Set on each grid tap; giveGift reads it, so a gift must have been tapped before giveGift
     * runs.
     */
    private GiftInfo selectGift;
    private static final int REQUEST_CODE_SEND=1;

    /**
     * Codes sent as fromType; only the album channel also sends friendCircleId in giveGift.
     */
    public static final String GIFT_CHANNEL_ALBUM = "1";
    public static final String GIFT_CHANNEL_CHAT = "2";
    public static final String GIFT_CHANNEL_VIDEO = "3";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_send_gift);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        User user=SystemConfig.MainUser;
        // With no logged-in user the balance label keeps its layout text.
        if (user==null){
            return;
        }
        txt_money.setText(String.valueOf(user.getTotalCoin()));

    }

    @Override
    protected void initData() {
        Intent intent = this.getIntent();
        targetUserName = intent.getStringExtra("nickName");
        targetUserId = intent.getStringExtra("userId");
        targetUserSex = intent.getStringExtra("sex");
        channel = intent.getStringExtra("GiftChannel");
        fromId = intent.getStringExtra("friendCircleId");

        // The gifts are copied into mListItems, so adding to or removing from DataConfig's list
        // later does not change this grid.
        mListItems.addAll(DataConfig.getInstance().getGiftInfoList());
    }

    @Override
    protected void initControl() {
        txt_right = (TextView) findViewById(R.id.txt_right);
        txt_right.setText(R.string.gift_look_record);
        txt_right.setVisibility(View.VISIBLE);

        // The title is formatted with the target's nickname, so initData must already have read
        // targetUserName.
        txt_title.setText(String.format(getString(R.string.gift_title), targetUserName));

        txt_money = (TextView) findViewById(R.id.tv_money);

        mAdapter = new GiftAdpter(context, mListItems);
        mPullListView = (GridView) findViewById(R.id.pull_refresh_grid);
        mPullListView.setAdapter(mAdapter);
    }

    @Override
    protected void setListener() {
        txt_back.setOnClickListener(this);
        txt_right.setOnClickListener(this);

        findViewById(R.id.btn_money_bug).setOnClickListener(this);

        mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                selectGift = mListItems.get(position);

                // The dialog performs the send itself. This activity only refreshes the shown
                // balance when onResult reports GiveReturn_Succeed.
                final GiftAffirmDialog giftDialog=new GiftAffirmDialog(context,selectGift.getId(),targetUserId,targetUserSex,channel);
                // The circle post id goes to the dialog only when present, whatever the channel.
                if (!TextUtils.isEmpty(fromId)){
                    giftDialog.setFriendCircleId(fromId);
                }

                giftDialog.setGiveReturnListener(new GiftAffirmDialog.OnGiveGiftResult() {
                    @Override
                    public void onResult(int type) {
                        if(type==GiftAffirmDialog.GiveReturn_Succeed){
                            // The label shows MainUser's total coin as it stands once the dialog
                            // reports success.
                            txt_money.setText(String.valueOf(SystemConfig.MainUser.getTotalCoin()));
                            showShortToast("赠送成功");
                        }
                    }
                });
                giftDialog.show();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_right:
                Utils.start_Activity(this, GiftRecordActivity.class);
                break;
            case R.id.img_back:
                Utils.finish(context);
                break;
            case R.id.btn_money_bug:
                Utils.start_Activity(this, PayActivity.class);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A confirmed REQUEST_CODE_SEND result triggers giveGift.
        if(resultCode ==Activity.RESULT_OK && requestCode==REQUEST_CODE_SEND){
           giveGift();
        }
    }




    /**
     * Posts one gift of selectGift to targetUserId, sending the channel as fromType.
     */
    public void giveGift() {


        RequestParams params = new RequestParams();
        params.put("targetId", targetUserId);
        params.put("presentId", selectGift.getId());

        // num is fixed at 1, so each call sends exactly one gift.
        params.put("num", 1);
        params.put("fromType",channel);
        // equalsIgnoreCase here needs a non-null channel extra; for the album channel, fromId goes
        // along as friendCircleId.
        if(channel.equalsIgnoreCase(GIFT_CHANNEL_ALBUM)){
            params.put("friendCircleId",fromId);
        }

        // The loading dialog stays up until a callback runs: success closes it with
        // getLoadingDialog().dismiss() and failure with dismissLoadingDialog().
        getLoadingDialog().show();
        netClient.post(HttpAction.GiftSend, params, new HttpResponseCallback() {
            @Override
            public void onResponseSuccess(JSONObject data) {

                try {
                    // buyCoin and profitCoin are read in separate try blocks, so a missing key
                    // skips only its own update. Example: a reply with buyCoin 80 and no
                    // profitCoin sets buyCoin to 80 and leaves profitCoin as it was.
                    BigDecimal coin = BigDecimal.valueOf(data.getDouble("buyCoin"));
                    SystemConfig.MainUser.setBuyCoin(coin);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    BigDecimal coin = BigDecimal.valueOf(data.getDouble("profitCoin"));
                    SystemConfig.MainUser.setProfitCoin(coin);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getLoadingDialog().dismiss();
                txt_money.setText(String.valueOf(SystemConfig.MainUser.getTotalCoin()));
                showShortToast("赠送成功");

            }

            @Override
            public void onResponseFailure(String errorCode, String info) {
                dismissLoadingDialog();
                // The server's info text is shown with a prefix, and the balance label is left
                // unchanged.
                Utils.showShortToast(getBaseContext(), "提示：" + info);
            }
        });

    }

}
