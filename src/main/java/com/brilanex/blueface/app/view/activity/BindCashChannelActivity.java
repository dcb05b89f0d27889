/*
 * Collects a payout account and a real name, posts them to one of two bind endpoints, and on
 * success returns the server's cardAccount object to the calling screen as the activity result
 * before closing. bindType is read from the intent in initData, and initControl, bindAccount and
 * the request all branch on it. setListener wires the back text and the submit button to onClick.
 * Submitting validates both fields, shows the loading dialog, and sends the request. Every
 * response callback dismisses that dialog.
 */
package com.brilanex.blueface.app.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.view.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定提现账户。bindType 0 支付宝，1 微信；成功后把服务器返回的 cardAccount (JSON文本) 带回
 */
public class BindCashChannelActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Any value other than 0 takes the WeChat branch everywhere: title, hint, parameter key and
     * endpoint.
     */
    private int bindType;
    private EditText et_account;
    private EditText et_name;
    private Button btn_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set first, because the findViewById calls in initControl depend on it
        // already being in place.
        setContentView(R.layout.activity_bind_cash);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        // A missing extra defaults to 0, which takes the Alipay branch.
        bindType = getIntent().getIntExtra("bindType", 0);
    }

    @Override
    protected void initControl() {
        txt_back.setVisibility(View.VISIBLE);
        txt_title.setText(bindType == 0 ? R.string.bind_title_alipay : R.string.bind_title_wechat);
        et_account = (EditText) findViewById(R.id.et_account);
        et_name = (EditText) findViewById(R.id.et_name);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        et_account.setHint(bindType == 0 ? R.string.bind_hint_alipay : R.string.bind_hint_wechat);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void setListener() {
        txt_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                Utils.finish(this);
                break;
            case R.id.btn_submit:
                bindAccount();
                break;
        }
    }

    private void bindAccount() {
        // Both fields are trimmed, so whitespace-only input counts as empty, and the trimmed text
        // is what gets sent.
        String account = et_account.getText().toString().trim();
        String name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showShortToast(R.string.bind_tip_no_account);
            return;
        }
        // The account is checked first, so when both fields are empty only the missing-account
        // toast appears.
        if (TextUtils.isEmpty(name)) {
            showShortToast(R.string.bind_tip_no_name);
            return;
        }
        RequestParams params = new RequestParams();
        // The parameter key follows bindType. For example, bindType 1 with account "abc" sends
        // wechatPayAccount=abc to BindWechat.
        params.put(bindType == 0 ? "aliPayAccount" : "wechatPayAccount", account);
        params.put("realName", name);
        getLoadingDialog().show();
        netClient.post(bindType == 0 ? HttpAction.BindAlipay : HttpAction.BindWechat, params, new HttpResponseCallback() {
            @Override
            public void onResponseSuccess(JSONObject data) {
                dismissLoadingDialog();
                try {
                    // The nested cardAccount object is turned back into JSON text so it can travel
                    // as an Intent string extra. If the key is absent or is not an object,
                    // getJSONObject throws. In that case no toast, result or finish happens and
                    // the page stays open.
                    String cardAccount = data.getJSONObject("cardAccount").toString();
                    showShortToast(R.string.bind_done);
                    // The caller receives RESULT_OK together with the "cardAccount" extra.
                    setResult(Activity.RESULT_OK, new Intent().putExtra("cardAccount", cardAccount));
                    Utils.finish(BindCashChannelActivity.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseFailure(String errorCode, String info) {
                dismissLoadingDialog();
                // Only the server's info text is shown after the prefix; errorCode is not used.
                showShortToast("提示：" + info);
            }

            @Override
            public void onTimeOut() {
                dismissLoadingDialog();
                showShortToast(R.string.tip_load_time_out);
            }
        });
    }
}
