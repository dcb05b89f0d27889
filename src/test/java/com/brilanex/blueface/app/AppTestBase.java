package com.brilanex.blueface.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.view.activity.LoginActivity;
import com.brilanex.blueface.app.websocket.WebSocketService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's screens under Robolectric against the server stand-in, started on free ports and
 * found by the app through the server.root / server.ws settings that AddrUtils reads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(0, 0);
        System.setProperty("server.root", server.httpRoot());
        System.setProperty("server.ws", server.wsUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void closeSocket() {
        RuntimeEnvironment.getApplication().stopService(new Intent(RuntimeEnvironment.getApplication(), WebSocketService.class));
        idle();
    }

    /** Runs the main looper until the condition holds: HTTP and socket replies arrive on other threads. */
    protected static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        idle();
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** The next Activity the app started, created and shown as Android would. */
    protected static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static <T extends Activity> T awaitStarted(Class<T> cls) {
        final Intent[] found = new Intent[1];
        await(cls.getSimpleName() + " started", () -> {
            Intent i;
            while ((i = nextIntent()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) { found[0] = i; return true; }
            }
            return false;
        });
        return Robolectric.buildActivity(cls, found[0]).setup().get();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in through the login screen as a user types it; returns the screen that follows. */
    protected static Activity login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_usertel, phone);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        await("login", () -> Utils.getValue(login, "tokenId") != null && SystemConfig.MainUser != null);
        return login;
    }
}
