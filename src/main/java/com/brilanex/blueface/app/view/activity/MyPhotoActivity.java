/*
 * Manages the user's photo album on one screen: a grid of server photos where the user can add,
 * delete or choose a cover photo. Adding runs a chain of steps: a popup picks camera or gallery,
 * each behind a runtime permission check, then the result is cropped, compressed with Luban and
 * uploaded. Each server reply updates two parallel records: `photoPaths` holds full URLs for the
 * grid, while `SystemConfig.MainUser` holds the bare keys. Each full URL is the root URL plus a
 * key, so other methods strip the root URL to get the key back. `nMainIndex` tracks the cover's
 * position in `photoPaths` and must be adjusted whenever that list changes.
 */
package com.brilanex.blueface.app.view.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.UserOperate;
import com.brilanex.blueface.app.adpter.GridViewAdapter;
import com.brilanex.blueface.app.common.BitmapUtil;
import com.brilanex.blueface.app.common.FileUtils;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.jsonbean.User;
import com.brilanex.blueface.app.net.AddrUtils;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.qq.Util;
import com.brilanex.blueface.app.view.BaseActivity;
import com.brilanex.blueface.app.view.dialog.WarnTipDialog;
import com.brilanex.blueface.app.widght.SelectPicPopupWindow;
import com.zhy.base.fileprovider.FileProvider7;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Activity that implements the grid adapter's add and long-click callbacks, and a click listener
 * for the back control.
 */
public class MyPhotoActivity extends BaseActivity implements View.OnClickListener, GridViewAdapter.AddClickCallBack {

    private TextView        txt_tip;
    private GridView        grid_img;

