/*
 * Shared helpers for the start, login and register tests, built on AppTestBase. They clear the
 * in-memory user before each test, rebuild the screen the app last started, tap rows of the latest
 * popup window, confirm the latest picker dialog either by view id or by button text, and send
 * HTTP actions to the server directly through Peer.
 */
package com.brilanex.blueface.app.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilanex.blueface.app.AppTestBase;
import com.brilanex.blueface.app.Peer;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Helpers for the start / login / register tests (issue 7). */
abstract class StartTestBase extends AppTestBase {

    /** Each test starts as a fresh process would: no user in memory (login() waits for one to appear). */
    @Before
    public void noUserInMemory() {
        // Clearing MainUser lets tests detect a login by waiting for it to be set again.
        SystemConfig.MainUser = null;
    }

    /** The next screen the app started for cls, built and shown; its controller (to pause/resume it). */
    static <T extends Activity> ActivityController<T> started(Class<T> cls) {
        // setup() runs create, start and resume, so the screen is visible; the controller is
        // returned so callers can pause or resume it.
        return Robolectric.buildActivity(cls, startedIntent(cls)).setup();
    }

    /** Taps a row of the popup window shown last. */
    static void tapPopup(int id) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        // idle() runs the work the click posted to the main looper before the test goes on.
        idle();
    }

    /** Confirms the picker shown last: its own confirm view (tv_finish) or the button with the given text. */
    static void confirmPicker(int id, String buttonText) {
        Dialog d = ShadowDialog.getLatestDialog();
        // An id of 0 selects the text search over the dialog's whole view tree instead of
        // findViewById.
        View v = id != 0 ? d.findViewById(id) : find(d.getWindow().getDecorView(), buttonText);
        v.performClick();
        idle();
    }

    private static View find(View v, String text) {
        // Depth-first search returning the first TextView, buttons included, whose text equals the
        // given string, or null when none does; contentEquals compares with the CharSequence
        // directly.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** One HTTP action sent straight to the server (as another device would); returns the reply envelope. */
    static JsonObject post(HttpAction action, String... kv) {
        // Uses the action's own URL and method so the request matches what the app sends; kv holds
        // keys and values in turn.
        return Peer.reply(action.getUrl(), action.getType(), kv);
    }
}
