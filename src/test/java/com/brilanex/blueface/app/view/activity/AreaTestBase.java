/*
 * Static helpers, built on ProfileTestBase, for tests that drive a tab of the main screen, read
 * and tap its lists and popups, complete confirm screens started for a result, and act as a second
 * account on the server through Peer. A typical test opens a tab with tab(), inspects it with
 * list, rows and row, acts with tap or tapRow, answers a confirm screen with confirm(caller), and
 * uses as() to make changes from another phone. Every helper that acts calls idle() afterwards so
 * posted work has run before the test asserts anything.
 */
package com.brilanex.blueface.app.view.activity;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brilanex.blueface.app.MainActivity;
import com.brilanex.blueface.app.Peer;
import com.brilanex.blueface.app.R;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for issue 14's tests: a tab of the main screen, the confirm screens, another user on the server. */
public abstract class AreaTestBase extends ProfileTestBase {

    /** Starts the app, logs in and opens the tab of the bottom button `tabButton`; returns the tab's view. */
    protected static View tab(String phone, int tabButton, Class<? extends Fragment> cls) {
        // start is a base-class helper that returns the main screen for this phone.
        MainActivity main = start(phone);
        click(main, tabButton);
        // The first fragment in the manager that is an instance of cls wins. Its view is null if
        // that fragment has not created one yet.
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (cls.isInstance(f)) return f.getView();
        // Fails the test when no fragment of that class is attached.
        throw new AssertionError("no tab " + cls.getSimpleName());
    }

    protected static void tap(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The confirm screen `caller` opened for a result: shows it, taps OK and hands the result back. */
    protected static void confirm(Activity caller) {
        // Takes the caller's next pending for-result start and removes it, so a second call looks
        // at the start after it.
        ShadowActivity.IntentForResult r = shadowOf(caller).getNextStartedActivityForResult();
        // The null check runs first, so no pending start fails with the message below and not with
        // a NullPointerException.
        assertTrue("a confirm screen", r != null && r.intent.getComponent().getClassName().endsWith("Dialog"));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) load(r.intent.getComponent().getClassName());
        // The confirm screen is built from the same intent, so it reads the extras the caller put
        // in.
        Activity d = Robolectric.buildActivity(cls, r.intent).setup().get();
        click(d, R.id.btn_ok);
        // Passes the code and data the confirm screen set to the caller's onActivityResult,
        // matched by the original request intent. OK has to be clicked first, or there is no
        // result to pass.
        shadowOf(caller).receiveResult(r.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        idle();
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked one, so callers need no throws
     * clause.
     */
    private static Class<?> load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** The list inside a pull-to-refresh list (or the list itself). */
    protected static ListView list(View root, int id) {
        View v = root.findViewById(id);
        // Any other view is cast to ListView directly; a view that is neither kind throws
        // ClassCastException.
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    /** How many rows the list holds (header rows left out). */
    protected static int rows(ListView lv) {
        // For example, an adapter count of 5 with one header and no footer gives 4. A list with no
        // adapter yet counts as 0.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** Row i of the list as its adapter draws it. */
    protected static View row(ListView lv, int i) {
        // Adapter positions include the header rows, so i is shifted past them. A null convertView
        // makes the adapter build a fresh view that is not one of the list's children.
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    /** Taps row i of the list. */
    protected static void tapRow(ListView lv, int i) {
        // The position passed to the click handler includes the headers, and the id is i itself.
        // The view is the freshly built row from row().
        lv.performItemClick(row(lv, i), i + lv.getHeaderViewsCount(), i);
        idle();
    }

    /** The view of the popup window shown last. */
    protected static View popup() {
        // Fails with a NullPointerException if no popup window has been shown yet.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** One HTTP action as another person on their own phone (logs that phone in on the server, so never
     * the phone the app uses); returns the reply's param. */
    protected static JsonObject as(String phone, String type, String... kv) {
        // A new Peer is made for every call, so nothing is kept between calls.
        return new Peer(phone).http(type, kv);
    }

    protected static String userId(String phone) {
        // Builds a fresh Peer for the phone and returns its id field.
        return new Peer(phone).id;
    }
}
