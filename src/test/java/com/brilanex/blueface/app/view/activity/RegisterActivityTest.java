/*
 * Drives the registration screen through Robolectric along the phone, QQ and WeChat paths and
 * checks the outcome both in the app and on the test server. Each test fills or inspects the form
 * with the shared helpers, taps register, waits for the main screen to be started, then checks the
 * in-memory user and posts a login straight to the server with the same credentials. The city
 * lists are loaded before every test because the city picker reads them. The QQ and WeChat tests
 * build the screen from an intent that carries the profile JSON and the tokens as string extras.
 */
package com.brilanex.blueface.app.view.activity;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.brilanex.blueface.app.MainActivity;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.common.CityUtil;
import com.brilanex.blueface.app.common.DES;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.websocket.WebSocketService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RegisterActivityTest extends StartTestBase {

    /**
     * QQ profile JSON given in the QQauth extra; its gender, province, city and year are what the
     * QQ test expects to see as sex W, city 广东省.深圳市 and birthday 1995-01-01.
     */
    private static final String QQ_PROFILE = "{\"nickname\":\"QQ小白\",\"gender\":\"女\",\"province\":\"广东\",\"city\":\"深圳\","
            + "\"year\":\"1995\",\"figureurl_qq_2\":\"http://q.qlogo.cn/qq/2\"}";

    private final Application app = RuntimeEnvironment.getApplication();

    /** The city lists, as the welcome screen reads them at launch. */
    @Before
    public void cityLists() {
        // Loads the city data into the CityUtil instance before every test, so the city picker has
        // its lists as it would after a normal launch.
        CityUtil.getSP().initJsonData(app, null);
    }

    /** Fills the form top to bottom: phone, password, nickname, birthday, city, sex (boy). */
    private static void fill(RegisterActivity reg, String phone, boolean password) {
        type(reg, R.id.et_usertel, phone);
        // The password is optional, so the same steps fit a form whose password row is hidden.
        if (password) type(reg, R.id.et_password, "abc123");
        type(reg, R.id.et_nickname, "小明");
        pickBirthdayAndCity(reg);
        click(reg, R.id.rl_sex);
        tapPopup(R.id.Layout_boy);
    }

    private static void pickBirthdayAndCity(RegisterActivity reg) {
        click(reg, R.id.rl_birthday);
        // Confirms the date picker without changing it, so the birthday is the picker's default;
        // the phone test reads it back as 2000-02-01.
        confirmPicker(R.id.tv_finish, null);
        click(reg, R.id.rl_city);
        // The city picker is confirmed through the button labelled with the platform's OK string
        // rather than a view id; keeping the first entries gives 北京市.北京市.
        confirmPicker(0, reg.getString(android.R.string.ok));
    }

    /** S9: from the phone-login screen, a new user registers with a phone number and enters the app. */
    @Test
    public void newUserRegistersWithAPhoneNumberAndEntersTheApp() throws Exception {
        PhoneLoginActivity phone = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        // btn_qtlogin on the phone-login screen starts registration; started() then builds the
        // register screen from the intent the app fired.
        click(phone, R.id.btn_qtlogin);
        RegisterActivity reg = started(RegisterActivity.class).get();
        fill(reg, "13900000001", true);
        assertEquals("2000-02-01", text(reg, R.id.tv_birthday));
        assertEquals("北京市.北京市", text(reg, R.id.tv_city));
        click(reg, R.id.btn_register);
        started(MainActivity.class);
        assertEquals("小明", SystemConfig.MainUser.getNickName());
        assertEquals("M", SystemConfig.MainUser.getSex());
        await("socket", () -> WebSocketService.isConnected);
        // Logs in as another device would, with the password hashed by DES.md5Pwd; a true result
        // shows the server stored the number and password just entered.
        assertTrue(post(HttpAction.Login, "phoneNumber", "13900000001", "password", DES.md5Pwd("abc123")).get("result").getAsBoolean());
    }

    /** S9 checks: a non-mobile number (as typed, and on sending), a number already registered, the name counter. */
    @Test
    public void registerChecksThePhoneNumberAndTheNickname() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Eleven digits that are not a mobile number are refused while typing, before anything is
        // sent.
        type(reg, R.id.et_usertel, "12345678901");
        assertEquals("请输入正确的手机号码！", toast());
        // Ten digits pass the typing check and leave the button enabled, but the check made on
        // sending refuses them.
        fill(reg, "1380000000", true);
        assertTrue(reg.findViewById(R.id.btn_register).isEnabled());
        click(reg, R.id.btn_register);
        assertEquals("请使用手机号码注册账户！ ", toast());
        type(reg, R.id.et_usertel, "13800000001");
        click(reg, R.id.btn_register);
        // 13800000001 is already registered, so the server refuses it; the refusal arrives
        // asynchronously, hence the wait.
        await("refusal", () -> "提示：该用户已注册".equals(toast()));
        // After a refusal the button is enabled again so the user can retry.
        assertTrue(reg.findViewById(R.id.btn_register).isEnabled());
        type(reg, R.id.et_nickname, "小");
        // The counter shows characters used out of eight, and a one-character name already turns
        // it red.
        assertEquals("1/8个字内", text(reg, R.id.tv_tip_name));
        assertEquals(Color.RED, ((TextView) reg.findViewById(R.id.tv_tip_name)).getCurrentTextColor());
    }

    /** S10: after QQ authorisation the form holds the QQ profile; a phone number completes the registration. */
    @Test
    public void qqAuthorisedUserRegistersWithTheQqProfile() throws Exception {
        // A full QQ authorisation: profile JSON plus open id, token and expiry.
        Intent auth = new Intent(app, RegisterActivity.class)
                .putExtra("QQauth", QQ_PROFILE)
                .putExtra("QQOpenId", "QQOPEN1").putExtra("QQToken", "QQTOKEN1").putExtra("QQExpires", "7776000");
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, auth).setup().get();
        // On the QQ path the password row is hidden and the form is prefilled: province and city
        // gain their 省 and 市 suffixes, and the birthday becomes January first of the profile year.
        assertEquals(View.GONE, reg.findViewById(R.id.rl_pw).getVisibility());
        assertEquals("QQ小白", text(reg, R.id.et_nickname));
        assertEquals("广东省.深圳市", text(reg, R.id.tv_city));
        assertEquals("1995-01-01", text(reg, R.id.tv_birthday));
        type(reg, R.id.et_usertel, "13900000002");
        click(reg, R.id.btn_register);
        started(MainActivity.class);
        // The QQ gender 女 becomes W, and the open id is saved through Utils under QQOpenId.
        assertEquals("W", SystemConfig.MainUser.getSex());
        assertEquals("QQOPEN1", Utils.getValue(app, "QQOpenId"));
        // Logging in with the QQ open id and token shows the new account is bound to them.
        assertTrue(post(HttpAction.Login, "qqOpenid", "QQOPEN1", "access_token", "QQTOKEN1").get("result").getAsBoolean());
    }

    /** S10 checks: a non-mobile number, and a QQ authorisation without its token. */
    @Test
    public void qqRegisterChecksThePhoneAndTheAuthorisation() {
        // No QQToken extra, so the phone check passes but sending fails on the authorisation.
        Intent auth = new Intent(app, RegisterActivity.class)
                .putExtra("QQauth", QQ_PROFILE).putExtra("QQOpenId", "QQOPEN2");
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, auth).setup().get();
        type(reg, R.id.et_usertel, "1390000000");
        click(reg, R.id.btn_register);
        // The QQ path has its own refusal text for a ten-digit number, checked on sending.
        assertEquals("请输入正确的手机号！ ", toast());
        type(reg, R.id.et_usertel, "13900000003");
        click(reg, R.id.btn_register);
        assertEquals("获取QQ授权信息错误，请稍后再试！", toast());
    }

    /** S10: after WeChat authorisation (name and sex given), birthday, city and phone complete the registration. */
    @Test
    public void wechatAuthorisedUserRegistersWithTheWechatProfile() throws Exception {
        Intent auth = new Intent(app, RegisterActivity.class)
                .putExtra("WXauth", "{\"nickname\":\"微信小蓝\",\"sex\":\"1\",\"headimgurl\":\"http://wx.qlogo.cn/1\"}")
                .putExtra("WXOpenId", "WXOPEN1").putExtra("WXAccessToken", "WXTOKEN1").putExtra("WXRefreshToken", "WXREF1");
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, auth).setup().get();
        assertEquals("微信小蓝", text(reg, R.id.et_nickname));
        type(reg, R.id.et_usertel, "13900000004");
        // WeChat gives only name, sex and avatar, so birthday and city are picked by hand.
        pickBirthdayAndCity(reg);
        click(reg, R.id.btn_register);
        started(MainActivity.class);
        // The WeChat sex value 1 is mapped to M.
        assertEquals("M", SystemConfig.MainUser.getSex());
        assertEquals("WXOPEN1", Utils.getValue(app, "WXOpenId"));
        // Logging in by WeChat open id and access token confirms the binding on the server.
        assertTrue(post(HttpAction.Login, "wxOpenid", "WXOPEN1", "access_token", "WXTOKEN1").get("result").getAsBoolean());
    }
}
