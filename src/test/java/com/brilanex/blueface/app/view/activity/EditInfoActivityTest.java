/*
 * Robolectric tests of EditInfoActivity in which each test changes one profile field through its
 * picker, number dialog or linked screen, then waits for the save-success toast. Many tests then
 * log in again with relogin to check that the server kept the value. SystemConfig.MainUser is the
 * shared logged-in user that the screen reads and updates. The avatar tests answer each for-result
 * request in the gallery-or-camera-then-crop chain themselves, writing image files where the
 * screen will read them. openEdit, pick, confirmPicker, relogin, writeImage, find, text and toast
 * come from the base classes.
 */
package com.brilanex.blueface.app.view.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.jsonbean.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10, P5: editing my profile, each field saved on its own. */
public class EditInfoActivityTest extends ProfileTestBase {

    /**
     * Passes once the latest toast shows the save-success text.
     */
    private static void awaitSaved() {
        await("saved", () -> "保存成功".equals(toast()));
    }

    @Test
    public void changeMyAvatarWithAPictureFromTheGallery() throws Exception {
        EditInfoActivity edit = openEdit("13800000001");
        // Kept so the test can later check that the upload changed the path.
        String before = SystemConfig.MainUser.getHeadIconPath();
        // The permission is granted before the tap, so the pick path runs without a permission
        // request in the way.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(edit, R.id.rl_head);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.Layout_pick_photo).performClick();
        IntentForResult pickReq = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pickReq.intent.getAction());
        // writeImage puts an image at this cache path, which is then handed back as the picked
        // picture.
        File picked = new File(edit.getCacheDir(), "gallery/me.png");
        writeImage(picked);
        // Returning the file uri as the pick result makes the screen start its crop request next.
        shadowOf(edit).receiveResult(pickReq.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // No crop app runs, so the test writes the cropped image itself at the screen's
        // EXTRA_OUTPUT path.
        writeImage(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // With null result data, the screen has to read the crop from its output file.
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, null);
        awaitSaved();
        // The server is expected to answer with an /upload/ path for the new avatar.
        assertTrue(SystemConfig.MainUser.getHeadIconPath().startsWith("/upload/"));
        assertNotEquals(before, SystemConfig.MainUser.getHeadIconPath());
    }

