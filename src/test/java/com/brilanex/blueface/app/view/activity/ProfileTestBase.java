/*
 * Shared helpers for the profile tests, built on AppTestBase. start drives the real start
 * sequence, from the welcome screen through login to the main screen. openEdit builds on start to
 * reach profile editing, and relogin logs in again and waits for the new session. The picker
 * helpers find the NumberPicker wheels and the confirm button inside the dialog shown last, by
 * walking its view tree with find. writeImage creates real image files for flows that read images.
 */
package com.brilanex.blueface.app.view.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

import com.brilanex.blueface.app.AppTestBase;
import com.brilanex.blueface.app.MainActivity;
import com.brilanex.blueface.app.Peer;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.jsonbean.User;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the profile tests (issue 10): app start, a second account, pickers, images. */
public abstract class ProfileTestBase extends AppTestBase {

    /** Starts the app as a user does (welcome screen loads the config) and logs in. */
    protected static MainActivity start(String phone) {
        // The welcome screen loads the config and then starts the login screen; the login is only
        // done after that screen has appeared.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        awaitStarted(LoginActivity.class);
        login(phone, "123456");
        return awaitStarted(MainActivity.class);
    }

    /** Logs in again on the login screen and returns the user as the server now has it. */
    protected static User relogin(String phone, String password) {
        // Precondition: a tokenId must already be stored by an earlier login, otherwise old is
        // null and the comparison below throws.
        String old = Utils.getValue(RuntimeEnvironment.getApplication(), "tokenId");
        login(phone, password);
        // The reply is known to have arrived once the stored token differs from the old one; only
        // then does MainUser hold the server's current data.
        await("login reply", () -> !old.equals(Utils.getValue(RuntimeEnvironment.getApplication(), "tokenId")));
        return SystemConfig.MainUser;
    }

    /** Logs in, opens the Me tab and taps the head row, which opens profile editing. */
    protected static EditInfoActivity openEdit(String phone) {
        MainActivity main = start(phone);
        // re_profile switches to the Me tab and view_user is its head row; both have to be tapped
        // in that order.
        click(main, com.brilanex.blueface.app.R.id.re_profile);
        click(main, com.brilanex.blueface.app.R.id.view_user);
        return awaitStarted(EditInfoActivity.class);
    }

    /** Registers a new girl on the server directly (another person's phone), password 123456. */
    protected static void registerGirl(String phone) throws Exception {
        // The arguments after the phone number are field name and value pairs for the
        // registration.
        Peer.register(phone, "sex", "W", "city", "北京市.北京市", "nickName", "新人");
    }

    /** Turns wheel `wheel` of the picker dialog now shown to the item labelled `label`. */
    protected static void pick(int wheel, String label) {
        List<NumberPicker> wheels = new ArrayList<>();
        // The wheels are collected in view tree order, so wheel is their position in a depth-first
        // walk of the dialog.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class, wheels);
        NumberPicker p = wheels.get(wheel);
        int old = p.getValue();
        // The value is the minimum plus the label's index in the displayed values. For example,
        // with a minimum of 1, "C" at index 2 gives 3; a missing label makes indexOf return -1, so
        // v falls below the minimum and the assert fails, naming the label.
        int v = p.getMinValue() + Arrays.asList(p.getDisplayedValues()).indexOf(label);
        assertTrue(label, v >= p.getMinValue());
        p.setValue(v);
        NumberPicker.OnValueChangeListener l = shadowOf(p).getOnValueChangeListener();
        // setValue does not notify the listener, so the listener is called by hand with the old
        // and new value, as a user's scroll would.
        if (l != null) l.onValueChange(p, old, v);
    }

    /** Taps the picker dialog's confirm button. */
    protected static void confirmPicker() {
        Dialog d = ShadowDialog.getLatestDialog();
        List<Button> buttons = new ArrayList<>();
        find(d.getWindow().getDecorView(), Button.class, buttons);
        for (Button b : buttons) {
            // The button is matched by the platform's OK text, resolved through the dialog's own
            // context.
            if (b.getText().toString().equals(d.getContext().getString(android.R.string.ok))) {
                b.performClick();
                // Running the looper lets the confirm action finish before the caller checks its
                // effects.
                idle();
                return;
            }
        }
        throw new AssertionError("no confirm button");
    }

    /**
     * Adds v itself first when it matches, then descends into the children in order, so the list
     * is in pre-order.
     */
    protected static <T extends View> void find(View v, Class<T> cls, List<T> out) {
        if (cls.isInstance(v)) out.add(cls.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), cls, out);
        }
    }

    /** Writes a small real PNG, as a camera or the gallery would. */
    protected static void writeImage(File f) throws Exception {
        // Creates any missing parent folders, so the target may be in a directory that does not
        // exist yet.
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366CC);
        // try-with-resources closes the stream, so the file is complete once the method returns.
        try (FileOutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
}
