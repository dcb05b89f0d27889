/*
 * Checks the login screen. It covers phone login reaching the main screen with the socket open,
 * the location request, input checks, the ends of the QQ and WeChat logins, the server choice, the
 * terms page and being sent back after a login elsewhere. Results are read from saved values
 * through Utils.getValue and getBooleanValue, from the static WebSocketService.isConnected flag,
 * from toasts and from the intents started. The server test changes system properties and the
 * chosen address, and restores both in a finally block so later tests see the defaults.
 */
package com.brilanex.blueface.app.view.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.brilanex.blueface.app.AppContext;
import com.brilanex.blueface.app.MainActivity;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.common.DES;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.net.AddrUtils;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.websocket.WebSocketService;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends StartTestBase {

    private static LoginActivity loginScreen() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** S5: phone and password on the login screen open the main screen, with the socket open;
     *  reopened, the screen holds the saved login, and login with it opens the main screen again. */
    @Test
    public void phoneLoginOpensTheMainScreenWithTheSocketOpen() {
        login("13800000003", "123456");
        MainActivity main = started(MainActivity.class).get();
        // isConnected is a static flag, polled until the socket opens.
        await("socket", () -> WebSocketService.isConnected);
        assertEquals("M", Utils.getValue(main, "sex"));
        LoginActivity again = loginScreen();
        // The reopened screen is prefilled with the saved phone, so tapping login needs no typing.
        assertEquals("13800000003", text(again, R.id.et_usertel));
        click(again, R.id.btn_login);
        startedIntent(MainActivity.class);
    }

    /** S5: the login screen asks for a location; where none can be had, nothing is stored as a fix. */
    @Test
    public void noLocationStoresNoFix() {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        // A one-element array lets the listener flag an answer, since captured locals must be
        // effectively final.
        final boolean[] answered = new boolean[1];
        BDAbstractLocationListener l = new BDAbstractLocationListener() {
            public void onReceiveLocation(BDLocation location) { answered[0] = true; }
        };
        // The listener goes on the app's location service before the screen asks, so any answer is
        // noticed whatever it holds.
        app.locationService.registerListener(l);
        try {
            loginScreen();
            await("location answer", () -> answered[0]);
            // With no fix, the stored position stays "".
            assertEquals("", Utils.getValue(app, "position"));
        } finally {
            // Unregistered in finally, so the listener never outlives this test.
            app.locationService.unregisterListener(l);
        }
    }

    /** S5 checks: name and password lengths, and a password the server refuses. */
    @Test
    public void loginChecksTheInputAndReportsAWrongPassword() {
        LoginActivity login = loginScreen();
        // A one-character name fails the check, and then a fourteen-character password fails,
        // before any request is sent.
        type(login, R.id.et_usertel, "1");
        type(login, R.id.et_password, "123456");
        click(login, R.id.btn_login);
        assertEquals("请输入有效的用户名", toast());
        type(login, R.id.et_usertel, "13800000003");
        type(login, R.id.et_password, "12345678901234");
        click(login, R.id.btn_login);
        assertEquals("请输入有效的密码", toast());
        type(login, R.id.et_password, "654321");
        click(login, R.id.btn_login);
        await("refusal", () -> "提示：密码错误".equals(toast()));
        // After the refusal, no token is saved.
        assertEquals("", Utils.getValue(login, "tokenId"));
    }

    /** S7: QQ login ends where the QQ SDK reports that no QQ client is installed, with no loading dialog left. */
    @Test
    public void qqLoginEndsWhereTheSdkFindsNoQqClient() {
        LoginActivity login = loginScreen();
        click(login, R.id.btn_qq_login);
        // The wait ends on any toast, which is the SDK's answer.
        await("QQ SDK answer", () -> toast() != null);
        assertEquals(null, nextIntent());                               // no screen opens
        assertFalse(ShadowDialog.getLatestDialog().isShowing());          // the loading dialog is gone
    }

    /** S8: WeChat login ends where the app finds no WeChat client. */
    @Test
    public void wechatLoginEndsWhereNoWechatClientIsInstalled() {
        LoginActivity login = loginScreen();
        click(login, R.id.btn_wechat_login);
        assertEquals("您还未安装微信客户端", toast());
    }

    /** S12: the chosen server (third choice: index 2 of server_roots) is where the app sends its requests. */
    @Test
    public void chosenServerIsWhereTheAppSendsItsRequests() {
        LoginActivity login = loginScreen();
        // The server.root and server.ws properties are saved and cleared, so that the chosen radio
        // button decides the addresses.
        String root = System.getProperty("server.root"), ws = System.getProperty("server.ws");
        System.clearProperty("server.root");
        System.clearProperty("server.ws");
        try {
            click(login, R.id.rb_server3);
            assertEquals(login.getResources().getStringArray(R.array.server_roots)[2], AddrUtils.getRootURL());
            assertEquals("ws://127.0.0.1:8091/ws", AddrUtils.getWebSocketURL());
        } finally {
            System.setProperty("server.root", root);
            System.setProperty("server.ws", ws);
            // Sets the first server again for later tests.
            AddrUtils.SetServerAddr(0);
        }
    }

    /** S13: the service terms open in the web page screen; back closes it. */
    @Test
    public void termsOpenInTheWebPageScreen() {
        LoginActivity login = loginScreen();
        click(login, R.id.tv_agreement);
        WebViewActivity web = started(WebViewActivity.class).get();
        assertEquals("服务条款", text(web, R.id.txt_title));
        assertEquals("http://www.app.example/staticResource/rule/serviceandprivacy.html",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        click(web, R.id.img_back);
        assertTrue(web.isFinishing());
    }

    /** S14: a login of the same account on another device sends the user back to the login screen. */
    @Test
    public void loginOnAnotherDeviceSendsTheUserBackToTheLoginScreen() throws Exception {
        login("13800000003", "123456");
        started(MainActivity.class);
        await("socket", () -> WebSocketService.isConnected);
        // A fresh API login gives a new token, and a second socket opened with it plays the other
        // device.
        String token = post(HttpAction.Login, "phoneNumber", "13800000003", "password", DES.md5Pwd("123456"))
                .getAsJsonObject("param").get("tokenId").getAsString();
        WebSocketClient other = new WebSocketClient(new URI(server.wsUrl() + "?phoneNumber=13800000003&tokenId=" + token)) {
            public void onOpen(ServerHandshake h) { }
            public void onMessage(String m) { }
            public void onClose(int code, String reason, boolean remote) { }
            public void onError(Exception e) { }
        };
        try {
            other.connectBlocking();
            final Intent[] downline = new Intent[1];
            // Started intents are taken in turn until one carries isDownline "1"; the others are
            // passed over.
            await("down-line notice", () -> {
                Intent i = nextIntent();
                if (i != null && "1".equals(i.getStringExtra("isDownline"))) downline[0] = i;
                return downline[0] != null;
            });
            // Built with that intent, the login screen shows the other-device alert and clears
            // LoginState.
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class, downline[0]).setup().get();
            assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("帐号已经在其他设备登录"));
            assertFalse(Utils.getBooleanValue(login, "LoginState"));
        } finally {
            // The second socket is closed even if a check fails.
            other.closeBlocking();
        }
    }
}
