/*
 * Runs identity verification: the user enters a WeChat account, takes a selfie, and the compressed
 * photo is uploaded together with that account. The send button first checks the account text and
 * that the user already has an album photo. It then goes through the camera-permission check to
 * PhotoSelectUtils.takePhoto, whose result returns through onActivityResult to the onFinish
 * listener. That listener compresses the file with Luban, then shows and uploads it. The server's
 * identityState is stored on SystemConfig.MainUser, and updataIndenState maps it to the input
 * field and button states.
 */
package com.brilanex.blueface.app.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.common.PhotoSelectUtils;
import com.brilanex.blueface.app.common.UIUtils;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.view.BaseActivity;
import com.brilanex.blueface.app.view.dialog.JumpActivityDialog;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;


public class VerifyActivity extends BaseActivity implements View.OnClickListener {
    protected static final int CROP_SMALL_PICTURE = 2;
    protected static final int TAKE_PICTURE = 1;
    /**
     * Request code of the camera permission prompt, matched again in onRequestPermissionsResult.
     */
    protected static final int OPEN_CANMER = 3;
    private static Uri tempUri;
    private ImageView img_photo;
    private Button btn_get_photo;
    private TextView txt_tip;
    private EditText et_wechat;
    private CheckBox cb_agree;
    private PhotoSelectUtils mPhotoSelectUtils;
    private String photoPath;
    private String delPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_verify);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initControl() {
        txt_title.setText(R.string.verify_title);
        txt_tip = (TextView) findViewById(R.id.tv_tip);
        img_photo = (ImageView) findViewById(R.id.iv_photo);
        btn_get_photo = (Button) findViewById(R.id.btn_send);
        et_wechat = (EditText) findViewById(R.id.et_usertel);
        cb_agree = (CheckBox) findViewById(R.id.cb_agree);

        // 身份认证提示初始化
        String tip1 = getString(R.string.verify_tip_1);
        String tip2 = getString(R.string.verify_tip_2);
        String tip3 = getString(R.string.verify_tip_3);
        String tip4 = getString(R.string.verify_tip_4);
        String tip5 = getString(R.string.verify_tip_5);
        String tip6 = getString(R.string.verify_tip_6);
        // The six tip strings are joined into one text, one tip per line.
        txt_tip.setText(tip1 + "\n" + tip2 + "\n" + tip3 + "\n" + tip4 + "\n" + tip5 + "\n" + tip6);
    }

    @Override
    protected void initView() {
        // 更新状态
        updataIndenState();

    }

    @Override
    protected void initData() {
        // Must exist before onActivityResult forwards to it, so it is built during setup rather
        // than on the first click.
        mPhotoSelectUtils = new PhotoSelectUtils(this, new PhotoSelectUtils.PhotoSelectListener() {
            @Override
            public void onFinish(File outputFile, Uri outputUri) {
                // 获得文件后还需要压缩并上传到服务器
                compressImage(outputFile);
            }
        }, false);
    }

    @Override
    protected void setListener() {
        txt_back.setOnClickListener(this);
        btn_get_photo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                Utils.finish(this);
                break;

            case R.id.btn_send:
                //过滤错误并设置获取图片的提醒
                String id = et_wechat.getText().toString().trim();
                // At least three characters after trimming, e.g. "ab" is rejected with a toast and
                // the camera never opens.
                if (!TextUtils.isEmpty(id) && (id.length() >= 3)) {
                    // A null or empty album blocks verification and offers to open MyPhotoActivity
                    // instead of the camera.
                    if (SystemConfig.MainUser.getPhotoPaths() == null
                            || SystemConfig.MainUser.getPhotoPaths().length < 1) {
                        JumpActivityDialog mDialog = new JumpActivityDialog(context,
                                "至少需要在相册里上传一张照片，这张照片会作为封面展现给其他会员",
                                getString(R.string.opr_setting), MyPhotoActivity.class);
                        mDialog.show();
                    } else {
                        // 获取图片
                        checkCreamePermission();
                    }
                } else {
                    Utils.showShortToast(context, "必须输入有效的微信号");
                }

                break;
        }
    }

    /**
     * 图片压缩接口
     *
     * @param file
     */
    private void compressImage(File file) {
        // The compressed file, not the camera original, is what gets shown and uploaded.
        Luban.with(this)
                .load(file)                     //传入要压缩的图片
                .putGear(Luban.THIRD_GEAR)       //设定压缩档次
                .setCompressListener(new OnCompressListener() { //设置回调

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        Glide.with(VerifyActivity.this).load(file).into(img_photo);
                        // Upload starts only after compression succeeds; on error the message is
                        // toasted and nothing is sent.
                        setGrilAudit(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                        showLongToast(e.getMessage());
                    }
                }).launch();    //启动压缩
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, and PhotoSelectUtils decides which ones belong to it before
        // calling onFinish.
        mPhotoSelectUtils.attachToActivityForResult(requestCode, resultCode, data);
    }

    /**
     * 上传照片,进行身份认证
     *
     * @param imagePath 图片文件
     */
    private void setGrilAudit(File imagePath) {
        RequestParams params = new RequestParams();
        if (imagePath != null) {
            try {
                // Attaching the file can throw FileNotFoundException, which aborts before any
                // dialog is shown.
                params.put("photo", imagePath);
            } catch (FileNotFoundException e) {
                Utils.showShortToast(getBaseContext(), imagePath.toString() + "is not exist!!");
                return;
            }

            // 验证微信账号
            String id = et_wechat.getText().toString().trim();
            // The account is read again at upload time because the field may have been edited
            // since the click; here fewer than two characters is refused.
            if (TextUtils.isEmpty(id) || (id.length() < 2)) {
                Utils.showShortToast(getBaseContext(), "必须输入有效的微信号");
                return;
            }

            getLoadingDialog("正在上传资料...").show();
            params.put("wechatPayAccount", id);
            // The checkbox is sent as "1" when checked and "0" otherwise.
            params.put("isSellWechatId", cb_agree.isChecked() ? "1" : "0");
            netClient.post(HttpAction.UserIdentity, params, new HttpResponseCallback() {
                @Override
                public void onResponseSuccess(JSONObject jsonResp) {
                    try {
                        String new_state = jsonResp.getString("identityState");
                        // The screen is refreshed only when the returned state differs from the
                        // stored one, ignoring case.
                        if (!new_state.equalsIgnoreCase(SystemConfig.MainUser.getIdenState())) {
                            SystemConfig.MainUser.setIdenState(new_state);
                            updataIndenState();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The dialog is dismissed even when identityState is missing from the reply.
                    dismissLoadingDialog();
                }

                @Override
                public void onResponseFailure(String errorCode, String info) {
                    dismissLoadingDialog();
                    Utils.showShortToast(getBaseContext(), "提示：" + info);
                }
            });
        }
    }

    /**
     * android 6.0 打开相机权限检查
     */
    private void checkCreamePermission() {
        // Below Android 6.0 permissions are granted at install time, so the camera opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int cameraPermission = ContextCompat.checkSelfPermission(VerifyActivity.this,
                    Manifest.permission.CAMERA);
            if (cameraPermission == PackageManager.PERMISSION_GRANTED) {
                showCamera();
            } else {
                // The answer arrives in onRequestPermissionsResult under OPEN_CANMER, which opens
                // the camera if granted.
                ActivityCompat.requestPermissions(VerifyActivity.this, new String[]{Manifest.permission.CAMERA},
                        OPEN_CANMER);
            }
        } else {
            showCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case OPEN_CANMER:
                // An empty grant array, as from a cancelled prompt, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showCamera();
                } else {
                    // Permission Denied
                    Toast.makeText(VerifyActivity.this, "相机权限禁用了。请务必开启相机权", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Codes this screen didn't request are passed on to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /*
     * 调用拍照功能
     */
    public void showCamera() {
        mPhotoSelectUtils.takePhoto();

    }

    /*
     * 根据用户状态更新认证界面
     */
    public void updataIndenState() {
        String state = SystemConfig.MainUser.getIdenState();
        // null or "0" means unverified; "1" (in review) and "2" (verified) lock and mask the
        // field; "3" (failed) reopens input; any other value leaves the views untouched.
        if (state == null || state.equalsIgnoreCase("0")) {// 未认证
            et_wechat.setEnabled(true);
            et_wechat.setText("");
            btn_get_photo.setText("开始自拍");
            UIUtils.setButtonEnabled(context, btn_get_photo, true);

        } else if (state.equalsIgnoreCase("1")) {// 审核中
            et_wechat.setEnabled(false);
            et_wechat.setText("******");
            btn_get_photo.setText("审核中");
            UIUtils.setButtonEnabled(context, btn_get_photo, false);
        } else if (state.equalsIgnoreCase("2")) {// 已认证
            et_wechat.setEnabled(false);
            et_wechat.setText("******");
            btn_get_photo.setText("认证完成");
            UIUtils.setButtonEnabled(context, btn_get_photo, false);
        } else if (state.equalsIgnoreCase("3")) {// 认证失败
            et_wechat.setEnabled(true);
            et_wechat.setText("");
            btn_get_photo.setText("认证失败，请重试");
            UIUtils.setButtonEnabled(context, btn_get_photo, true);
        }
    }

}
