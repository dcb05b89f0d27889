/*
 * Robolectric tests that log in as one seeded account, open another user's profile screen and then
 * work the album list reached from it and the profile's photo viewers. Each test starts through
 * profile(), which stores the activity controller in a field so closeProfile can tear the screen
 * down after every test. The RealSleep shadow, installed through @Config for the whole class,
 * makes sleep block for real off the main thread. The tests lean on AppTestBase helpers (login,
 * click, await, awaitStarted, idle, toast) to drive the UI and wait for server replies.
 */
package com.brilanex.blueface.app.view.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilanex.blueface.app.AppTestBase;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.net.AddrUtils;
import com.brilanex.blueface.app.view.dialog.ImageLookDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.util.Arrays;

import gallery.demo.com.gallery.model.GalleryPhotoModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Jobs A1 (one user's posts) and A3 (profile photos), from another user's profile. */
@Config(shadows = AlbumJobsTest.RealSleep.class)
public class AlbumJobsTest extends AppTestBase {

    /**
     * SystemClock.sleep as on a device: a background thread really waits. (Robolectric only moves
     * its clock, so the profile's photo auto-play thread would flood the main looper.)
     */
    @Implements(value = SystemClock.class, isInAndroidSdk = false)
    public static class RealSleep extends ShadowPausedSystemClock {
        /**
         * On the main looper it keeps Robolectric's paused clock, so main-thread timing stays
         * under the test's control. Any other thread blocks with Thread.sleep for the given
         * milliseconds.
         */
        @Implementation
        protected static void sleep(long ms) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ShadowPausedSystemClock.sleep(ms);
            } else {
                // Re-setting the interrupt flag lets a looping caller see the interruption and
                // stop instead of losing it here.
                try { Thread.sleep(ms); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
            }
        }
    }

    private ActivityController<UserInfoActivity> page;

    @After
    public void closeProfile() {
        // The controller's lifecycle calls have to run in this order: pause, then stop, then
        // destroy.
        page.pause().stop().destroy();   // stops the auto-play thread
    }

    /**
     * Logs in, then builds the profile screen with the wanted user passed as the "userId" extra;
     * setup() runs create, start and resume. The profile counts as loaded once the first pager
     * image view can be found.
     */
    private UserInfoActivity profile(String userId) {
        login("13800000003", "123456");
        page = Robolectric.buildActivity(UserInfoActivity.class, new Intent().putExtra("userId", userId)).setup();
        UserInfoActivity info = page.get();
        await("profile", () -> info.findViewById(R.id.pager_image1) != null);
        return info;
    }

    @Test
    public void viewASecondUsersPosts() {
        UserInfoActivity info = profile("u1002");
        click(info, R.id.rl_album_more);
        AlbumActivity album = awaitStarted(AlbumActivity.class);
        // The album screen's title is expected to name the other user's posts.
        assertEquals("晓晓的动态", ((TextView) album.findViewById(R.id.txt_title)).getText().toString());
        ListView lv = ((PullToRefreshListView) album.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        await("posts", () -> lv.getAdapter().getCount() == 2 && lv.getChildCount() == 2);   // header + 晓晓's one post
        View row = lv.getChildAt(1);
        assertEquals("新做的蛋糕，好吃！", ((TextView) row.findViewById(R.id.tv_msg)).getText().toString());
        // The third photo cell of this post is expected to stay hidden.
        assertEquals(View.GONE, row.findViewById(R.id.iv_photo3).getVisibility());

        click(album, R.id.iv_photo2);   // a photo opens the viewer
        assertEquals(View.VISIBLE, album.findViewById(R.id.photo_gallery_view).getVisibility());

        ((PullToRefreshListView) album.findViewById(R.id.pull_refresh_list)).setRefreshing();   // pull down
        while (lv.getAdapter().getCount() == 2) shadowOf(Looper.getMainLooper()).runOneTask();   // reload sent, no reply yet
        // The loop above runs main-looper tasks one at a time and stops at the first task that
        // changes the adapter count, while the reload is still waiting for its reply. At that
        // moment the ListView's own count must already match the adapter.
        assertEquals("list told of the cleared rows", lv.getAdapter().getCount(), lv.getCount());   // else ListView throws on layout
        // When the reply arrives, the list is expected to hold the header and the same single post
        // again.
        await("reloaded", () -> lv.getAdapter().getCount() == 2 && lv.getChildCount() == 2);
    }

    @Test
    public void browseProfilePhotos() {
        UserInfoActivity info = profile("u1001");
        // Tapping a profile pager image should open the in-screen gallery overlay.
        click(info, R.id.pager_image2);
        assertEquals(View.VISIBLE, info.findViewById(R.id.photo_gallery_view).getVisibility());

        // ImageLookDialog (no caller in the app) shows the same photos in a window of its own
        String root = AddrUtils.getRootURL();
        // The dialog gets 0, two photo URLs under the server root and the profile's first pager
        // image view.
        ImageLookDialog dialog = new ImageLookDialog(info, 0, Arrays.asList(new GalleryPhotoModel(root + "/upload/seed_photo_1a.png"),
                new GalleryPhotoModel(root + "/upload/seed_photo_1b.png")), (ImageView) info.findViewById(R.id.pager_image1));
        dialog.show();
        // Runs the work that show() posted before the dialog's views are inspected.
        idle();
        View gallery = dialog.findViewById(R.id.photo_gallery_view);
        assertEquals(View.VISIBLE, gallery.getVisibility());
        ViewPager pager = find((ViewGroup) gallery);
        // One pager page for each of the two photo models.
        assertEquals(2, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();   // a tap on the photo closes it
        idle();
        assertFalse(dialog.isShowing());
    }

    /**
     * Depth-first search of g's descendants in child order. It returns the first ViewPager it
     * meets, at any depth.
     */
    private static ViewPager find(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof ViewPager) return (ViewPager) v;
            if (v instanceof ViewGroup && find((ViewGroup) v) != null) return find((ViewGroup) v);
        }
        // Null when no descendant of g is a ViewPager.
        return null;
    }
}
