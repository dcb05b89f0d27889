/*
 * Drives the selfie verification screen end to end, opening it from the main screen's profile tab.
 * The passing case first gives the new account an album photo through the same batch upload
 * request the photo screen sends and logs in again. It then fills the form, grants the camera
 * permission and acts as the camera: it writes an image where the capture intent asks and returns
 * RESULT_OK. The other cases check the refusals that come before any camera is opened.
 */
package com.brilanex.blueface.app.view.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brilanex.blueface.app.MainActivity;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.net.http.NetClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10, P9: a new girl verifies her identity with a selfie, opened from the Me tab. */
public class VerifyActivityTest extends ProfileTestBase {

    /**
     * The profile tab is clicked before the verify entry because the entry is on that tab;
     * awaitStarted then hands back the screen that the click started.
     */
    private static VerifyActivity openVerify(MainActivity main) {
        click(main, R.id.re_profile);
        click(main, R.id.view_girl_audit);
        return awaitStarted(VerifyActivity.class);
    }

    /**
     * The send button's label is the screen's visible state. The tests read it to follow the steps
     * from the start label, to under review, to done.
     */
    private static String button(VerifyActivity v) {
        return ((TextView) v.findViewById(R.id.btn_send)).getText().toString();
    }

    @Test
    public void verifyWithASelfieThenTheReviewPasses() throws Exception {
        registerGirl("13900000021");
        MainActivity main = start("13900000021");
        // she has one photo in her album (as MyPhotoActivity uploads it)
        File photo = new File(main.getCacheDir(), "album.png");
        writeImage(photo);
        RequestParams p = new RequestParams();
        p.put("albumPhoto", photo);
        // A one-element array lets the anonymous callback set a flag that the lambda given to
        // await can read, since captured locals must be effectively final.
        final boolean[] up = new boolean[1];
        new NetClient(main).post(HttpAction.UploadPhotoBatch, p, new HttpResponseCallback() {
            @Override
            public void onResponseSuccess(JSONObject data) { up[0] = true; }

            @Override
            public void onResponseFailure(String errorCode, String info) { }
        });
        // The new login waits for this, so the upload has finished before the session starts
        // again.
        await("album photo", () -> up[0]);
        relogin("13900000021", "123456");

        VerifyActivity v = openVerify(main);
        assertEquals("开始自拍", button(v));
        type(v, R.id.et_usertel, "girl_wx_21");
        ((CheckBox) v.findViewById(R.id.cb_agree)).setChecked(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(v, R.id.btn_send);
        // The started-for-result requests are drained one at a time until one carries
        // ACTION_IMAGE_CAPTURE. If the queue runs dry, camera is null, the dereference below
        // throws, and the test fails.
        IntentForResult camera;   // screens the earlier steps started may still be queued ahead of it
        do camera = shadowOf(v).getNextStartedActivityForResult();
        while (camera != null && !MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.intent.getAction()));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera writes the picture where the app asked (a FileProvider uri under cache-path "cache")
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri's path starts with "/cache/", and stripping that leaves a name relative
        // to the cache directory; for example, a path "/cache/x.jpg" becomes cacheDir/x.jpg. The
        // file is written before the result is delivered, so the picture is in place when
        // RESULT_OK arrives.
        writeImage(new File(v.getCacheDir(), out.getPath().substring("/cache/".length())));
        shadowOf(v).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The two waits run in order, so the label must pass through the under-review text before
        // it reaches the done text.
        await("under review", () -> "审核中".equals(button(v)));
        await("review passed", () -> "认证完成".equals(button(v)));   // the server's IdentResult push
    }

    /** A WeChat id under 3 characters is refused; with no album photo she is sent to add one first. */
    @Test
    public void shortWechatIdOrNoAlbumPhotoStopsTheSelfie() throws Exception {
        registerGirl("13900000022");
        VerifyActivity v = openVerify(start("13900000022"));
        // Two characters fail the length check and raise a toast; the next try with three
        // characters passes it.
        type(v, R.id.et_usertel, "ab");
        click(v, R.id.btn_send);
        assertEquals("必须输入有效的微信号", toast());
        type(v, R.id.et_usertel, "abc");
        click(v, R.id.btn_send);
        // With a valid id but no album photo, a dialog is shown instead of the camera, and its
        // jump button leads to the photo screen.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("至少需要在相册里上传一张照片，这张照片会作为封面展现给其他会员",
                ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        d.findViewById(R.id.btn_jump).performClick();
        awaitStarted(MyPhotoActivity.class);
    }

    /** Only an unverified girl reaches the screen: a verified girl and a boy get a toast. */
    @Test
    public void verifiedGirlAndBoyAreNotSentToVerify() {
        // These accounts are used without being registered first. The first is already verified
        // and the second, after relogin, is a boy.
        MainActivity main = start("13800000001");
        click(main, R.id.re_profile);
        click(main, R.id.view_girl_audit);
        assertEquals("您已完成认证", toast());
        relogin("13800000003", "123456");
        // relogin keeps the same main screen, so only the verify entry is clicked again.
        click(main, R.id.view_girl_audit);
        assertEquals("男主播认证暂未开启", toast());
    }
}
