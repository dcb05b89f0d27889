/*
 * Runs the sign-up screen for a new account, either by phone and password or after a QQ or WeChat
 * authorisation handed over in the starting Intent. Intent extras and OpenInstall install data
 * fill shared fields (sex, city, birthday, head image path, open ids, tokens, inviter id), and the
 * pickers and text watchers update those same fields. Every change calls testIsDoneEdit, which
 * enables the register button only once the required fields are filled. A click on the button
 * posts to HttpAction.Regedit through one of three paths. On success the user and tokens are
 * saved, the registration is reported to OpenInstall, a chat WebSocket is opened and MainActivity
 * replaces this screen.
 */
package com.brilanex.blueface.app.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.AppContext;
import com.brilanex.blueface.app.MainActivity;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.adpter.TimestampTypeAdapter;
import com.brilanex.blueface.app.common.CityUtil;
import com.brilanex.blueface.app.common.DES;
import com.brilanex.blueface.app.common.UIUtils;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.jsonbean.User;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.view.BaseActivity;
import com.brilanex.blueface.app.widght.SelectPicPopupWindow;
import com.brilanex.blueface.app.widght.SelectSexPopupWindow;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述: 注册界面
 */

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts disabled in initControl and is enabled only by testIsDoneEdit or after a failed
     * request.
     */
    private Button btn_register;
    /**
     * Recreated on every tap of the sex row; sexSelectedOnClick dismisses it.
     */
    private SelectSexPopupWindow menuSelSex;

    /**
     * et_qq is optional: it is sent trimmed but is never checked by testIsDoneEdit.
     */
    private EditText et_usertel, et_password, et_qq, et_nickname;// 帐号，密码
    /**
     * Filled only from Intent extras when a QQ authorisation is present; a non-empty QQOpenid
     * sends the register click to getQQRegister and the back action to LoginActivity.
     */
    private String QQtoken, QQOpenid;
    /**
     * txt_tip_name shows the live nickname length counter written by NameTextChange.
     */
    private TextView txt_brithday, txt_city, txt_sex, txt_tip_name;

    //生日选择
    private TimePickerView pvCustomTime;//时间选择器
    //地址选择器
    private OptionsPickerView pvCustionCity;

    /**
     * Either "M" or "W" once chosen; null means not yet chosen and keeps the register button
     * disabled.
     */
    private String sex = null;// 性别
    /**
     * Stored as "province.city", from the picker or from the QQ profile; null until one of them
     * sets it.
     */
    private String city = null;// 城市
    /**
     * Held as a yyyy-MM-dd string, e.g. "1990-01-01", and sent to the server as is.
     */
    private String birthday = null;// 生日

    /**
     * Remembers the last birthday, from the picker or the QQ year, so the next picker opens on it.
     */
    private Calendar lastSelectedDate;
    /**
     * Set from the OpenInstall callback in initData.
     */
    private String installChannelCode;
    /**
     * Read from the "shortId" key of the install data and sent as inviterId; stays null if the
     * callback has not yet come back or the key is missing.
     */
    private String installShortId;

    private SelectPicPopupWindow menuWindow; // 弹出框

    /**
     * The layout is set before the superclass call; initControl looks its views up by id in it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must stay first so findViewById calls in the init hooks find the register layout.
        setContentView(R.layout.activity_register);
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds the form views and turns the register button off until testIsDoneEdit turns it on.
     */
    @Override
    protected void initControl() {
        txt_title.setText("注册");

        btn_register = (Button) findViewById(R.id.btn_register);
        et_usertel = (EditText) findViewById(R.id.et_usertel);
        et_password = (EditText) findViewById(R.id.et_password);
        et_qq = (EditText) findViewById(R.id.et_qq);
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        txt_brithday = (TextView) findViewById(R.id.tv_birthday);
        txt_city = (TextView) findViewById(R.id.tv_city);
        txt_sex = (TextView) findViewById(R.id.tv_sex);
        txt_tip_name = (TextView) findViewById(R.id.tv_tip_name);
        UIUtils.setButtonEnabled(context, btn_register, false);
    }

    /**
     * Shows the current sex, city and birthday, then fills fields from a third-party profile if
     * one was passed in. QQ wins when both QQ and WeChat extras are present, because it is checked
     * first. For either provider the QQ and password rows are hidden, since testIsDoneEdit then
     * needs no password.
     */
    @Override
    protected void initView() {
        UIUtils.setText(context, txt_city, city);
        UIUtils.setText(context, txt_brithday, birthday);
        UIUtils.setText(context, txt_sex, sex);

        Intent intent = getIntent();
        String authStrQQ = intent.getStringExtra("QQauth");
        String authStrWx = intent.getStringExtra("WXauth");
        // parseQQAuth may set sex, city and birthday, so it runs after the three setText calls
        // above and its values are written straight into the views.
        if (!TextUtils.isEmpty(authStrQQ)) {
            QQOpenid = intent.getStringExtra("QQOpenId");
            QQtoken = intent.getStringExtra("QQToken");
            QQExpires = intent.getStringExtra("QQExpires");
            parseQQAuth(authStrQQ);
            findViewById(R.id.rl_qq).setVisibility(View.GONE);
            findViewById(R.id.rl_pw).setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(authStrWx)) {
            WXOpenid = intent.getStringExtra("WXOpenId");
            WXToken = intent.getStringExtra("WXAccessToken");
            WXRefToken = intent.getStringExtra("WXRefreshToken");
            parseWxAuth(authStrWx);
            findViewById(R.id.rl_qq).setVisibility(View.GONE);
            findViewById(R.id.rl_pw).setVisibility(View.GONE);
        }
    }

    /**
     * Asks OpenInstall for install data to find out who invited this user. The result comes back
     * later through a callback, so installShortId may still be null when registration is sent.
     */
    @Override
    protected void initData() {
        OpenInstall.getInstall(new AppInstallAdapter() {
            @Override
            public void onInstall(AppData data) {
                installChannelCode = data.getChannel();
                String installData = data.getData();
                Log.e("OpenInstall", "getInstall : installData = " + data.toString());
                try {
                    // The length test repeats the isEmpty check; only non-empty install data is
                    // parsed as JSON.
                    if (!TextUtils.isEmpty(installData) && installData.length() > 0) {
                        JSONObject obj = new JSONObject(installData);
                        installShortId = obj.getString("shortId");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("OpenInstall", "Not find shortId！！");
                }
            }
        });
    }

    /**
     * The phone, password and nickname watchers each call testIsDoneEdit, so the button state
     * follows every keystroke; the three picker rows go to onClick.
     */
    @Override
    protected void setListener() {
        txt_back.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        et_usertel.addTextChangedListener(new TelTextChange());
        et_password.addTextChangedListener(new TextChange());
        et_nickname.addTextChangedListener(new NameTextChange());
        findViewById(R.id.rl_birthday).setOnClickListener(this);
        findViewById(R.id.rl_city).setOnClickListener(this);
        findViewById(R.id.rl_sex).setOnClickListener(this);
    }

    // 为弹出窗口实现监听类
    private View.OnClickListener sexSelectedOnClick = new View.OnClickListener() {

        // Dismisses the popup first, then stores "M" for the boy row or "W" for the girl row and
        // re-checks the form. Any other view id leaves sex unchanged.
        @Override
        public void onClick(View v) {
            menuSelSex.dismiss();
            switch (v.getId()) {
                case R.id.Layout_boy:
                    sex = "M";
                    UIUtils.setTextForSex(context, txt_sex, sex);
                    break;
                case R.id.Layout_girl:
                    sex = "W";
                    UIUtils.setTextForSex(context, txt_sex, sex);
                    break;
                default:
                    break;
            }
            testIsDoneEdit();
        }
    };

    // 测试是否完成编辑
    private void testIsDoneEdit() {
        Log.w("testIsDoneEdit", "sex:" + sex + " birthday:" + birthday + " city:" + city);
        boolean isDone = sex != null && birthday != null && city != null;
        boolean isPhone = et_usertel.getText().toString().trim().length() > 1;
        boolean isInputName = et_nickname.getText().toString().trim().length() > 1;
        boolean isPassword = et_password.getText().toString().trim().length() > 1;
        Log.w("testIsDoneEdit", "isNotDone:" + isDone + " isPhone:" + isPhone + " isInputName:" + isInputName + " isPassword:" + isPassword);

        // True when either open id is non-empty, which means the user signed in through a third
        // party and the password row is hidden.
        boolean isOthersAuth = !(TextUtils.isEmpty(QQOpenid) && TextUtils.isEmpty(WXOpenid));
        boolean isNotTip = false;
        if (isOthersAuth) {
            isNotTip = isDone && isPhone && isInputName;
        } else {
            isNotTip = isDone && isPhone && isInputName && isPassword;
        }
        UIUtils.setButtonEnabled(context, btn_register, isNotTip);
    }

    /**
     * Back returns to LoginActivity only for a QQ sign-up; WeChat and phone sign-ups go to
     * PhoneLoginActivity. Register picks the request by open id, checking QQ first, then WeChat,
     * then plain phone.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                if (!TextUtils.isEmpty(QQOpenid)) {
                    start_Activity(context, LoginActivity.class);
                } else {
                    start_Activity(context, PhoneLoginActivity.class);
                }
                Utils.finish(RegisterActivity.this);
                break;
            case R.id.btn_register:
                if (!TextUtils.isEmpty(QQOpenid)) {
                    getQQRegister();
                } else if (!TextUtils.isEmpty(WXOpenid)) {
                    getWXRegister();
                } else {
                    getRegister();
                }
                break;
            case R.id.rl_birthday:
                hideKeyboard();
                initCustomTimePicker();
                break;
            case R.id.rl_city:
                hideKeyboard();
                // Without loaded city data the picker cannot be built, so the app goes back to
                // WelcomeActivity and this screen closes.
                if (CityUtil.getSP() == null) {
                    Intent intent = new Intent(this, WelcomeActivity.class);
                    startActivity(intent);
                    Utils.showShortToast(getApplicationContext(), "数据错误，请重试0");
                    this.finish();
                } else {
                    initCityPicker();
                }
                break;
            case R.id.rl_sex:
                hideKeyboard();
                // A new popup is made on each tap and shown at the bottom of the root view
                // R.id.main.
                menuSelSex = new SelectSexPopupWindow(context, sexSelectedOnClick);
                menuSelSex.showAtLocation((View) this.findViewById(R.id.main),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Gives the hardware back key the same routing as the title-bar back button and consumes the
     * event. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (!TextUtils.isEmpty(QQOpenid)) {
                start_Activity(context, LoginActivity.class);
            } else {
                start_Activity(context, PhoneLoginActivity.class);
            }
            Utils.finish(RegisterActivity.this);
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Comes only from the "QQExpires" extra and is saved to preferences after a successful QQ
     * registration.
     */
    private String QQExpires;
    /**
     * Head image URL from the QQ or WeChat profile, sent as headIconPath; the plain phone path
     * does not send it.
     */
    private String headPath;

    /**
     * Reads the QQ profile JSON in order: nickname, gender, province and city, year, then head
     * image. getString throws on any missing key, so a missing field skips every field after it,
     * while the ones already read stay set. Gender "男" gives "M" and any other value gives "W".
     */
    private void parseQQAuth(String authStr) {
        Log.w("QQLogin", "传递进来的数据：" + authStr);
        JSONObject object = null;
        try {
            object = new JSONObject(authStr);
            String nickName = object.getString("nickname");
            UIUtils.setText(context, et_nickname, nickName);

            String sexStr = object.getString("gender");
            if ("男".equalsIgnoreCase(sexStr)) {
                sex = "M";
                UIUtils.setTextForSex(context, txt_sex, sex);
            } else {
                sex = "W";
                UIUtils.setTextForSex(context, txt_sex, sex);
            }

            String provinceStr = object.getString("province");
            String cityStr = object.getString("city");
            // org.json returns JSON null as the text "null", so that text counts as no location
            // just like an empty string.
            boolean isLocation = provinceStr != null && !TextUtils.isEmpty(provinceStr) &&
                    !provinceStr.trim().equalsIgnoreCase("null");
            if (isLocation && cityStr != null && !TextUtils.isEmpty(cityStr)
                    && !cityStr.trim().equalsIgnoreCase("null")) {
                // For a municipality the province is used twice, e.g. province "北京" gives
                // "北京市.北京市". Otherwise province "广东" and city "广州" give "广东省.广州市".
                if (CityUtil.isMunicipality(provinceStr)) { // 直辖市的处理
                    city = provinceStr + "市." + provinceStr + "市";
                } else {
                    city = provinceStr + "省." + cityStr + "市";
                }
                txt_city.setText(city);
            }

            String year = object.getString("year");
            // A year of "0" means none was given. Year "1990" becomes birthday "1990-01-01", and
            // lastSelectedDate is set to it so the birthday picker opens there.
            if (year != null && !TextUtils.isEmpty(year) && !year.equalsIgnoreCase("0")) {
                birthday = year + "-01-01";
                DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                Date date = formatter.parse(birthday);
                lastSelectedDate = Calendar.getInstance();
                lastSelectedDate.setTimeInMillis(date.getTime());
                txt_brithday.setText(birthday);
            }

            headPath = object.getString("figureurl_qq_2");
        } catch (ParseException e) {
            e.getErrorOffset();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Filled from the WeChat extras; WXOpenid also switches testIsDoneEdit into no-password mode.
     */
    private String WXToken, WXOpenid, WXRefToken;

    /**
     * Reads the WeChat profile JSON: nickname, then sex where "1" gives "M" and anything else
     * gives "W", then the head image URL. As with QQ, a missing key stops parsing at that point.
     * City and birthday are left for the user to pick.
     */
    private void parseWxAuth(String authStr) {
        Log.w("QQLogin", "传递进来的数据：" + authStr);
        JSONObject object = null;
        try {
            object = new JSONObject(authStr);
            String nickname = object.getString("nickname");
            UIUtils.setText(context, et_nickname, nickname);

            String sexStr = object.getString("sex");
            if ("1".equalsIgnoreCase(sexStr)) {
                sex = "M";
                UIUtils.setTextForSex(context, txt_sex, sex);
            } else {
                sex = "W";
                UIUtils.setTextForSex(context, txt_sex, sex);
            }

            headPath = object.getString("headimgurl");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Phone-and-password sign-up. The phone format is checked before the empty checks, so an empty
     * phone fails with the format message. The password is sent as DES.md5Pwd of the trimmed
     * input, and the same digest is stored under "PWD" on success. The button is disabled while
     * the request runs and is enabled again only on failure.
     */
    private void getRegister() {
        final String phoneNub = et_usertel.getText().toString().trim();
        final String pwd = et_password.getText().toString().trim();
        final String nickname = et_nickname.getText().toString().trim();
        String rawNickname = et_nickname.getText().toString();
        if (!Utils.isMobileNO(phoneNub)) {
            Utils.showLongToast(RegisterActivity.this, "请使用手机号码注册账户！ ");
            return;
        }

        if (TextUtils.isEmpty(phoneNub) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(rawNickname)) {
            Utils.showLongToast(RegisterActivity.this, "请填写核心信息！");
            return;
        }
        getLoadingDialog("正在注册...  ").show();
        btn_register.setEnabled(false);

        RequestParams params = new RequestParams();
        params.put("phoneNumber", phoneNub);
        params.put("password", DES.md5Pwd(pwd));
        params.put("qq", et_qq.getText().toString().trim());
        params.put("nickName", nickname);
        params.put("city", city);
        params.put("birthday", birthday);
        params.put("sex", sex);
        // May be null when no install data or no shortId came back.
        params.put("inviterId", installShortId);
        netClient.post(HttpAction.Regedit, params, new HttpResponseCallback() {
            @Override
            public void onResponseSuccess(JSONObject response) {
                // Saves the session and builds SystemConfig.MainUser from the response. The Gson
                // settings read Timestamp fields with TimestampTypeAdapter and dates like
                // "2020-01-01T10:00:00.000+0800".
                Utils.putBooleanValue(context, "LoginState", true);
                Utils.putValue(RegisterActivity.this, "phoneNumber", phoneNub);
                Utils.putValue(RegisterActivity.this, "PWD", DES.md5Pwd(pwd));

                Gson gson = new GsonBuilder()
                        .registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
                        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                        .create();
                SystemConfig.MainUser = gson.fromJson(response.toString(),
                        User.class);
                Utils.putValue(RegisterActivity.this, "tokenId", SystemConfig.MainUser.getTokenId());
                Utils.putValue(context, "sex", SystemConfig.MainUser.getSex());
                //创建邀请关系
                onInviteRelation();

                //登录到聊天服务器
                getChatserive(phoneNub, SystemConfig.MainUser.getTokenId());

            }

            // Undoes the loading state set before the request and shows the server message so the
            // user can edit the form and try again.
            @Override
            public void onResponseFailure(String errType, String info) {
                dismissLoadingDialog();
                Utils.showShortToast(getBaseContext(), "提示：" + info);
                UIUtils.setButtonEnabled(context, btn_register, true);
            }
        });
    }

    /**
     * @描述: QQ登录后注册
     */

    private void getQQRegister() {
        // QQ sign-up: needs a valid phone plus the QQ open id and token from the Intent; no
        // password is sent. After the QQ credentials are saved, success follows the same steps as
        // getRegister.
        final String phoneNub = et_usertel.getText().toString().trim();
        final String nickname = et_nickname.getText().toString().trim();
        if (!Utils.isMobileNO(phoneNub)) {
            Utils.showLongToast(RegisterActivity.this, "请输入正确的手机号！ ");
            return;
        }
        if (TextUtils.isEmpty(phoneNub)) {
            Utils.showLongToast(RegisterActivity.this, "请填写核心信息！");
            return;
        }
        // Both values come only from Intent extras, so this fails when the screen was opened
        // without them.
        if (TextUtils.isEmpty(QQOpenid) || TextUtils.isEmpty(QQtoken)) {
            Utils.showLongToast(RegisterActivity.this, "获取QQ授权信息错误，请稍后再试！");
            return;
        }
        getLoadingDialog("正在QQ注册...  ").show();
        btn_register.setEnabled(false);

        RequestParams params = new RequestParams();
        params.put("phoneNumber", phoneNub);
        params.put("qqOpenid", QQOpenid);
        params.put("access_token", QQtoken);
        params.put("qq", et_qq.getText().toString().trim());
        params.put("nickName", nickname);
        params.put("city", city);
        params.put("birthday", birthday);
        params.put("sex", sex);
        params.put("inviterId", installShortId);
        // headPath is null if parseQQAuth stopped before "figureurl_qq_2".
        params.put("headIconPath", headPath);

        netClient.post(HttpAction.Regedit, params, new HttpResponseCallback() {
            @Override
            public void onResponseSuccess(JSONObject response) {
                Utils.putBooleanValue(context, "LoginState", true);
                Utils.putValue(context, "phoneNumber", phoneNub);
                // Keeps the QQ token, expiry and open id in preferences alongside the phone
                // number.
                Utils.putValue(context, "QQToken", QQtoken);
                Utils.putValue(context, "QQExpires", QQExpires);
                Utils.putValue(context, "QQOpenId", QQOpenid);

                Gson gson = new GsonBuilder()
                        .registerTypeAdapter(Timestamp.class,
                                new TimestampTypeAdapter())
                        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                        .create();
                SystemConfig.MainUser = gson.fromJson(response.toString(),
                        User.class);
                Utils.putValue(context, "sex", SystemConfig.MainUser.getSex());
                Utils.putValue(RegisterActivity.this, "tokenId", SystemConfig.MainUser.getTokenId());
                //创建邀请关系
                onInviteRelation();
                //登录到聊天服务器
                getChatserive(phoneNub, SystemConfig.MainUser.getTokenId());


            }

            @Override
            public void onResponseFailure(String errType, String info) {
                dismissLoadingDialog();
                Utils.showShortToast(getBaseContext(), "提示：" + info);
                UIUtils.setButtonEnabled(context, btn_register, true);
            }
        });
    }

    /**
     * @描述: WX登录后注册
     */

    private void getWXRegister() {
        // WeChat sign-up, the same as getQQRegister but sending wxOpenid and the WeChat access
        // token and saving the WeChat tokens on success.
        final String phoneNub = et_usertel.getText().toString().trim();
        final String nickname = et_nickname.getText().toString().trim();
        if (!Utils.isMobileNO(phoneNub)) {
            Utils.showLongToast(RegisterActivity.this, "请输入正确的手机号！ ");
            return;
        }
        if (TextUtils.isEmpty(phoneNub)) {
            Utils.showLongToast(RegisterActivity.this, "请填写核心信息！");
            return;
        }
        // The refresh token is not checked here; only the open id and access token are required.
        if (TextUtils.isEmpty(WXOpenid) || TextUtils.isEmpty(WXToken)) {
            Utils.showLongToast(RegisterActivity.this, "获取微信授权信息错误，请稍后再试！");
            return;
        }
        getLoadingDialog("正在微信注册...  ").show();
        btn_register.setEnabled(false);

        RequestParams params = new RequestParams();
        params.put("phoneNumber", phoneNub);
        params.put("wxOpenid", WXOpenid);
        params.put("access_token", WXToken);
        params.put("qq", et_qq.getText().toString().trim());
        params.put("nickName", nickname);
        params.put("city", city);
        params.put("birthday", birthday);
        params.put("sex", sex);
        params.put("inviterId", installShortId);
        params.put("headIconPath", headPath);
        netClient.post(HttpAction.Regedit, params, new HttpResponseCallback() {
            @Override
            public void onResponseSuccess(JSONObject response) {
                Utils.putBooleanValue(context, "LoginState", true);
                Utils.putValue(context, "phoneNumber", phoneNub);
                // Saves the WeChat access token, refresh token and open id next to the phone
                // number.
                Utils.putValue(context, "WXAccessToken", WXToken);
                Utils.putValue(context, "WXRefreshToken", WXRefToken);
                Utils.putValue(context, "WXOpenId", WXOpenid);

                Gson gson = new GsonBuilder()
                        .registerTypeAdapter(Timestamp.class,
                                new TimestampTypeAdapter())
                        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                        .create();
                SystemConfig.MainUser = gson.fromJson(response.toString(),
                        User.class);
                Utils.putValue(RegisterActivity.this, "tokenId", SystemConfig.MainUser.getTokenId());
                Utils.putValue(context, "sex", SystemConfig.MainUser.getSex());
                //创建邀请关系
                onInviteRelation();
                //登录到聊天服务器
                getChatserive(phoneNub, SystemConfig.MainUser.getTokenId());

            }

            @Override
            public void onResponseFailure(String errType, String info) {
                dismissLoadingDialog();
                Utils.showShortToast(getBaseContext(), "提示：" + info);
                UIUtils.setButtonEnabled(context, btn_register, true);
            }
        });
    }

    /**
     * Shows a loading dialog, asks AppContext to open the chat WebSocket with the phone number and
     * token, then starts MainActivity and finishes this screen. The WebSocket call is not awaited
     * before the switch.
     */
    private void getChatserive(String phoneNub, String token) {
        getLoadingDialog("登录到聊天服务器...").show();
        ((AppContext) getApplication()).initWebSocket(phoneNub, token);

        //进入主界面
        Intent inten = new Intent(this, MainActivity.class);
        startActivity(inten);
        Utils.finish(this);
    }

    /*-------------------------------邀请关系---------------------------------*/
    private void onInviteRelation() {
        // Tells OpenInstall that a registration happened; the three success callbacks call this
        // before leaving the screen.
        OpenInstall.reportRegister();
    }

    /**
     * Opens MainActivity with the push-up animation and closes this screen; the activity finishes
     * after the transition is set.
     */
    private void initUserList() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        finish();
    }


    /*----------------------生日选择-------------------------*/

    public void initCustomTimePicker() {
        Calendar defaultCal = Calendar.getInstance();
        defaultCal.set(2000, 1, 1);
        if (lastSelectedDate != null) {
            // Reuses the stored Calendar object itself as the initial date.
            defaultCal = lastSelectedDate;
        }
        Calendar startDate = Calendar.getInstance();
        startDate.set(1950, 1, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2000, 1, 1);
        //时间选择器 ，自定义布局
        pvCustomTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                birthday = formatter.format(date);
                lastSelectedDate = Calendar.getInstance();
                lastSelectedDate.setTimeInMillis(date.getTime());
                txt_brithday.setText(birthday);
                testIsDoneEdit();
            }
        })
                .setDate(defaultCal)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The custom layout replaces the library's buttons: finish triggers
                        // returnData, which calls onTimeSelect, and then dismisses; cancel only
                        // dismisses and leaves birthday unchanged. pvCustomTime is already set by
                        // the time either is clicked because build() returns first.
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomTime.returnData();
                                pvCustomTime.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomTime.dismiss();
                            }
                        });
                    }
                })
                .setTitleText("选择生日")
                .setContentTextSize(18)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setLineSpacingMultiplier(1.2f)
                .setTextXOffset(0, 0, 0, 40, 0, -40)
                .isCenterLabel(false)
                .setDividerColor(0xFF24AD9D)
                .build();
        pvCustomTime.show();
    }

    /*----------------------城市选择-------------------------*/
    private int cityIndex1;
    /**
     * Both indices are kept across openings so the picker can reopen on the previous choice.
     */
    private int cityIndex2;
    /**
     * Builds a two-level province and city picker from CityUtil.getSP(); onClick checks that it is
     * not null before calling this.
     */
    private void initCityPicker() {//条件选择器
        //条件选择器
        pvCustionCity = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                cityIndex1=options1;
                cityIndex2=option2;
                // The first-level item text and the second-level string are joined with ".", the
                // same "province.city" shape parseQQAuth writes. The third level is ignored.
                city = CityUtil.getSP().getItemLv1().get(options1).getPickerViewText()
                        + "." + CityUtil.getSP().getItemLv2().get(options1).get(option2);
                txt_city.setText(city);
                testIsDoneEdit();
            }
        })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();
        pvCustionCity.setPicker(CityUtil.getSP().getItemLv1(), CityUtil.getSP().getItemLv2());
        // The old selection is restored only when both indices are non-zero, so a choice at index
        // 0 on either level opens at the picker's default.
        if (cityIndex1!=0 &&cityIndex2!=0){
            pvCustionCity.setSelectOptions(cityIndex1, cityIndex2);
        }
        pvCustionCity.show();
    }


    /**
     * Checks the phone number once it reaches 11 characters. An invalid 11-digit number keeps
     * focus on the field and shows a toast, and skips testIsDoneEdit, so the button keeps its
     * earlier state. Any other length re-checks the form.
     */
    class TelTextChange implements TextWatcher {

        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence cs, int start, int before, int count) {
            String phoneNub = et_usertel.getText().toString();
            if (phoneNub.length() == 11) {
                if (Utils.isMobileNO(phoneNub)) {
                    testIsDoneEdit();
                } else {
                    et_usertel.requestFocus();
                    Utils.showLongToast(context, "请输入正确的手机号码！");
                }
            } else {
                testIsDoneEdit();
            }
        }
    }

    /**
     * Password watcher: only re-checks the form.
     */
    class TextChange implements TextWatcher {

        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence cs, int start, int before, int count) {
            testIsDoneEdit();
        }
    }


    //昵称长度检查
    class NameTextChange implements TextWatcher {

        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        }

        @Override
        public void onTextChanged(CharSequence cs, int start, int before, int count) {
            testIsDoneEdit();

            txt_tip_name.setVisibility(View.VISIBLE);
            int curLen = et_nickname.getText().toString().trim().length();
            int maxLen = 8;
            String strInfo = String.format("%d/%d个字内", curLen, maxLen);
            txt_tip_name.setText(strInfo);
            if (curLen < 2 || curLen > maxLen) {
                txt_tip_name.setTextColor(Color.RED);
            } else {
                txt_tip_name.setTextColor(Color.BLACK);
            }
        }
    }

}