    /**
     * Full photo URLs in grid order. The same list object is handed to the adapter, and each
     * change to it here is followed by `notifyDataSetChanged`.
     */
    private ArrayList<String> photoPaths = new ArrayList<String>();
    private ArrayList<String> zoomPhotoPaths = new ArrayList<String>();
    private GridViewAdapter mAdpter;
    /**
     * Full URL of the photo picked for deletion. It is set before `deletePic` runs and read again
     * inside that method's server callback.
     */
    private String delPhotoPath;
    /**
     * Index into `photoPaths` of the cover photo, kept in step with the adapter's highlighted
     * cell.
     */
    private int nMainIndex = 0;
    private WarnTipDialog Tipdialog ;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_myphoto);
        super.onCreate(savedInstanceState);
        // The system may kill this screen while the camera or crop app is open; their output files
        // come back from the saved state.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("photoPath");
            finalFileUri = savedInstanceState.getParcelable("cropUri");
        }
    }

    /**
     * Saves the two output locations that `onCreate` restores, under the same keys, so a camera or
     * crop result can still be found after the process is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", mCurrentPhotoPath);
        outState.putParcelable("cropUri", finalFileUri);
    }

    /**
     * The adapter is bound to the still-empty `photoPaths` here; `initView` fills the list later.
     */
    @Override
    protected void initControl() {
        txt_tip = (TextView)findViewById(R.id.tv_tip);
        grid_img = (GridView)findViewById(R.id.grid_img);
        String tipStr = getString(R.string.photo_tip1);
        txt_tip.setText(""+tipStr);
        mAdpter = new GridViewAdapter(context,photoPaths,5);
        grid_img.setAdapter(mAdpter);
    }
    
    /**
     * Dismisses the confirmation dialog built in `initView`, so its window does not outlive the
     * activity.
     */
    @Override
    protected void onDestroy() {
    	Tipdialog.dismiss();
    	super.onDestroy();
    }

    /**
     * Rebuilds the grid from `MainUser`. Each key gets the root URL prepended, and the cover is
     * found by a case-insensitive key match. For example, keys [a, b, c] with room photo "B" give
     * `nMainIndex` 1; with no match the adapter highlights cell 0.
     */
    @Override
    protected void initView() {
        User user = SystemConfig.MainUser;
        photoPaths.clear();
        if(user.getPhotoPaths()!=null && user.getPhotoPaths().length>0){
            int nIndex = 0;
            boolean bExist = false;
            for(String key:user.getPhotoPaths()){
                photoPaths.add(AddrUtils.getRootURL() + key);
                if (key.equalsIgnoreCase(user.getRoomPhotoPath())){
                    nMainIndex = nIndex;
                    mAdpter.setCurSelect(nMainIndex);
                    bExist = true;
                }

                nIndex ++;
            }

            if (!bExist){
                mAdpter.setCurSelect(0);
            }
        }
        mAdpter.notifyDataSetChanged();
        // The title shows the current photo count next to the number 5, the same number given to
        // the adapter.
        txt_title.setText(String.format(getString(R.string.photo_title),photoPaths.size(),5));
        String tipMsg = "是否确定从相册中移除所选照片？";
        // Confirmation dialog whose OK listener is `onTipClick`.
        Tipdialog = new WarnTipDialog(context,tipMsg);
        Tipdialog.setOkButtonText("确认");
        Tipdialog.setCancelButtonText("取消");
        Tipdialog.setBtnOkLinstener(onTipClick);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        txt_back.setOnClickListener(this);
        mAdpter.setAddClickCallBack(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:{
                Utils.finish(this);
            }break;
        }
    }

    /**
     * Both a tap and a long press on a cell go to `clickOnePhoto`.
     */
    @Override
    public void onAddClicked(View v, int position) {
        clickOnePhoto(position);
    }

    @Override
    public boolean onLongClieked(View v, int position) {
        clickOnePhoto(position);
        return false;
    }

    /**
     * A position equal to the photo count is the cell after the last photo, so it opens the
     * add-photo popup. With 3 photos, cells 0 to 2 are photos and cell 3 adds one. On a photo
     * cell, a dialog offers delete, cover and cancel, but only if more than one photo exists; with
     * exactly one, a message says one photo must remain as the cover.
     */
    void clickOnePhoto(final int position){
        if (position == photoPaths.size()){
            // 实例化SelectPicPopupWindow
            menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
            // 显示窗口
            menuWindow.showAtLocation((View) this.findViewById(R.id.main),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
        }else{
            if (photoPaths.size()>1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context , R.style.Theme_AppCompat_Light_Dialog_Alert);
                builder.setTitle("操作相片");
                builder.setMessage("是否删除照片？或设置为封面？");
                builder.setPositiveButton("删除照片", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The chosen URL is stored in a field because `deletePic`'s server
                        // callback looks it up again later.
                        delPhotoPath = photoPaths.get(position);
                        deletePic();
                    }
                });
                // The set-as-cover button is left off when the tapped photo is already the cover.
                if (nMainIndex!=position) {
                    builder.setNeutralButton("设为封面", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            setMainPic(position);
                        }
                    });
                }
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                builder.create().show();
            }else{
                Util.showResultDialog(context,"无法删除，相册中至少保留一张图片作为封面","提示");
            }
        }
    }

    /**
     * Only a `which` value of 1 calls `deletePic`, which reuses whatever `delPhotoPath` holds; any
     * value dismisses the dialog.
     */
    private DialogInterface.OnClickListener onTipClick = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which != 0){
                if(which == 1){
                    deletePic();
                }
            }
            Tipdialog.dismiss();
        }
    };

    /**
     * Handles the three steps of adding a photo; results other than `RESULT_OK` are ignored.
     * Camera and gallery results both set `curSelectUri` and go through `checkFilePermission` to
     * the crop step; the crop result goes on to compression and upload.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK){
            if (requestCode == UserOperate.TakePhoto.getValue()) {
                // The camera reply carries no image, so the Uri is rebuilt from the file path
                // chosen in `showCamera`, which may have been restored in `onCreate`.
                curSelectUri = FileProvider7.getUriForFile(MyPhotoActivity.this, new File(mCurrentPhotoPath));
                checkFilePermission();
            }else if(requestCode == UserOperate.SelectPicture.getValue()) {
                curSelectUri = data.getData();
                checkFilePermission();
            }else if (requestCode == UserOperate.CropSmallPicture.getValue()) {
                // `finalFileUri` is the output location set in `startPhotoZoom`; a `null` file
                // means it could not be resolved, and only a toast is shown.
                File newFile = FileUtils.uriToFile(finalFileUri, context);
                if(newFile == null){
                    Utils.showShortToast(context, "缩放后的图片无法识别：" + finalFileUri.toString());
                }else {
                    compressImage(newFile);
                }
            }
        }
    }

    /**
     * Each request code resumes the step that asked for permission. Only `grantResults[0]` is
     * checked, which for the camera request is the `CAMERA` entry.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == UserOperate.RequestPermissions_Camera.getValue()){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showCamera();
            } else {
                Toast.makeText(this, "相机权限禁用了。请务必开启相机权", Toast.LENGTH_SHORT).show();
            }
        }else if (requestCode == UserOperate.RequestPermissions_Photos.getValue()){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openPhotos();
            } else {
                Toast.makeText(context, "文件访问权限禁用了。请务必开启文件访问权限", Toast.LENGTH_SHORT).show();
            }
        }else if (requestCode == UserOperate.RequestPermissions_File.getValue()){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Resumes cropping with the Uri stored before the permission request was made.
                startPhotoZoom(curSelectUri);
            } else {
                Toast.makeText(context, "文件访问权限禁用了。请务必开启文件访问权限", Toast.LENGTH_SHORT).show();
            }
        }else {
            // Request codes not handled here go to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //--------------------------------操作头像-开始----------------------------------------
    private SelectPicPopupWindow menuWindow; //自定义的头像选择框

    String path = Environment.getExternalStorageDirectory() + "/" + "Android/data/com.vto.blackface.app/files/";
    File mCameraFile = new File(path, "IMAGE_FILE_NAME.jpg");
    File mGalleryFile = new File(path, "IMAGE_GALLERY_NAME.jpg");
    String curSelectFile ;
    private Uri curSelectUri ;//当前选择的临时文件Uri
    private Uri finalFileUri ;//裁剪后输出的图片文件Uri
    /**
     * Written by `showCamera` and saved in `onSaveInstanceState`.
     */
    private String mCurrentPhotoPath;//当前拍照的结果文件名（包含路径）
    /**
     * On Android M and later, the camera needs both `CAMERA` and `WRITE_EXTERNAL_STORAGE`, because
     * the photo is written to external storage. Below M, permissions are granted at install time,
     * so the camera opens directly. The rationale toast does not stop the request that follows it.
     */
    private void checkCamearPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 先判断有没有权限
            int checkCameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            int checkFilePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkCameraPermission == PackageManager.PERMISSION_GRANTED && checkFilePermission == PackageManager.PERMISSION_GRANTED) {
                showCamera();
            } else {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                        || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    Utils.showShortToast(context,"请开通相机和文件读写权限，否则无法正常使用本应用！");
                }
                // 弹出对话框提示用户是否开启
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, UserOperate.RequestPermissions_Camera.getValue());
            }
        }else{
            showCamera();
        }
    }

    /**
     * Requires `READ_EXTERNAL_STORAGE` on M and later before the gallery opens; the reply comes
     * back in `onRequestPermissionsResult` under `RequestPermissions_Photos`.
     */
    private void checkPhotosPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 先判断有没有权限
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // As on the camera path, the request is still made after the rationale toast.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)){
                    Utils.showShortToast(context,"请开通相册访问权限，否则无法正常使用本应用！");
                }
                // 弹出对话框提示用户是否开启
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, UserOperate.RequestPermissions_Photos.getValue());
            }else{
                openPhotos();
            }
        }else{
            openPhotos();
        }
    }

    /**
     * 为弹出窗口实现监听类
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        // The popup is dismissed before either path starts, so it does not stay over the
        // permission dialog or the next screen.
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.Layout_take_photo:
                    checkCamearPermission();
                    break;
                case R.id.Layout_pick_photo:
                    checkPhotosPermission();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Does nothing if no app can handle image capture. The output file takes a per-second
     * timestamp name in the external storage root, so two shots in the same second share one file.
     * Its path is kept for `onActivityResult`.
     */
    public void showCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 确保有相机能处理Intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // 创建用于保存照片的文件
            String format = "yyyyMMdd-HHmmss";
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
            String fileName = sdf.format(new Date()) + ".png";

            File photo = new File(Environment.getExternalStorageDirectory(), fileName);
            mCurrentPhotoPath = photo.getAbsolutePath();

            // The camera app receives the file as a Uri built by `FileProvider7` and writes the
            // photo through it.
            Uri photoURI = FileProvider7.getUriForFile(this, photo);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            startActivityForResult(takePictureIntent, UserOperate.TakePhoto.getValue());
        }
    }

    /**
     * Gallery pick over external images; the chosen image's Uri comes back as the result data.
     */
    private void openPhotos(){
        Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, UserOperate.SelectPicture.getValue());
    }

    /**
     * Cropping writes its output to external storage, so write permission is checked first; on
     * grant, `onRequestPermissionsResult` calls `startPhotoZoom` with the same `curSelectUri`.
     */
    private void checkFilePermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 先判断有没有权限
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    Utils.showShortToast(context,"请开通文件访问权限，否则无法正常使用本应用！");
                }
                // 弹出对话框提示用户是否开启
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, UserOperate.RequestPermissions_File.getValue());
            }else{
                startPhotoZoom(curSelectUri);
            }
        }else{
            startPhotoZoom(curSelectUri);
        }
    }

    /**
     * Sends the image to the `"com.android.camera.action.CROP"` intent. It asks for a square 512
     * by 512 JPEG written to a new timestamped file in external storage. `finalFileUri` is stored
     * so the crop result can be found in `onActivityResult`.
     */
    protected void startPhotoZoom(Uri inputUri) {
        if(inputUri == null){
            Log.i("tag", "The uri is not exist.");
        }
        Intent intent = new Intent("com.android.camera.action.CROP");

        String format = "yyyyMMdd-HHmmss";
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        String fileName = sdf.format(new Date()) + ".png";

        File photo = new File(Environment.getExternalStorageDirectory(), fileName);

        finalFileUri = Uri.fromFile(photo);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, finalFileUri);
        // From Android N on, the crop app must be granted read and write access to the content Uri
        // it receives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(inputUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("circleCrop", false);
        // Aspect values differ only for devices whose manufacturer is `"HUAWEI"`; other devices
        // get 1:1.
        if (Build.MANUFACTURER.equals("HUAWEI")) {
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        } else {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        intent.putExtra("outputX", 512);
        intent.putExtra("outputY", 512);
        intent.putExtra("noFaceDetection", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // With `"return-data"` set to false, the crop app writes the result to `EXTRA_OUTPUT`
        // instead of returning a bitmap in the intent.
        intent.putExtra("return-data", false);
        startActivityForResult(intent, UserOperate.CropSmallPicture.getValue());
    }

    /**
     * Compression runs asynchronously. On success, only the compressed file is passed to
     * `uploadPic`; on error, a toast is shown and nothing is uploaded.
     */
    private void compressImage(File file){
        Luban.with(this)
                .load(file)
                .putGear(Luban.THIRD_GEAR)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // 压缩开始前调用
                    }

                    @Override
                    public void onSuccess(File fileResult) {
                        uploadPic(fileResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        showShortToast(R.string.photo_compress_failed);
                    }
                }).launch();    //启动压缩
    }

    private String addWater(File fileResult){
        Bitmap srcBmp = null;
        try {
            srcBmp = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.fromFile(fileResult));
            Bitmap newBmp = BitmapUtil.drawCenterLable(context, srcBmp, getString(R.string.app_name));
            String fileName = FileUtils.getFileNameNoEx(fileResult.getName()).replace(" ","");
            return BitmapUtil.savePhoto(newBmp, context.getCacheDir() + "/waterTmp", fileName);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Posts one file under the field name `"albumPhoto"`. A `FileNotFoundException` from
     * `RequestParams` means the file is gone, so it only logs and returns before the loading
     * dialog is shown.
     */
    private void uploadPic(File fileResult){
        Log.d("uploadPic", ""+fileResult);
        if (fileResult == null){
            Utils.showShortToast(context,"上传的图片为空");
            return ;
        }

        RequestParams params = new RequestParams();
        try {
            params.put("albumPhoto",fileResult);
            Log.w("uploadPic","uploadPic size = " + FileUtils.getFormatSize(fileResult.length()));
        } catch (FileNotFoundException e) {
            Log.d("uploadPic", fileResult + "is not exist!!");
            return;
        }

        getLoadingDialog().show();
        netClient.post(HttpAction.UploadPhotoBatch, params, new HttpResponseCallback() {
            @Override
            public void onResponseSuccess(JSONObject data) {
                try {
                    // The reply lists new keys under `"phothNewList"`. They are appended after the
                    // existing keys: 2 old keys and 1 new key give the array [k0, k1, n0].
                    JSONArray arrayAdd = data.getJSONArray("phothNewList");
                    int newCount = arrayAdd.length();
                    int lastCount = 0;
                    if (SystemConfig.MainUser.getPhotoPaths() != null){
                        lastCount = SystemConfig.MainUser.getPhotoPaths().length;
                    }
                    String[] newList = new String[lastCount + newCount];
                    int nIndex = 0;
                    if (SystemConfig.MainUser.getPhotoPaths() != null) {
                        for (String key : SystemConfig.MainUser.getPhotoPaths()) {
                            newList[nIndex++] = key;
                        }
                    }

                    for (int i = 0; i < newCount; i++){
                        photoPaths.add(AddrUtils.getRootURL() + arrayAdd.getString(i));
                        newList[nIndex++] = arrayAdd.getString(i);
                    }

                    // When the upload leaves exactly one photo, that photo becomes the cover.
                    if (photoPaths.size() == 1){
                        nMainIndex = 0;
                        mAdpter.setCurSelect(nMainIndex);
                    }
                    mAdpter.notifyDataSetChanged();
                    txt_title.setText(String.format(getString(R.string.photo_title),photoPaths.size(),5));

                    SystemConfig.MainUser.setPhotoPaths(newList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The dialog is dismissed and the done toast shown whether or not the reply
                // parsed.
                getLoadingDialog().dismiss();
                showLongToast(R.string.tip_load_done);
            }

            @Override
            public void onResponseFailure(String errorCode, String info) {
                dismissLoadingDialog();
                Utils.showShortToast(getBaseContext(),"提示：" + info);
            }
        });
    }

    /**
     * Sends the key, which is the URL with the root URL stripped. On success, it removes the photo
     * locally and shifts the cover index. With photos 0 to 3 and cover 2, deleting 1 moves the
     * cover to 1, and deleting 2 moves it to 0.
     */
    private void deletePic(){
        RequestParams params = new RequestParams();
        params.put("photoPath",delPhotoPath.substring(AddrUtils.getRootURL().length()));
        getLoadingDialog().show();
        netClient.post(HttpAction.DelPhotos, params, new HttpResponseCallback() {
            @Override
            public void onResponseSuccess(JSONObject data) {
                getLoadingDialog().dismiss();
                showLongToast(R.string.tip_load_done);
                int delIndex = photoPaths.indexOf(delPhotoPath);
                photoPaths.remove(delPhotoPath);
                // The cover keeps its photo; a deleted cover passes to the first photo, as on the server.
                if (delIndex < nMainIndex) nMainIndex--;
                else if (delIndex == nMainIndex) nMainIndex = 0;
                mAdpter.setCurSelect(nMainIndex);
                mAdpter.notifyDataSetChanged();
                txt_title.setText(String.format(getString(R.string.photo_title), photoPaths.size(), 5));

                String formatPath = delPhotoPath.substring(AddrUtils.getRootURL().length());
                // The new key array is one shorter than the old one and keeps every key except the
                // deleted one: [a, b, c] minus b gives [a, c].
                int dwLen = SystemConfig.MainUser.getPhotoPaths().length - 1;
                if (dwLen == 0){
                    SystemConfig.MainUser.setPhotoPaths(new String[]{});
                }else {
                    int nIndex = 0;
                    String[] photoList = new String[dwLen];
                    for (String key : SystemConfig.MainUser.getPhotoPaths()) {
                        if(!key.equals(formatPath)) {
                            photoList[nIndex++] = key;
                        }
                    }

                    SystemConfig.MainUser.setPhotoPaths(photoList);
                }
            }

            @Override
            public void onResponseFailure(String errorCode, String info) {
                dismissLoadingDialog();
                Utils.showShortToast(getBaseContext(),"提示：" + info);
            }
        });
    }

    /**
     * Sends the chosen photo's key as the new room photo. Local cover state changes only after the
     * server succeeds; on failure, only a toast is shown.
     */
    private void setMainPic(final int pos){
        RequestParams params = new RequestParams();
        params.put("roomPhotoPath", photoPaths.get(pos).substring(AddrUtils.getRootURL().length()));
        getLoadingDialog().show();
        netClient.post(HttpAction.SetMainPhotos, params, new HttpResponseCallback() {
            @Override
            public void onResponseSuccess(JSONObject data) {
                getLoadingDialog().dismiss();
                nMainIndex = pos;
                // initView finds the cover by this key when the screen is opened again.
                SystemConfig.MainUser.setRoomPhotoPath(photoPaths.get(pos).substring(AddrUtils.getRootURL().length()));
                mAdpter.setCurSelect(nMainIndex);
                mAdpter.notifyDataSetChanged();
            }

            @Override
            public void onResponseFailure(String errorCode, String info) {
                dismissLoadingDialog();
                Utils.showShortToast(getBaseContext(),"提示：" + info);
            }
        });
    }
    //--------------------------------操作头像-结束----------------------------------------

}