    /** The camera gets a uri it can write into the app's cache; the crop app may read that uri; the screen may be killed meanwhile. */
    @Test
    public void changeMyAvatarWithAPhotoFromTheCamera() throws Exception {
        login("13800000002", "123456");
        // The controller is kept so the screen can be recreated between the crop request and its
        // result.
        ActivityController<EditInfoActivity> c = Robolectric.buildActivity(EditInfoActivity.class).setup();
        EditInfoActivity edit = c.get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(edit, R.id.rl_head);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.Layout_take_photo).performClick();
        IntentForResult shot = shadowOf(edit).getNextStartedActivityForResult();
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", out.getScheme());   // the camera app writes where the FileProvider's cache-path leads
        // Maps the content uri back to a file by stripping its "/cache/" prefix, for example a uri
        // path "/cache/shot.png" gives cacheDir/shot.png.
        try (OutputStream o = new FileOutputStream(new File(edit.getCacheDir(), out.getPath().substring("/cache/".length())))) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        shadowOf(edit).receiveResult(shot.intent, Activity.RESULT_OK, null);
        IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        // The crop is fed the same uri the camera wrote to.
        assertEquals(out, crop.intent.getData());
        assertTrue((crop.intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        writeImage(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        // recreate destroys the screen and builds a new one, and the crop result goes to the new
        // instance. Whatever the screen needs to finish the crop must therefore survive
        // recreation.
        c.recreate();
        shadowOf(c.get()).receiveResult(crop.intent, Activity.RESULT_OK, null);
        awaitSaved();
    }

    /** Opened with nobody logged in (the app restarted on this screen), it says so instead of crashing. */
    @Test
    public void openedWithNobodyLoggedInSaysSo() {
        // Clearing the shared user stands for a restart with nobody logged in.
        SystemConfig.MainUser = null;
        Robolectric.buildActivity(EditInfoActivity.class).setup();
        assertEquals("未登录", toast());
    }

    @Test
    public void setMyBirthdayOnTheDateWheels() {
        EditInfoActivity edit = openEdit("13800000001");
        click(edit, R.id.rl_birthday);
        pick(0, "1990年");
        pick(1, "6月");
        pick(2, "15日");
        // Tapping tv_finish on the wheels dialog confirms the date and triggers the save.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        awaitSaved();
        // Month and day are shown zero-padded.
        assertEquals("1990-06-15", text(edit, R.id.iv_birthday));
        User u = relogin("13800000001", "123456");
        // The server's stored Date is formatted back to compare it with the picked day.
        assertEquals("1990-06-15", new SimpleDateFormat("yyyy-MM-dd").format(u.getBirthday()));
    }

    @Test
    public void vipSetsCityAndHometownOnTheProvinceAndCityWheels() {
        EditInfoActivity edit = openEdit("13800000003");
        click(edit, R.id.rl_city);
        pick(0, "广东省");
        pick(1, "珠海市");
        confirmPicker();
        awaitSaved();
        // City is shown as province and city joined by a dot.
        assertEquals("广东省.珠海市", text(edit, R.id.iv_city));
        click(edit, R.id.rl_home);
        // Only the province wheel is turned; the stored hometown repeats it as the city, as
        // asserted below.
        pick(0, "上海市");
        confirmPicker();
        // The city save's success toast is still the latest, so awaitSaved would pass at once; the
        // test waits on the shared user's hometown instead.
        await("saved", () -> "上海市.上海市".equals(SystemConfig.MainUser.getHometown()));
        User u = relogin("13800000003", "123456");
        assertEquals("广东省.珠海市", u.getCity());
        assertEquals("上海市.上海市", u.getHometown());
    }

    /** A non-VIP user who already has a city is asked to buy VIP instead of getting the picker. */
    @Test
    public void nonVipCannotChangeACityAndIsSentToPay() {
        EditInfoActivity edit = openEdit("13800000001");
        click(edit, R.id.rl_city);
        Dialog ask = ShadowDialog.getLatestDialog();
        // The dialog's title has to match the string resource's text.
        assertEquals(edit.getString(R.string.album_del_comment_ask_novip), ((TextView) ask.findViewById(R.id.tv_title)).getText().toString());
        // btn_jump on this dialog is expected to lead to the pay screen.
        ask.findViewById(R.id.btn_jump).performClick();
        awaitStarted(PayActivity.class);
    }

    @Test
    public void setHeightAndWeightInTheirNumberDialogs() {
        EditInfoActivity edit = openEdit("13800000003");
        click(edit, R.id.rl_height);
        enterNumber("");   // confirmed empty: the server refuses it and the row shows the old height again
        await("refused", () -> "提示：请输入有效的数字".equals(toast()));
        // The refused value leaves the row showing the earlier height.
        assertEquals("178cm", text(edit, R.id.tv_height));
        click(edit, R.id.rl_height);
        enterNumber("181");
        awaitSaved();
        click(edit, R.id.rl_weihjt);
        enterNumber("75");
        // As with the hometown, the height save's toast is still showing, so the test waits for
        // the weight to reach the shared user.
        await("weight", () -> Integer.valueOf(75).equals(SystemConfig.MainUser.getWeight()));
        assertEquals("181cm", text(edit, R.id.tv_height));
        User u = relogin("13800000003", "123456");
        assertEquals(Integer.valueOf(181), u.getHeight());
        assertEquals(Integer.valueOf(75), u.getWeight());
    }

    /**
     * Types n into the first EditText of the latest AlertDialog and presses its positive button.
     * It fails with an index error if the dialog has no EditText.
     */
    private static void enterNumber(String n) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        List<EditText> fields = new ArrayList<>();
        find(d.getWindow().getDecorView(), EditText.class, fields);
        fields.get(0).setText(n);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void girlPicksHerCup() {
        EditInfoActivity edit = openEdit("13800000002");
        // Opens the row R.id.rl_cpu.
        click(edit, R.id.rl_cpu);
        pick(0, "D罩杯");
        confirmPicker();
        awaitSaved();
        User u = relogin("13800000002", "123456");
        assertEquals("D罩杯", u.getCup());
    }

    @Test
    public void pickChatTagAndNatureOnTheTagScreen() {
        EditInfoActivity edit = openEdit("13800000004");
        assertEquals(View.GONE, edit.findViewById(R.id.rl_cpu).getVisibility());   // a boy has no cup row
        click(edit, R.id.rl_chat_focus);
        SelectTagActivity tags = awaitStarted(SelectTagActivity.class);
        ((ViewGroup) tags.findViewById(R.id.tag_flow)).getChildAt(2).performClick();   // 电影
        // Tapping a tag saves it and finishes the tag screen, which is what this waits for.
        await("tag saved", tags::isFinishing);
        click(edit, R.id.rl_nature);
        tags = awaitStarted(SelectTagActivity.class);
        ((ViewGroup) tags.findViewById(R.id.tag_flow)).getChildAt(3).performClick();   // 可爱
        await("nature saved", tags::isFinishing);
        User u = relogin("13800000004", "123456");
        assertEquals("电影", u.getGambit());
        assertEquals("可爱", u.getNature());
    }

    @Test
    public void photoCellNicknamePasswordAndDoneLeadOn() {
        EditInfoActivity edit = openEdit("13800000001");
        // Removes every character except digits and the slash, so a label such as "x 2/5" becomes
        // "2/5".
        assertEquals("2/5", text(edit, R.id.tv_photon_num).replaceAll("[^0-9/]", ""));
        GridView grid = (GridView) edit.findViewById(R.id.grid_photon);
        // The grid's last cell is the add cell.
        grid.getChildAt(grid.getChildCount() - 1).performClick();   // the add cell
        awaitStarted(MyPhotoActivity.class);
        click(edit, R.id.rl_nickname);
        awaitStarted(RenameActivity.class);
        // txt_right on this screen leads to the change-password screen.
        click(edit, R.id.txt_right);
        awaitStarted(ModifyPwdActivity.class);
        click(edit, R.id.btn_done);
        // Done closes the edit screen straight away.
        assertTrue(edit.isFinishing());
    }
}
