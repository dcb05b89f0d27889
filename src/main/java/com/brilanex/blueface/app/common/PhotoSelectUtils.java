/*
 * Opens the camera to save a photo into a new file under the app cache, then reports that file and
 * its Uri when the result comes back. takePhoto must run first to set mCameraFile and mCameraUri.
 * The host Activity must then forward onActivityResult to attachToActivityForResult. The same
 * instance has to live between the two calls, because the file and Uri are kept only in its
 * fields.
 */
package com.brilanex.blueface.app.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 拍照，完成后回调得到的文件（唯一调用者不裁剪：shouldCrop 为 false）
 */
public class PhotoSelectUtils {

    /**
     * Request code checked in attachToActivityForResult; it must not clash with other request
     * codes the host Activity uses.
     */
    private static final int REQ_TAKE_PHOTO = 10101;
    /**
     * Passed to FileProvider.getUriForFile, which needs a provider registered under this authority
     * with a path that covers the cache photo directory.
     */
    private static final String AUTHORITY = "com.brilanex.blueface.app.android7.fileprovider";

    public interface PhotoSelectListener {
        void onFinish(File outputFile, Uri outputUri);
    }

    private final Activity mActivity;
    private final PhotoSelectListener mListener;
    private File mCameraFile;
    private Uri mCameraUri;

    public PhotoSelectUtils(Activity activity, PhotoSelectListener listener, boolean shouldCrop) {
        this.mActivity = activity;
        this.mListener = listener;
    }

    /** 打开相机拍照 */
    public void takePhoto() {
        File dir = new File(mActivity.getCacheDir(), "photo");
        dir.mkdirs();
        // The timestamp gives each shot its own name, so earlier photos are not overwritten.
        mCameraFile = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
        mCameraUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(mActivity, AUTHORITY, mCameraFile) : Uri.fromFile(mCameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
        // Lets the camera app write the photo through the granted Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mActivity.startActivityForResult(intent, REQ_TAKE_PHOTO);
    }

    /** 在 onActivityResult 中调用 */
    public void attachToActivityForResult(int requestCode, int resultCode, Intent data) {
        // Cancelled shots and other request codes are ignored, so the listener runs only after a
        // completed capture.
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_TAKE_PHOTO) {
            mListener.onFinish(mCameraFile, mCameraUri);
        }
    }
}
