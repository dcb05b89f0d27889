/*
 * Tests the phone-number login screen: reaching it from the login screen, logging in through to
 * the main screen and the socket, the saved phone number being filled in when the screen reopens,
 * the login button's enabling rule, refusals from the server, and the help and back controls. Each
 * test builds its own activity and checks which screen was started next.
 */
package com.brilanex.blueface.app.view.activity;

import android.content.Intent;

import com.brilanex.blueface.app.MainActivity;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.websocket.WebSocketService;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PhoneLoginActivityTest extends StartTestBase {

    /** S6: from the login screen to the phone-login screen, and in to the main screen; reopened,
     *  the screen holds the saved login, and login with it opens the main screen again. */
    @Test
    public void phoneLoginScreenLogsInAndOpensTheMainScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btn_phone_login);
        // Phone login is not built directly; it is taken from the start request that the login
        // screen fired.
        PhoneLoginActivity phone = started(PhoneLoginActivity.class).get();
        type(phone, R.id.et_usertel, "13800000001");
        type(phone, R.id.et_password, "123456");
        click(phone, R.id.btn_login);
        started(MainActivity.class);
        assertEquals("13800000001", SystemConfig.MainUser.getPhoneNumber());
        // The socket connects after the main screen starts, so this waits instead of asserting
        // right away.
        await("socket", () -> WebSocketService.isConnected);
        // A new instance shows the saved phone number, and with the saved login it can log in
        // again without typing.
        PhoneLoginActivity again = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        assertEquals("13800000001", text(again, R.id.et_usertel));
        click(again, R.id.btn_login);
        startedIntent(MainActivity.class);
    }

    /** S6 checks: the button waits for a name and a password of 5+ chars; refusals are shown. */
    @Test
    public void loginButtonWaitsForTheInputAndRefusalsAreShown() {
        PhoneLoginActivity phone = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        type(phone, R.id.et_usertel, "13800000001");
        // Four characters leave the button disabled and five enable it, so the threshold is
        // exactly five.
        type(phone, R.id.et_password, "1234");
        assertFalse(phone.findViewById(R.id.btn_login).isEnabled());
        type(phone, R.id.et_password, "12345");
        assertTrue(phone.findViewById(R.id.btn_login).isEnabled());
        click(phone, R.id.btn_login);
        // Five characters pass the local check but are the wrong password, so the refusal comes
        // from the server.
        await("refusal", () -> "提示：密码错误".equals(toast()));
        // Only the phone number changes; the password stays 12345, so the second refusal is about
        // the unknown number.
        type(phone, R.id.et_usertel, "13900000000");
        click(phone, R.id.btn_login);
        await("refusal", () -> "提示：该手机号未注册".equals(toast()));
    }

    /** S6 other controls: the help page and back to the login screen. */
    @Test
    public void helpAndBackLeadToTheirScreens() {
        PhoneLoginActivity phone = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        click(phone, R.id.tv_wenti);
        // The help page is the web page screen, given its title through the Title extra.
        Intent help = startedIntent(WebViewActivity.class);
        assertEquals("登陆问题", help.getStringExtra("Title"));
        click(phone, R.id.img_back);
        startedIntent(LoginActivity.class);
        // Going back starts the login screen and also finishes this one, so it does not stay on
        // the back stack.
        assertTrue(phone.isFinishing());
    }
}
