package com.brilanex.blueface.app.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 拍照（可选裁剪），完成后回调得到的文件
 */
public class PhotoSelectUtils {

    public static final int REQ_TAKE_PHOTO = 10101;
    public static final int REQ_ZOOM_PHOTO = 10102;
    private static final String AUTHORITY = "com.brilanex.blueface.app.android7.fileprovider";

    public interface PhotoSelectListener {
        void onFinish(File outputFile, Uri outputUri);
    }

    private final Activity mActivity;
    private final PhotoSelectListener mListener;
    private final boolean mShouldCrop;
    private File mCameraFile;
    private Uri mCameraUri;
    private File mCropFile;

    public PhotoSelectUtils(Activity activity, PhotoSelectListener listener, boolean shouldCrop) {
        this.mActivity = activity;
        this.mListener = listener;
        this.mShouldCrop = shouldCrop;
    }

    private File newFile(String prefix) {
        File dir = new File(mActivity.getCacheDir(), "photo");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }

    private Uri toUri(File file) {
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(mActivity, AUTHORITY, file);
        }
        return Uri.fromFile(file);
    }

    /** 打开相机拍照 */
    public void takePhoto() {
        mCameraFile = newFile("camera_");
        mCameraUri = toUri(mCameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mActivity.startActivityForResult(intent, REQ_TAKE_PHOTO);
    }

    /** 在 onActivityResult 中调用 */
    public void attachToActivityForResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQ_TAKE_PHOTO) {
            if (mShouldCrop) {
                cropPhoto(mCameraUri);
            } else if (mListener != null) {
                mListener.onFinish(mCameraFile, mCameraUri);
            }
        } else if (requestCode == REQ_ZOOM_PHOTO) {
            if (mListener != null) {
                mListener.onFinish(mCropFile, Uri.fromFile(mCropFile));
            }
        }
    }

    private void cropPhoto(Uri input) {
        mCropFile = newFile("crop_");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(input, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, toUri(mCropFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mActivity.startActivityForResult(intent, REQ_ZOOM_PHOTO);
    }
}
