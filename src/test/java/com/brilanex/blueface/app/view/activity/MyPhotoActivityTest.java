/*
 * Drives the photo album screen end to end: adding photos through the camera or gallery and then
 * the crop app, moving the cover, deleting photos, a refused camera permission, and the process
 * being killed mid-flow. The setup grants the permissions and registers a camera activity. add
 * then plays every outside app: it writes a real PNG where the app's intent asks for one and feeds
 * the result back. Progress is read from the title's "n/5" counter and from the cover badges in
 * the grid.
 */
package com.brilanex.blueface.app.view.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.brilanex.blueface.app.AppTestBase;
import com.brilanex.blueface.app.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job A2: my photo album (at most 5): add by camera or gallery, set the cover, delete. */
public class MyPhotoActivityTest extends AppTestBase {

    @Before
    public void cameraAndPermissions() {
        // Grants the permissions up front, so only the permission test sees a prompt; that test
        // denies CAMERA again itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registers an activity for ACTION_IMAGE_CAPTURE in the shadow package manager, so a query
        // that resolves the capture intent finds one.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    private static MyPhotoActivity album(String phone) {
        login(phone, "123456");
        // Each call builds a fresh activity after logging in, so the grid is filled from that
        // account's photos on the server.
        return Robolectric.buildActivity(MyPhotoActivity.class).setup().get();
    }

    private static String title(Activity a) {
        return ((TextView) a.findViewById(R.id.txt_title)).getText().toString();
    }

