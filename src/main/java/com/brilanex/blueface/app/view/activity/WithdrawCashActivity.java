/*
 * Lets the signed-in user withdraw profit coins to one of two bound payout accounts in fixed
 * preset amounts. When the screen becomes visible, getBindState fetches the bound accounts, and
 * parseBindDate stores them and calls initView to redraw balances and bind buttons; results from
 * the bind screen go through the same parser. Picking an amount sets selectNub, and
 * withdrawCashAlipay refuses to post until it is nonzero, then sends it with a channel type of 0
 * or 1. A successful withdrawal stores the returned profitCoin and redraws the balances.
 */
package com.brilanex.blueface.app.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.view.BaseActivity;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

//提现界面
public class WithdrawCashActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the bind screen, matched in onActivityResult.
     */
    public static final int RETRUN_CODE_BIND = 727;
    private TextView txt_money;
    private TextView txt_can_cash;
    private TextView txt_record;
    private Button btn_binde_alipay;
    private Button btn_binde_wechat;
    private TextView txt_channel_alipay;
    private TextView txt_channel_wechat;
    private TextView txt_cash_num;
    private OptionsPickerView  pvMoneySelecter;//额度选择器
    /**
     * Null, empty or the text "null" counts as not bound, for both account fields.
     */
    private String mBindAlipayAccount;//是否绑定了支付宝
    private String mBindWechatAccount;//是否绑定了微信

    /**
     * Picker choices in coins; the picker lists them in this order, so the chosen index maps
     * straight back into this array.
     */
    private  int cash_quota[] = new int[]{5000,10000,20000,30000,40000,50000,60000,80000,100000,200000,500000};//提现额度
    /**
     * Zero means no amount picked yet; withdrawCashAlipay refuses to post while it is zero.
     */
    private int selectNub;

    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_withdraw_cash);
        super.onCreate(savedInstanceState);
    }

    protected void initControl() {
        txt_back.setVisibility(View.VISIBLE);
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setText(getString(R.string.cash_rule));
        txt_title.setText(getString(R.string.cash_titile));
        txt_money = (TextView) findViewById(R.id.tv_recvice_num);
        txt_can_cash = (TextView) findViewById(R.id.tv_can_cash_num);
        txt_cash_num = (TextView) findViewById(R.id.tv_sel_num);
        txt_channel_alipay = (TextView) findViewById(R.id.tv_chagnnel_account);
        txt_channel_wechat = (TextView) findViewById(R.id.tv_chagnnel_wechat);
        btn_binde_alipay = (Button) findViewById(R.id.btn_binde);
        btn_binde_wechat = (Button) findViewById(R.id.btn_binde_wechat);
        txt_record = (TextView) findViewById(R.id.tv_record);

    }

    protected void initData() {

    }

    protected void setListener() {
        txt_back.setOnClickListener(this);
        txt_right.setOnClickListener(this);
        btn_binde_alipay.setOnClickListener(this);
        btn_binde_wechat.setOnClickListener(this);
        txt_record.setOnClickListener(this);
        findViewById(R.id.btn_cash_alipay).setOnClickListener(this);
        findViewById(R.id.btn_cash_wechat).setOnClickListener(this);
        findViewById(R.id.layout_sel_num).setOnClickListener(this);
    }

    protected void initView() {
        if (SystemConfig.MainUser != null) {
            txt_money.setText(String.format(getString(R.string.format_money), SystemConfig.MainUser.getProfitCoin()));
            // The withdrawable figure is the profit balance divided by 100 as a float; e.g. 12345
            // coins shows 123.45 through format_rmb_float.
            txt_can_cash.setText(String.format(getString(R.string.format_rmb_float), SystemConfig.MainUser.getProfitCoin().floatValue()/100));
            // A bound account shows its text and a modify label; otherwise a none text and a bind
            // label.
            if(mBindAlipayAccount !=null && !TextUtils.isEmpty(mBindAlipayAccount) && !mBindAlipayAccount.equalsIgnoreCase("null")) {
                txt_channel_alipay.setText(mBindAlipayAccount);
                btn_binde_alipay.setText(R.string.opr_modify);
            }else {
                txt_channel_alipay.setText(R.string.cash_channel_none);
                btn_binde_alipay.setText(R.string.opr_binde);
            }

            if(!TextUtils.isEmpty(mBindWechatAccount) && !mBindWechatAccount.equalsIgnoreCase("null")){
                txt_channel_wechat.setText(mBindWechatAccount);
                btn_binde_wechat.setText(R.string.opr_modify);
            }else{
                txt_channel_wechat.setText(R.string.cash_channel_none);
                btn_binde_wechat.setText(R.string.opr_binde);
            }
        }else {
            // With no signed-in user in SystemConfig nothing is drawn and reload() is called
            // instead.
            reload();
        }
    }

    @Override
    protected void loadDataOnVisible() {
        // Only the bind state is fetched here; the balances come from SystemConfig.MainUser as
        // already stored.
        getBindState();
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.img_back:
                Utils.finish(this);
                break;
            case R.id.btn_binde:
                intent.setClass(this, BindCashChannelActivity.class);
                // bindType 0 and 1 tell the bind screen which of the two channels to bind; both
                // use the same request code.
                intent.putExtra("bindType",0);
                startActivityForResult(intent,RETRUN_CODE_BIND);
                break;
            case R.id.btn_binde_wechat:
                intent.setClass(this, BindCashChannelActivity.class);
                intent.putExtra("bindType",1);
                startActivityForResult(intent,RETRUN_CODE_BIND);
                break;
            case R.id.layout_sel_num://选择提现额度
                // The picker is rebuilt on every tap, so it always starts from cash_quota.
                InitMoneyNumSelecter();

                break;
            case R.id.tv_record:
                Utils.start_Activity(this,CashRecordActivity.class);
                break;
            case R.id.btn_cash_alipay:
                // Channel 0 is only attempted with a bound account; the amount is checked inside
                // withdrawCashAlipay.
                if (!TextUtils.isEmpty(mBindAlipayAccount) && !mBindAlipayAccount.equals("null")) {
                    withdrawCashAlipay(0);
                } else {
                    Utils.showShortToast(context, getString(R.string.cash_tip_no_bind_ali));
                }
                break;
            case R.id.btn_cash_wechat:
                if (!TextUtils.isEmpty(mBindWechatAccount) && !mBindWechatAccount.equals("null")) {
                    withdrawCashAlipay(1);
                } else {
                    Utils.showShortToast(context, getString(R.string.cash_tip_no_bind_wechat));
                }
                break;
            case R.id.txt_right:
                // Opens the withdrawal rules page in the web view screen with a fixed title.
                Utils.start_Activity(this, WebViewActivity.class, new BasicNameValuePair(
                        "URL", "http://www.app-site.example/staticResource/rule/withdrawcash.html"),
                        new BasicNameValuePair("Title", "兑换规则说明"));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The bind screen returns the accounts as a JSON string under "cardAccount", parsed just
        // like the server response; malformed JSON is logged and the screen is left unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == RETRUN_CODE_BIND) {
            String account = data.getStringExtra("cardAccount");
            try {
                JSONObject binData = new JSONObject(account);
                parseBindDate(binData);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void InitMoneyNumSelecter(){
        pvMoneySelecter = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3,View v) {
                // Example: with a profit balance of 7000, picking 10000 is refused with a toast
                // and leaves selectNub unchanged, while picking 5000 stores it and shows it.
                int num = cash_quota[options1];
                if (num > SystemConfig.MainUser.getProfitCoin().intValue()) {
                    showShortToast("余额不足");
                } else {
                    selectNub = cash_quota[options1];
                    txt_cash_num.setText(String.format(getString(R.string.format_wealth), selectNub));
                }
            }
        }).setTitleText(getString(R.string.cash_num_nosel)).setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK).setContentTextSize(20).build();

         // Boxed in the same order as cash_quota so that options1 indexes both alike.
         ArrayList<Integer> list = new ArrayList<Integer>();
        for (int i : cash_quota) {
            list.add(i);
        }
        pvMoneySelecter.setPicker(list);
        pvMoneySelecter.show();
    }

    private void parseBindDate(JSONObject data) throws JSONException {
        // If either key is missing, getString throws before initView runs; the first field may
        // already be replaced while the screen still shows the old state.
        mBindAlipayAccount = data.getString("aliPayAccount");
        mBindWechatAccount = data.getString("wechatPayAccount");
        initView();
    }

    //获取绑定状态
    private void getBindState() {
        // No parameters are sent; the response holds the accounts nested under "cardAccount".
        RequestParams param = new RequestParams();
        getLoadingDialog().show();

        netClient.post(HttpAction.BindAccountGet, param, new HttpResponseCallback() {
            public void onResponseSuccess(JSONObject data) {
                try {
                    JSONObject binData = data.getJSONObject("cardAccount");
                    parseBindDate(binData);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                // The dialog is dismissed even when parsing failed, so the screen is never left
                // blocked.
                getLoadingDialog().dismiss();
            }

            public void onResponseFailure(String errorCode, String info) {
                dismissLoadingDialog();
                Utils.showShortToast(getBaseContext(), "提示：" + info);
            }
        });
    }

    //提现
    private void withdrawCashAlipay(int type) {
        // Nothing is posted until an amount has been picked.
        if (selectNub == 0) {
            Utils.showShortToast(context, getString(R.string.cash_num_nosel));
            return;
        }

        RequestParams param = new RequestParams();
        param.put("coinNum", selectNub);//提现金额
        param.put("platFormType", type);//兑换类型 0支付宝 1微信
        getLoadingDialog().show();

        netClient.post(HttpAction.WithdrawCashAlipay, param, new HttpResponseCallback() {
            public void onResponseSuccess(JSONObject data) {
                try {
                    // The new profit balance replaces the stored one before redrawing; selectNub
                    // is not reset, so another tap resubmits the same amount.
                    BigDecimal mCoin = BigDecimal.valueOf(data.getDouble("profitCoin"));
                    SystemConfig.MainUser.setProfitCoin(mCoin);
                    initView();
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                getLoadingDialog().dismiss();
                WithdrawCashActivity.this.showLongToast("已提交成功");
            }

            public void onResponseFailure(String errorCode, String info) {
                dismissLoadingDialog();
                Utils.showShortToast(getBaseContext(), "提示：" + info);
            }
        });
    }
}
