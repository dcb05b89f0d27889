/*
 * Changes the user's password using an old-password field, a new one and a confirmation. The
 * old-password row is hidden while the account still has its initial password. One TextWatcher
 * shared by all three fields reruns testCanLogin on every change; it shows the first failed rule
 * in txt_tip and enables the done button only when every rule passes. The done button calls
 * sendNewPassword, which checks the rules again and posts both passwords hashed with DES.md5Pwd.
 * On success it clears the initial-password flag, stores the new hash and closes the screen.
 */
package com.brilanex.blueface.app.view.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.common.DES;
import com.brilanex.blueface.app.common.UIUtils;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.view.BaseActivity;

import org.json.JSONObject;

public class ModifyPwdActivity extends BaseActivity
        implements View.OnClickListener, TextView.OnEditorActionListener {

    private Button btn_done;
    private EditText et_password_cur;
    private EditText et_password_new;
    private EditText et_password_re;
    private TextView txt_tip;
    private TextChange inputWatch;

    /**
     * True when the user's initPwd is 1; then no old password is required and its row is hidden.
     * It is false until initData has run.
     */
    private boolean isFirst;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Set before super.onCreate, like the layout, so it is already in place when the base
        // class creates the screen.
        isBindeServer = false;
        setContentView(R.layout.activity_set_password);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        Log.e(TAG, "onDestroy");
        // The same watcher instance was added to all three fields in setListener, so removing it
        // from each one detaches it completely.
        et_password_cur.removeTextChangedListener(inputWatch);
        et_password_new.removeTextChangedListener(inputWatch);
        et_password_re.removeTextChangedListener(inputWatch);
        super.onDestroy();
    }

    @Override
    protected void initControl() {

        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText(R.string.passwrod_title);
        txt_tip = (TextView) findViewById(R.id.tv_tip);
        btn_done = (Button) findViewById(R.id.btn_done);
        et_password_cur = (EditText) findViewById(R.id.et_password_old);
        et_password_new = (EditText) findViewById(R.id.et_password_new);
        et_password_re = (EditText) findViewById(R.id.et_password_re);
        // The button starts disabled, and only testCanLogin turns it on.
        UIUtils.setButtonEnabled(context, btn_done, false);
    }

    @Override
    protected void initView() {
        if (isFirst) {
            // 不是第一次登陆需要输入原密码
            findViewById(R.id.rl_old_password).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rl_old_password).setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void initData() {
        // Read from the logged-in user at setup. A successful change sets initPwd to 0, so the
        // next time this screen opens the old password is required.
        isFirst = SystemConfig.MainUser.getInitPwd() == 1;
    }

    @Override
    protected void setListener() {
        findViewById(R.id.img_back).setOnClickListener(this);
        btn_done.setOnClickListener(this);
        inputWatch = new TextChange();
        et_password_cur.addTextChangedListener(inputWatch);
        et_password_new.addTextChangedListener(inputWatch);
        et_password_re.addTextChangedListener(inputWatch);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                Utils.finish(this);
                break;
            case R.id.btn_done:
                sendNewPassword();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and routed through Utils.finish, the same path the back image
        // takes.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            Utils.finish(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {

            // IME_NULL only shows a toast. Every action returns true, so the editor treats each
            // one as handled.
            case EditorInfo.IME_NULL:

                showLongToast("需要输入用户ID或用户名");
                break;
            case EditorInfo.IME_ACTION_SEND:
                sendNewPassword();
                break;
        }

        return true;
    }

    /**
     * The checks run in this order and stop at the first failure with a toast: mismatch, empty,
     * length outside 6 to 16 after trimming, then a missing old password unless isFirst. Two empty
     * fields pass the mismatch check and are caught by the empty check.
     */
    private void sendNewPassword() {
        String oldPassword = et_password_cur.getText().toString().trim();
        final String password = et_password_new.getText().toString().trim();
        String passwordRe = et_password_re.getText().toString().trim();

        if (!password.equals(passwordRe)) {
            super.showShortToast(super.getString(R.string.passwrod_tip_no_equals));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            super.showShortToast(super.getString(R.string.passwrod_tip_is_null));
            return;
        }
        if (password.length() < 6 || password.length() > 16) {
            super.showShortToast(super.getString(R.string.passwrod_tip_len_out));
            return;
        }
        if (!isFirst && TextUtils.isEmpty(oldPassword)) {
            super.showShortToast(super.getString(R.string.passwrod_tip_old_is_null));
            return;
        }
        // Both values go out hashed. For a first-time user, whatever is in the hidden old field is
        // still hashed and sent.
        RequestParams params = new RequestParams();
        params.put("oldPwd", DES.md5Pwd(oldPassword));
        params.put("newPwd", DES.md5Pwd(password));

        // Each callback (success, failure and timeout) dismisses this dialog, so it never stays
        // open after a reply.
        super.getLoadingDialog().show();
        netClient.post(HttpAction.ModifyPassword, params, new HttpResponseCallback() {

            @Override
            public void onResponseSuccess(JSONObject data) {

                // Clearing initPwd makes isFirst false next time. The hash of the new password is
                // saved locally under PWD.
                SystemConfig.MainUser.setInitPwd(0);
                Utils.putValue(context, "PWD", DES.md5Pwd(password));
                ModifyPwdActivity.super.dismissLoadingDialog();
                Utils.showShortToast(context, "修改成功");
                Utils.finish(ModifyPwdActivity.this);
            }

            @Override
            public void onResponseFailure(String errorCode, String info) {
                ModifyPwdActivity.super.dismissLoadingDialog();
                Utils.showShortToast(getBaseContext(), "提示：" + info);
            }

            @Override
            public void onTimeOut() {
                ModifyPwdActivity.super.dismissLoadingDialog();
                Utils.showShortToast(context, getString(R.string.tip_setting_time_out));
            }
        });
    }

    /**
     * Every edit in any of the three fields reruns testCanLogin; the other two callbacks do
     * nothing.
     */
    class TextChange implements TextWatcher {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            testCanLogin();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    /**
     * 检测是否可以登录
     */
    private void testCanLogin() {
        // Uses the same rules as sendNewPassword but shows them inline, checking the old password
        // first. An empty confirmation gets the hint text rather than the mismatch text. For
        // example, new abcdef with an empty confirmation shows passwrod_re_hint, while new abcdef
        // with confirmation abc shows passwrod_tip_no_equals.
        boolean canClick = false;
        String oldPassword = et_password_cur.getText().toString().trim();
        String password = et_password_new.getText().toString().trim();
        String passwordRe = et_password_re.getText().toString().trim();

        if (!isFirst && TextUtils.isEmpty(oldPassword)) {// 完全为空
            txt_tip.setText(R.string.passwrod_tip_old_is_null);
        } else if (TextUtils.isEmpty(password)) {// 完全为空
            txt_tip.setText(R.string.passwrod_tip_is_null);
        } else if (password.length() < 6 || password.length() > 16) {// 不在6~16位范围内
            txt_tip.setText(R.string.passwrod_tip_len_out);
        } else if (!password.equals(passwordRe) && passwordRe.length() == 0) {// 与确认密码不同
            txt_tip.setText(R.string.passwrod_re_hint);
        } else if (!password.equals(passwordRe)) {// 与确认密码不同
            txt_tip.setText(R.string.passwrod_tip_no_equals);
        } else {
            canClick = true;
        }
        if (canClick) {
            // INVISIBLE rather than GONE keeps the tip's space, so the layout does not shift as
            // the tip appears and hides.
            txt_tip.setVisibility(View.INVISIBLE);
        } else {
            txt_tip.setVisibility(View.VISIBLE);
        }
        UIUtils.setButtonEnabled(context, btn_done, canClick);
    }

}