    /** A small real image, as a camera or crop app writes it. */
    private static void image(OutputStream out) throws Exception {
        // PNG is lossless, so the quality argument of 100 is ignored; the image only has to be a
        // valid, decodable file.
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFFCC6633);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Closing the stream flushes the file before the result reaches the activity, which reads
        // the image right after.
        out.close();
    }

    /** The add cell, then the camera or the gallery, then the crop app, as the user and those apps answer. */
    private static void add(MyPhotoActivity a, boolean byCamera, int count) throws Exception {
        // count is both the number of grid cells before the tap and the photo total after the
        // upload. For example, with one photo the grid holds the photo plus the add cell, so count
        // 2 taps index 1 and then waits for the title "(2/5)".
        GridView grid = a.findViewById(R.id.grid_img);
        await("grid", () -> grid.getChildCount() == count);
        // The add cell is always the last cell while there are fewer than five photos, hence index
        // count - 1.
        grid.getChildAt(count - 1).performClick();
        idle();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(byCamera ? R.id.Layout_take_photo : R.id.Layout_pick_photo).performClick();
        idle();
        // The next started intent is the camera or gallery request that the popup menu item just
        // fired.
        Intent ask = shadowOf(a).getNextStartedActivity();
        if (byCamera) {
            // the camera app writes to the FileProvider uri given (external-path "." is the storage root)
            Uri out = ask.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            image(new FileOutputStream(new File(Environment.getExternalStorageDirectory(), out.getLastPathSegment())));
            // The camera returns no data intent, because the picture is already in the file named
            // by EXTRA_OUTPUT.
            shadowOf(a).receiveResult(ask, Activity.RESULT_OK, null);
        } else {
            File picked = new File(a.getCacheDir(), "picked.png");
            image(new FileOutputStream(picked));
            // The gallery answers with the chosen file's uri as the intent data, the way a picker
            // does.
            shadowOf(a).receiveResult(ask, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        }
        // A crop request must follow either source; its EXTRA_OUTPUT is a uri whose path is used
        // directly as a file path for the cropped image.
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        image(new FileOutputStream(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
        // The title counter only changes after the upload, so waiting on it makes sure the next
        // add starts from the new grid.
        await("uploaded", () -> title(a).equals("我的照片(" + count + "/5)"));
    }

    @Test
    public void addPhotosByCameraAndGalleryUpToFive() throws Exception {
        MyPhotoActivity a = album("13800000003");   // one photo
        assertEquals("我的照片(1/5)", title(a));
        add(a, true, 2);
        add(a, false, 3);
        add(a, false, 4);
        add(a, false, 5);
        GridView grid = a.findViewById(R.id.grid_img);
        idle();
        // At five photos the add cell is dropped, so there are exactly five cells and the fifth is
        // a photo cell whose add label is hidden.
        assertEquals(5, grid.getChildCount());   // no add cell any more
        assertEquals(View.GONE, grid.getChildAt(4).findViewById(R.id.tv_add).getVisibility());
    }

    /**
     * Returns whatever dialog the tap opened. It is a support AlertDialog with buttons for a
     * deletable photo, and a framework AlertDialog with only a message when the last photo is
     * tapped.
     */
    private static Dialog tapPhoto(MyPhotoActivity a, int i) {
        ((GridView) a.findViewById(R.id.grid_img)).getChildAt(i).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static int cover(GridView grid, int i) {
        return grid.getChildAt(i).findViewById(R.id.tv_cover).getVisibility();
    }

    /** Set the second photo as cover, delete the first; the last one left cannot be deleted. A deleted cover passes to the first photo. */
    @Test
    public void setCoverDeleteAndKeepTheLastPhoto() throws Exception {
        // Account 13800000001 starts with two photos and the first is the cover; NEUTRAL sets the
        // cover, POSITIVE deletes.
        MyPhotoActivity a = album("13800000001");   // two photos, the first is the cover
        GridView grid = a.findViewById(R.id.grid_img);
        ((AlertDialog) tapPhoto(a, 1)).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        await("cover moved", () -> grid.getChildAt(1).findViewById(R.id.tv_cover).getVisibility() == View.VISIBLE
                && grid.getChildAt(0).findViewById(R.id.tv_cover).getVisibility() == View.GONE);

        ((AlertDialog) tapPhoto(a, 0)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting photo 0 leaves the old photo 1, which holds the cover, at index 0; the title
        // drops to (1/5) and the user keeps one path.
        await("deleted", () -> title(a).equals("我的照片(1/5)"));
        assertEquals(1, com.brilanex.blueface.app.SystemConfig.MainUser.getPhotoPaths().length);
        assertEquals(View.VISIBLE, cover(grid, 0));   // the cover moved up with its photo

        // With one photo left the tap opens a message-only dialog instead of the options, so the
        // last photo cannot be removed.
        android.app.AlertDialog refused = (android.app.AlertDialog) tapPhoto(a, 0);
        assertEquals("无法删除，相册中至少保留一张图片作为封面", shadowOf(refused).getMessage().toString());

        // Adds a second photo from the gallery so that a non-first photo can be made the cover and
        // then deleted.
        add(a, false, 2);
        ((AlertDialog) tapPhoto(a, 1)).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        await("cover set", () -> cover(grid, 1) == View.VISIBLE);
        // A second, separate album instance loads from the server: two photos plus the add cell
        // make three cells, and the cover on index 1 shows that it was saved.
        GridView again = Robolectric.buildActivity(MyPhotoActivity.class).setup().get().findViewById(R.id.grid_img);
        await("opened again", () -> again.getChildCount() == 3 && cover(again, 1) == View.VISIBLE);
        ((AlertDialog) tapPhoto(a, 1)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting the cover photo leaves one photo, and the cover badge passes to the one left at
        // index 0.
        await("cover deleted", () -> title(a).equals("我的照片(1/5)"));
        assertEquals(View.VISIBLE, cover(grid, 0));
    }

    /** Camera refused once: take photo asks again, with a hint. */
    @Test
    public void takePhotoAsksAgainAfterTheCameraWasRefused() {
        // With no photos the add cell is cell 0, which is why the test taps the first child.
        MyPhotoActivity a = album("13800000004");   // no photos: the add cell comes first
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // Sets the rationale flag to true, so the screen shows the hint toast and then requests
        // CAMERA again rather than failing silently.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        ((GridView) a.findViewById(R.id.grid_img)).getChildAt(0).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.Layout_take_photo).performClick();
        assertEquals("请开通相机和文件读写权限，否则无法正常使用本应用！", toast());
        // The first requested permission is CAMERA, which shows that tapping take photo started a
        // new request.
        assertEquals(Manifest.permission.CAMERA, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
    }

    /** The system kills the album while the camera, then the crop app, is open; the photo is still added. */
    @Test
    public void photoIsAddedThoughTheAlbumWasKilledMeanwhile() throws Exception {
        login("13800000002", "123456");
        // This account has one photo, so cell 1 is the add cell and the expected total afterwards
        // is 2/5.
        ActivityController<MyPhotoActivity> c = Robolectric.buildActivity(MyPhotoActivity.class).setup();
        ((GridView) c.get().findViewById(R.id.grid_img)).getChildAt(1).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.Layout_take_photo).performClick();
        Intent ask = shadowOf(c.get()).getNextStartedActivity();
        image(new FileOutputStream(new File(Environment.getExternalStorageDirectory(), ((Uri) ask.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment())));
        // recreate replaces the activity as the system would after killing it; the results arrive
        // at the new instance, so the pending camera file and crop target must survive in saved
        // state.
        c.recreate();
        shadowOf(c.get()).receiveResult(ask, Activity.RESULT_OK, null);
        Intent crop = shadowOf(c.get()).getNextStartedActivity();
        image(new FileOutputStream(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        c.recreate();
        shadowOf(c.get()).receiveResult(crop, Activity.RESULT_OK, null);
        // The upload finishes on the rebuilt instance, so the title is read from c.get() and not
        // from the first activity.
        await("uploaded", () -> title(c.get()).equals("我的照片(2/5)"));
    }
}
