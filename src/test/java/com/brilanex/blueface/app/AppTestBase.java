/*
 * Gives every screen test a local server, one bindable WebSocketService, and helpers that drive
 * the main looper. Tests act on screens through type and click, then wait with await until replies
 * from other threads have arrived. idle runs both queued main-thread work and any services the app
 * asked to start or stop. The server lives for the whole test class, the services for one test.
 */
package com.brilanex.blueface.app;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.net.HeartBeatService;
import com.brilanex.blueface.app.jsonbean.User;
import com.brilanex.blueface.app.view.activity.LoginActivity;
import com.brilanex.blueface.app.websocket.WebSocketService;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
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
        // Port 0 lets the system pick free ports. The chosen addresses are published as system
        // properties before any screen is built.
        server = StubServer.start(0, 0);
        System.setProperty("server.root", server.httpRoot());
        System.setProperty("server.ws", server.wsUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static ServiceController<WebSocketService> socket;
    private static final List<ServiceController<? extends Service>> started = new ArrayList<>();

    /** As Android would: one WebSocketService that pages can bind to, started when the app starts it. */
    @Before
    public void bindableSocketService() throws Exception {
        // FileProvider keeps the roots it resolved for an earlier test's folders
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();

        // Only created here. Its onStartCommand runs later, through runServices, when the app
        // starts it.
        socket = Robolectric.buildService(WebSocketService.class).create();
        Application app = RuntimeEnvironment.getApplication();
        // Registering the binder makes every bindService call for WebSocketService in this test
        // reach this one instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WebSocketService.class),
                socket.get().onBind(new Intent()));
    }

    @After
    public void stopServices() {
        socket.destroy();
        // HeartBeatService instances started during the test are destroyed with it, and the list
        // is emptied for the next test.
        for (ServiceController<? extends Service> c : started) c.destroy();
        started.clear();
    }

    /** Runs the services the app started or stopped since the last call, as Android would. */
    private static void runServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent i;
        // Each start intent is taken off the queue once. WebSocketService starts go to the shared
        // instance, each HeartBeatService start builds a new one, and intents for other services
        // are dropped.
        while ((i = app.getNextStartedService()) != null) {
            if (i.getComponent().getClassName().equals(WebSocketService.class.getName())) {
                socket.withIntent(i).startCommand(0, 1);
            } else if (i.getComponent().getClassName().equals(HeartBeatService.class.getName())) {
                started.add(Robolectric.buildService(HeartBeatService.class, i).create().startCommand(0, 1));
            }
        }
        while ((i = app.getNextStoppedService()) != null) {
            // A stop only calls onDestroy on the shared instance. Its controller is still
            // destroyed after the test.
            if (i.getComponent().getClassName().equals(WebSocketService.class.getName())) socket.get().onDestroy();
        }
    }

    /** Runs the main looper until the condition holds: HTTP and socket replies arrive on other threads. */
    protected static void await(String what, BooleanSupplier condition) {
        // The deadline is 15 seconds, checked every 20 ms. A condition that is still false by then
        // fails the test with the given description.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // One more pass after the condition holds, so work it triggered runs before the caller
        // goes on.
        idle();
    }

    protected static void idle() {
        // The looper runs first because its tasks may start or stop services.
        ShadowLooper.idleMainLooper();
        runServices();
    }

    /** The next Activity the app started, created and shown as Android would. */
    protected static Intent nextIntent() {
        // Each call takes the intent off the queue, so an intent read here is not seen again.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static <T extends Activity> T awaitStarted(Class<T> cls) {
        // Waits for the intent for cls, then builds that screen from it and runs it through setup.
        return Robolectric.buildActivity(cls, startedIntent(cls)).setup().get();
    }

    /** The intent of the next screen the app started for cls (the screen itself is not built). */
    protected static Intent startedIntent(Class<? extends Activity> cls) {
        final Intent[] found = new Intent[1];
        await(cls.getSimpleName() + " started", () -> {
            Intent i;
            // Intents for other screens are consumed and discarded while looking for cls.
            while ((i = nextIntent()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) { found[0] = i; return true; }
            }
            return false;
        });
        return found[0];
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        // Fails with the id's resource name when the view is missing from the screen.
        assertNotNull("view " + a.getResources().getResourceEntryName(id), v);
        // As on a device, what is already queued (a socket push) runs before the tap.
        idle();
        // The idle call afterwards runs whatever the click posted.
        v.performClick();
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in through the login screen as a user types it; returns the screen that follows. */
    protected static Activity login(String phone, String password) {
        // The open main screen's socket may still be answered meanwhile, so its user stays set.
        User before = SystemConfig.MainUser;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_usertel, phone);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        // Requires a stored token and a MainUser that is a different object from the one before,
        // compared by reference, so a user left over from an earlier login does not satisfy the
        // wait.
        await("login", () -> !Utils.getValue(login, "tokenId").isEmpty() && SystemConfig.MainUser != null && SystemConfig.MainUser != before);
        return login;
    }
}
