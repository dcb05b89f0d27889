/*
 * Checks the first-login profile screen against the test server, field by field, and then what the
 * server holds afterwards. The profile test registers a fresh account so that nothing is filled
 * in. It then goes through rename, the birthday and city pickers, the sex popup and the head photo
 * in that order, because the done button stays disabled until every field is set. The head-photo
 * steps play the gallery, camera and crop apps: they write image files where the screen's intents
 * point and hand results back through the shadow activity. forResult takes intents off the
 * shadow's started-for-result queue until it finds the wanted action.
 */
package com.brilanex.blueface.app.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.brilanex.blueface.app.MainActivity;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.common.CityUtil;
import com.brilanex.blueface.app.common.DES;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FirstLoginActivityTest extends StartTestBase {

    /** S11: a user without a profile logs in, fills nickname, birthday, city, sex and head photo, then enters. */
    @Test
    public void firstLoginCompletesTheProfile() throws Exception {
        // Registers a new account through the API, so it has no nickname, birthday, city, sex or
        // head photo yet.
        post(HttpAction.Regedit, "phoneNumber", "13900000005", "password", DES.md5Pwd("123456"));
        // Storage permission is granted before the screen starts, because the photo steps write
        // and read image files.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login("13900000005", "123456");
        ActivityController<FirstLoginActivity> c = started(FirstLoginActivity.class);
        final FirstLoginActivity first = c.get();
        // No profile field is set yet, so the done button starts disabled.
        assertFalse(first.findViewById(R.id.btn_done).isEnabled());

        click(first, R.id.rl_nickname);
        final RenameActivity rename = started(RenameActivity.class).get();
        type(rename, R.id.et_name, "新朋友");
        click(rename, R.id.txt_right);
        await("nickname saved", rename::isFinishing);
        // The pause and resume cycle is what brings the nickname saved on the rename screen into
        // tv_nickname; the assert below depends on it.
        c.pause().resume();
        assertEquals("新朋友", text(first, R.id.tv_nickname));

        click(first, R.id.rl_birthday);
        // The birthday picker is confirmed with its finish button id and the date it opens on, so
        // only a non-null birthday is checked.
        confirmPicker(R.id.tv_finish, null);
        await("birthday saved", () -> SystemConfig.MainUser.getBirthday() != null);
        // The city row is tapped only once the level-one city list is non-empty, so the picker
        // opens with choices in it.
        await("city lists", () -> !CityUtil.getSP().getItemLv1().isEmpty());
        click(first, R.id.rl_city);
        // This picker has no id to use, so it is confirmed by its OK label. The first province and
        // city it opens on are accepted, and the server later reports them as the two names joined
        // by a dot.
        confirmPicker(0, first.getString(android.R.string.ok));
        await("city saved", () -> SystemConfig.MainUser.getCity() != null);
        click(first, R.id.rl_sex);
        // The girl item stores sex as "W", which both the local user and the server reply must
        // show.
        tapPopup(R.id.Layout_girl);
        await("sex saved", () -> "W".equals(SystemConfig.MainUser.getSex()));

        click(first, R.id.rl_head);
        tapPopup(R.id.Layout_pick_photo);
        // A 300x200 PNG in the cache folder plays the picked gallery image; its file uri comes
        // back as the data of the ACTION_PICK result.
        File photo = new File(first.getCacheDir(), "picked.png");
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", photo);
        ShadowActivity screen = shadowOf(first);
        screen.receiveResult(forResult(first, Intent.ACTION_PICK), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The pick result makes the screen ask for a crop. A 150x150 image is written to the path
        // of the crop intent's "output" uri, as a crop app would, before RESULT_OK is returned.
        Intent crop = forResult(first, "com.android.camera.action.CROP");
        ImageIO.write(new BufferedImage(150, 150, BufferedImage.TYPE_INT_RGB), "png", new File(((Uri) crop.getParcelableExtra("output")).getPath()));
        // Toasts are reset so that the await below matches only the toast raised by this upload.
        ShadowToast.reset();
        screen.receiveResult(crop, Activity.RESULT_OK, new Intent());
        await("head uploaded", () -> first.getString(R.string.tip_load_done).equals(toast()));

        // With all five fields set, the done button is enabled.
        assertTrue(first.findViewById(R.id.btn_done).isEnabled());
        click(first, R.id.btn_done);
        startedIntent(MainActivity.class);
        // Logging in again through the API reads the stored profile back, so each field is checked
        // on the server, not only on screen.
        JsonObject me = post(HttpAction.Login, "phoneNumber", "13900000005", "password", DES.md5Pwd("123456")).getAsJsonObject("param");
        assertEquals("新朋友", me.get("nickName").getAsString());
        assertEquals("北京市.北京市", me.get("city").getAsString());
        assertEquals("W", me.get("sex").getAsString());
        assertFalse(me.get("birthday").isJsonNull());
        assertTrue(me.get("headIconPath").getAsString().startsWith("/upload/"));
        // The server's head path must also be the one the in-app user now holds.
        assertEquals(me.get("headIconPath").getAsString(), SystemConfig.MainUser.getHeadIconPath());
    }

    /** S11: the camera gets a FileProvider address in a folder that exists, and the crop may read the photo there. */
    @Test
    public void headPhotoFromTheCameraIsCroppedAndUploaded() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login("13800000001", "123456");
        FirstLoginActivity first = Robolectric.buildActivity(FirstLoginActivity.class).setup().get();
        click(first, R.id.rl_head);
        tapPopup(R.id.Layout_take_photo);
        // The camera request's EXTRA_OUTPUT must be a content uri, not a file uri.
        Intent camera = forResult(first, MediaStore.ACTION_IMAGE_CAPTURE);
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", photo.getScheme());
        // the camera app writes to the FileProvider uri given (cache-path "." is the cache folder)
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png",
                new FileOutputStream(new File(first.getCacheDir(), photo.getPath().substring("/cache/".length()))));
        // A null result intent is returned, so the screen must rely on the uri it gave the camera.
        shadowOf(first).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = forResult(first, "com.android.camera.action.CROP");
        // The crop must read the very uri the camera wrote to, with the read grant flag set so the
        // crop app may open it.
        assertEquals(photo, crop.getData());
        assertTrue((crop.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        ImageIO.write(new BufferedImage(150, 150, BufferedImage.TYPE_INT_RGB), "png", new File(((Uri) crop.getParcelableExtra("output")).getPath()));
        ShadowToast.reset();
        shadowOf(first).receiveResult(crop, Activity.RESULT_OK, new Intent());
        await("head uploaded", () -> first.getString(R.string.tip_load_done).equals(toast()));
    }

    /** S11: opened while no one is logged in, the screen says so. */
    @Test
    public void withNoOneLoggedInTheScreenSaysSo() {
        // Clearing the static main user leaves no one logged in; the screen still sets up and only
        // toasts.
        SystemConfig.MainUser = null;
        Robolectric.buildActivity(FirstLoginActivity.class).setup();
        assertEquals("未登录", toast());
    }

    /** S11 check: the rename screen's confirm takes 1 to 15 chars. */
    @Test
    public void renameTakesOneToFifteenChars() {
        login("13800000001", "123456");
        RenameActivity rename = Robolectric.buildActivity(RenameActivity.class).setup().get();
        // Empty text disables confirm, and so does the sixteen-character name below, one past the
        // limit of fifteen.
        type(rename, R.id.et_name, "");
        assertFalse(rename.findViewById(R.id.txt_right).isEnabled());
        type(rename, R.id.et_name, "一二三四五六七八九十一二三四五六");
        assertFalse(rename.findViewById(R.id.txt_right).isEnabled());
        type(rename, R.id.et_name, "小");
        assertTrue(rename.findViewById(R.id.txt_right).isEnabled());
    }

    /** The intent the screen started for a result with this action. */
    private static Intent forResult(Activity a, String action) {
        ShadowActivity.IntentForResult r;
        // Each call removes one intent from the shadow's queue, so any intent skipped here is gone
        // for later calls. When the queue runs out the loop gets null and the test fails, naming
        // the action.
        while ((r = shadowOf(a).getNextStartedActivityForResult()) != null) {
            if (action.equals(r.intent.getAction())) return r.intent;
        }
        throw new AssertionError("no " + action);
    }
}
