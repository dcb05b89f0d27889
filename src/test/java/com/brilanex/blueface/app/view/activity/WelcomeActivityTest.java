/*
 * Tests the launch screen's start-up work against a local test server whose configuration JSON
 * each test edits and then restores in finally. The work covered is loading the start-up data, the
 * version check with its update download, and automatic login from saved credentials. A process
 * restart is imitated by clearing process-wide state, either through reflection or by direct
 * assignment, and then building a fresh WelcomeActivity with setup(). Each test then checks which
 * screen was started next, or what the server still holds.
 */
package com.brilanex.blueface.app.view.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.PowerManager;
import android.widget.ProgressBar;

import com.brilanex.blueface.app.DataConfig;
import com.brilanex.blueface.app.MainActivity;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.common.DES;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.websocket.WebSocketService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WelcomeActivityTest extends StartTestBase {

    /** S2: a fresh install loads the start-up data and goes on to the login screen. */
    @Test
    public void freshInstallLoadsTheConfigAndOpensTheLoginScreen() throws Exception {
        // Clearing the DataConfig singleton makes the launch load the start-up data as on a first
        // start.
        swapDataConfig(null);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        started(LoginActivity.class);
        assertFalse(DataConfig.getInstance().getGiftInfoList().isEmpty());
        assertEquals(100, ((ProgressBar) welcome.findViewById(R.id.bar_loading)).getProgress());
    }

    /** S2: start-up data the server does not give is reported, and the app goes no further; started again, it loads the data anew. */
    @Test
    public void missingStartUpDataIsReported() throws Exception {
        swapDataConfig(null);
        // Taking the gift list out of the server config leaves the start-up data incomplete. The
        // removed element is kept so finally can put it back and later tests see a full config.
        JsonElement gifts = server.config().remove("presentList");
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        try {
            await("report", () -> "应用必要数据加载失败，请检查网络，或与管理员联系".equals(toast()));
            // Null means no next screen was started after the failure.
            assertNull(nextIntent());
        } finally {
            // The config is restored in finally even when the toast never appears.
            welcome.destroy();   // before the app ends itself 2 s later
            server.config().add("presentList", gifts);
        }
        // This second launch runs with the gift list back in place and must reach the login screen
        // and fill the gift list.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        started(LoginActivity.class);
        assertFalse(DataConfig.getInstance().getGiftInfoList().isEmpty());
    }

    /** DataConfig lives as long as the process: a fresh one stands for a fresh process. */
    private static Object swapDataConfig(Object next) throws Exception {
        // The private static "instance" field is reached by reflection and overwritten. The
        // previous value is returned so a caller could restore it, although the callers here
        // ignore it.
        Field f = DataConfig.class.getDeclaredField("instance");
        f.setAccessible(true);
        Object old = f.get(null);
        f.set(null, next);
        return old;
    }

    /** S1: a newer version on the server is offered; 更新 downloads it and hands it to the installer. */
    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        // Raising verCode makes the server report a newer version, which the launch offers as an
        // update.
        server.config().getAsJsonObject("verInfo").addProperty("verCode", 2);
        // External storage is reported as mounted while the download runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            Robolectric.buildActivity(WelcomeActivity.class).setup();
            await("update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("修复了一些问题", shadowOf(offer).getMessage().toString());
            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The array carries the installer intent out of the lambda. Started intents are
            // drained until one with ACTION_VIEW appears.
            final Intent[] install = new Intent[1];
            await("installer", () -> {
                Intent i = nextIntent();
                if (i != null && Intent.ACTION_VIEW.equals(i.getAction())) install[0] = i;
                return install[0] != null;
            });
            assertEquals("application/vnd.android.package-archive", install[0].getType());
            // The saved file "updateSelf" must be exactly as long as the Content-Length the server
            // sends for the same apk, so a partial download fails the test.
            HttpURLConnection c = (HttpURLConnection) new URL(server.httpRoot() + "/upload/update.apk").openConnection();
            assertEquals(c.getContentLength(), new File(RuntimeEnvironment.getApplication().getCacheDir(), "updateSelf").length());
            c.disconnect();
        } finally {
            // verCode goes back to 1 so the other tests see no update.
            server.config().getAsJsonObject("verInfo").addProperty("verCode", 1);
        }
    }

    /** S1: a failed download offers the update again; 取消 there, or a failed version check, goes on to the login screen. */
    @Test
    public void declinedUpdateOrFailedVersionCheckGoesOnToTheLoginScreen() {
        JsonObject ver = server.config().getAsJsonObject("verInfo");
        // The original apk path is saved so finally can restore it.
        String apk = ver.get("apkUrl").getAsString();
        ver.addProperty("verCode", 2);
        // A path the server does not have makes the download fail, which brings the offer back.
        ver.addProperty("apkUrl", "/upload/missing.apk");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        try {
            Robolectric.buildActivity(WelcomeActivity.class).setup();
            offer().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling lets the failed download finish and the offer come back. offer() then waits
            // for that new dialog before 取消 is pressed.
            idle();
            offer().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            startedIntent(LoginActivity.class);
            server.config().remove("verInfo");      // the server fails the version request
            Robolectric.buildActivity(WelcomeActivity.class).setup();
            startedIntent(LoginActivity.class);
        } finally {
            // The same object is added back, so the addProperty calls that follow also reach the
            // server's config.
            server.config().add("verInfo", ver);
            ver.addProperty("verCode", 1);
            ver.addProperty("apkUrl", apk);
        }
    }

    /** The update offer, once shown. */
    private static AlertDialog offer() {
        // The wait succeeds only on a dialog that is showing and carries the update message, so an
        // earlier, dismissed offer is not returned.
        await("update offer", () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && "修复了一些问题".contentEquals(shadowOf(d).getMessage());
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** S1: cancelling the download releases the wake lock and goes on to the login screen. */
    @Test
    public void cancelledDownloadReleasesTheWakeLockAndGoesOn() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        JsonObject ver = server.config().getAsJsonObject("verInfo");
        String apk = ver.get("apkUrl").getAsString();
        // Port 0 takes any free port, the backlog is 1 and the socket listens on loopback only.
        // Closing it at the end of the try makes the feeding thread's accept or write throw.
        try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread t = new Thread(() -> {                 // a download that is still running when cancelled
                try (Socket so = slow.accept(); OutputStream o = so.getOutputStream()) {
                    // The response declares 100,000,000 bytes but sends 1,000 every 10 ms. That
                    // would take 100,000 writes, or about 1,000 s, so the download is still
                    // running when it is cancelled.
                    o.write("HTTP/1.1 200 OK\r\nContent-Length: 100000000\r\n\r\n".getBytes());
                    while (true) { o.write(new byte[1000]); o.flush(); Thread.sleep(10); }
                } catch (Exception end) { }
            });
            // As a daemon, the thread never keeps the JVM alive after the tests.
            t.setDaemon(true);
            t.start();
            ver.addProperty("verCode", 2);
            // An absolute URL sends the download to this slow socket instead of the test server's
            // HTTP root.
            ver.addProperty("apkUrl", "http://127.0.0.1:" + slow.getLocalPort() + "/update.apk");
            Robolectric.buildActivity(WelcomeActivity.class).setup();
            offer().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            // The latest wake lock must be held while the download runs.
            PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
            assertTrue(lock.isHeld());
            // The latest dialog, the one shown during the download, is cancelled.
            ShadowDialog.getLatestDialog().cancel();
            await("wake lock released", () -> !lock.isHeld());
            startedIntent(LoginActivity.class);
        } finally {
            ver.addProperty("verCode", 1);
            ver.addProperty("apkUrl", apk);
        }
    }

    /** S3: with a saved login, the next launch logs in again (new token, socket open) and opens the main screen. */
    @Test
    public void savedLoginLogsInAgainAtLaunch() {
        // A null page means the relaunch intent carries no "page" extra.
        String oldToken = relaunchAfterLogin(null);
        started(MainActivity.class);
        // A token different from the one saved before the relaunch shows that a new login took
        // place.
        assertNotEquals(oldToken, Utils.getValue(RuntimeEnvironment.getApplication(), "tokenId"));
        await("socket", () -> WebSocketService.isConnected);
    }

    /** S3: a saved QQ login is tried before a saved phone login. */
    @Test
    public void savedQqLoginComesFirstAtLaunch() throws Exception {
        // An account is registered with an open id and an access token so the saved values below
        // can log in as it.
        post(HttpAction.Regedit, "phoneNumber", "13900000006", "qqOpenid", "QQOPEN6", "access_token", "QQTOKEN6", "sex", "W");
        Application app = RuntimeEnvironment.getApplication();
        // Both an open-id login and a phone login are saved. The main user turning out to be the
        // registered account, not the phone account, shows which one was tried first.
        Utils.putBooleanValue(app, "LoginState", true);
        Utils.putValue(app, "QQOpenId", "QQOPEN6");
        Utils.putValue(app, "QQToken", "QQTOKEN6");
        Utils.putValue(app, "phoneNumber", "13800000003");
        Utils.putValue(app, "PWD", DES.md5Pwd("123456"));
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        started(MainActivity.class);
        assertEquals("13900000006", SystemConfig.MainUser.getPhoneNumber());
    }

    /** S3: a saved password the server no longer takes leads to the login screen. */
    @Test
    public void savedLoginWithAChangedPasswordFallsBackToTheLoginScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Utils.putBooleanValue(app, "LoginState", true);
        Utils.putValue(app, "phoneNumber", "13800000003");
        // The password saved here differs from the one the phone account uses elsewhere in these
        // tests.
        Utils.putValue(app, "PWD", DES.md5Pwd("654321"));
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        started(LoginActivity.class);
    }

    /** S4: a notification's page (here the bill) opens that screen after the automatic login. */
    @Test
    public void notificationOpensTheScreenItPointsTo() {
        relaunchAfterLogin("bill");
        startedIntent(BillActivity.class);
    }

    /** Logs in, ends the "process" (socket service stopped, memory cleared) and launches again. */
    private static String relaunchAfterLogin(String page) {
        Application app = RuntimeEnvironment.getApplication();
        login("13800000003", "123456");
        while (nextIntent() != null) ;
        String token = Utils.getValue(app, "tokenId");
        // Stopping the socket service, letting it settle and clearing MainUser stand in for the
        // end of the process.
        app.stopService(new Intent(app, WebSocketService.class));
        idle();
        SystemConfig.MainUser = null;
        Intent launch = new Intent(app, WelcomeActivity.class);
        if (page != null) launch.putExtra("page", page);
        Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        // The token returned is the one from before the relaunch, for comparison.
        return token;
    }
}
