/*
 * Lets a newly logged-in user complete their profile: it shows the head image, nickname, sex,
 * birthday and city held in SystemConfig.MainUser and enables the done button only once all four
 * text fields are non-null. Each edit is shown in its view at once and posted to the server;
 * success copies the value into MainUser, failure restores the view from MainUser. A new head
 * image goes through the camera or gallery, a storage-permission check, a square crop and a
 * circular conversion, then an upload. The static tempUri and the fields curSelectUri and mCutUri
 * carry the image between these steps.
 */
package com.brilanex.blueface.app.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.MainActivity;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.common.BitmapUtil;
import com.brilanex.blueface.app.common.CityUtil;
import com.brilanex.blueface.app.common.DateUtils;
import com.brilanex.blueface.app.common.UIUtils;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.jsonbean.User;
import com.brilanex.blueface.app.net.AddrUtils;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.view.BaseActivity;
import com.brilanex.blueface.app.widght.SelectPicPopupWindow;
import com.brilanex.blueface.app.widght.SelectSexPopupWindow;
import com.zhy.base.fileprovider.FileProvider7;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 首次登录界面
 */
public class FirstLoginActivity extends BaseActivity implements View.OnClickListener
{
    private SelectPicPopupWindow menuWindow; // 弹出框
    private SelectSexPopupWindow menuSelSex;
    /**
     * Closes the sex popup first, then turns the tapped row into the code sent to the server: the
     * boy row gives "M", the girl row gives "W". Any other view id only closes the popup.
     */
    private View.OnClickListener sexSelectedOnClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            menuSelSex.dismiss();

            switch (v.getId())
            {
                case R.id.Layout_boy:
                    updateSex("M");
                    break;

                case R.id.Layout_girl:
                    updateSex("W");
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * File URI of the crop output, set in startPhotoZoom and read back in setImageToView once
     * CROP_SMALL_PICTURE returns.
     */
    private Uri mCutUri;
    private ImageView img_head;
    private TextView txt_nickname;
    private TextView txt_brithday;
    private TextView txt_city;
    private TextView txt_sex;

    private Button btn_done;

    /**
     * Rebuilt on every tap of the city row, so it picks up whatever the CityUtil lists hold at
     * that moment.
     */
    private OptionsPickerView pvCustionCity;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The layout is inflated before super.onCreate, because the findViewById calls in
        // initControl and setListener need these views to exist.
        setContentView(R.layout.activity_login_frist);

        super.onCreate(savedInstanceState);
    }

    /**
     * 绑定控件id
     */
    @Override
    protected void initControl()
    {
        img_head = (ImageView) findViewById(R.id.iv_head);
        txt_nickname = (TextView) findViewById(R.id.tv_nickname);
        txt_brithday = (TextView) findViewById(R.id.tv_birthday);
        txt_city = (TextView) findViewById(R.id.tv_city);
        txt_sex = (TextView) findViewById(R.id.tv_sex);

        btn_done = (Button) findViewById(R.id.btn_done);

        //时间选择器
        initCustomTimePicker();
    }

    /**
     * 初始化视图
     */
    @Override
    protected void initView()
    {
        // Runs on every resume, so the screen is read again from the shared user object after
        // returning from RenameActivity or from the camera and crop screens.
        User me = SystemConfig.MainUser;
        if (me == null)
        {
            Utils.showLongToast(context, "未登录");
            // With no user the done-button check below is skipped, so the button keeps its layout
            // state.
            return;
        }

        // 头像
        BitmapUtil.autoPlaceHead(context, img_head, me.getHeadIconPath(), me.getSex());
        // 昵称
        UIUtils.setText(context, txt_nickname, me.getNickName());
        // 性别
        UIUtils.setTextForSex(context, txt_sex, me.getSex());

        // 出生日期
        if (me.getBirthday() != null)
        {
            // Birthday is shown as year-month-day, the same pattern updateBrithday sends and
            // restores.
            SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd");
            txt_brithday.setText(dateFormater.format(me.getBirthday().getTime()));
        } else
        {
            txt_brithday.setText("");
            txt_brithday.setText(getString(R.string.setting_none));
        }

        // 城市
        UIUtils.setText(context, txt_city, me.getCity());

        // Re-evaluates the done button from the values just shown.
        testIsDoneEdit();
    }

    /**
     * 获取数据
     */
    @Override
    protected void initData()
    {
        // Reads the city data off the UI thread; initCityPicker later takes its level-one and
        // level-two lists from the same CityUtil.getSP() instance. Both callbacks are empty, so
        // nothing here reports whether the read succeeded.
        new Thread()
        {
            public void run()
            {
                CityUtil.getSP().initJsonData(getBaseContext(), new CityUtil.OnDataReadCallback()
                {
                    @Override
                    public void onReadDone()
                    {

                    }

                    @Override
                    public void onReadFailed()
                    {

                    }
                });
            }
        }.start();
    }

    /**
     * 样式设置
     */
    @Override
    protected void setListener()
    {
        findViewById(R.id.rl_head).setOnClickListener(this);
        findViewById(R.id.rl_nickname).setOnClickListener(this);
        findViewById(R.id.rl_birthday).setOnClickListener(this);
        findViewById(R.id.rl_city).setOnClickListener(this);
        findViewById(R.id.rl_sex).setOnClickListener(this);

        btn_done.setOnClickListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Refreshes every field each time the screen comes back to the front.
        initView();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rl_head:
                // A new photo popup is made on each tap; itemsOnClick handles its two choices.
                menuWindow = new SelectPicPopupWindow(context, itemsOnClick);
                //显示窗口
                menuWindow.showAtLocation((View) findViewById(R.id.main),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
                break;

            case R.id.rl_nickname:
                Utils.start_Activity(context, RenameActivity.class);
                break;

            case R.id.rl_birthday:
                // Shows the picker built in initControl; its starting date was fixed at build
                // time, so it does not move to a birthday set later in this session.
                pvCustomTime.show();
                break;

            case R.id.rl_city:
                initCityPicker();
                break;

            case R.id.rl_sex:
                menuSelSex = new SelectSexPopupWindow(context, sexSelectedOnClick);
                //显示窗口
                menuSelSex.showAtLocation((View) findViewById(R.id.main),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
                break;

            case R.id.btn_done:
                // 跳转主界面
                Utils.start_Activity(this, MainActivity.class);
                // Only reachable when testIsDoneEdit has enabled the button.
                break;

            default:
                break;
        }
    }

    // 拍照
    private View.OnClickListener itemsOnClick = new View.OnClickListener()
    {

        public void onClick(View v)
        {
            // The popup is closed before either choice starts another screen or a permission
            // request.
            menuWindow.dismiss();
            switch (v.getId())
            {
                case R.id.Layout_take_photo:
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    { //如果 API level 是大于等于 23(Android 6.0) 时
                        //判断是否具有权限
                        int cameraPermission =
                                ContextCompat.checkSelfPermission(FirstLoginActivity.this.context,
                                        Manifest.permission.CAMERA);
                        // Without camera permission the request is made and the method returns;
                        // showCamera then runs from onRequestPermissionsResult if the user grants
                        // it.
                        if (cameraPermission != PackageManager.PERMISSION_GRANTED)
                        {
                            //请求权限
                            ActivityCompat.requestPermissions(FirstLoginActivity.this.context,
                                    new String[]{Manifest.permission.CAMERA}, REQUEST_OPEN_CANMER);
                            return;
                        } else
                        {
                            showCamera();
                        }
                    } else
                    {
                        //如果 API level 是小于(Android 6.0) 时
                        //直接执行相应操作
                        showCamera();
                    }

                    break;

                case R.id.Layout_pick_photo:
                    // The gallery result comes back as CHOOSE_PICTURE, and its data URI becomes
                    // the image to crop.
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent, CHOOSE_PICTURE);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 创建权限申请回调
     *
     * @param requestCode  int
     * @param permissions  String[]
     * @param grantResults int[]
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults)
    {
        // Each request code asks for exactly one permission, so the first grant result is the only
        // one to check.
        switch (requestCode)
        {
            case REQUEST_OPEN_CANMER:
                //同意权限申请
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    showCamera();
                } else
                { //未同意权限申请
                    Toast.makeText(context, "相机权限禁用了。请务必开启相机权限", Toast.LENGTH_SHORT).show();
                }
                break;

            case REQUEST_WRITE_EXTERNAL_STORAGE:
                //同意权限申请
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // Resumes the crop with curSelectUri, which onActivityResult stored before the
                    // permission was requested; the order matters, since the URI is not passed
                    // through the request.
                    startPhotoZoom(curSelectUri);
                } else
                { //未同意权限申请
                    Toast.makeText(context, "文件访问权限禁用了。请务必开启文件访问权限", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Source image waiting to be cropped, kept in a field so the crop can resume after the
     * storage-permission dialog.
     */
    private Uri curSelectUri;

    /**
     * 检测文件SD卡权限问题
     */
    private void checkFilePermission()
    {
        // Write access is asked for because startPhotoZoom creates the crop output file in the
        // external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if (ActivityCompat.checkSelfPermission(FirstLoginActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                // The rationale toast appears only when the system says an explanation is due,
                // typically after an earlier denial; the request below is made in either case.
                if (ActivityCompat.shouldShowRequestPermissionRationale(FirstLoginActivity.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE))
                {
                    Toast.makeText(FirstLoginActivity.this, "请开通相关权限，否则无法正常使用本应用！",
                            Toast.LENGTH_SHORT).show();
                }

                ActivityCompat.requestPermissions(FirstLoginActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_WRITE_EXTERNAL_STORAGE);
            } else
            {
                // 执行方法
                startPhotoZoom(curSelectUri);
            }
        } else
        {
            startPhotoZoom(curSelectUri);
        }
    }

    /**
     * Static, so it is shared by every instance of this activity in the process; it holds the
     * camera output URI, then the crop source, and finally it is handed to toRoundBitmap.
     */
    protected static Uri tempUri;

    /**
     * The first three codes identify startActivityForResult calls and the last two identify
     * permission requests; they are checked in separate callbacks.
     */
    protected static final int CHOOSE_PICTURE = 0;
    protected static final int TAKE_PICTURE = 1;
    protected static final int CROP_SMALL_PICTURE = 2;
    protected static final int REQUEST_OPEN_CANMER = 3;
    // 拍照和读取文件需要
    protected static final int REQUEST_WRITE_EXTERNAL_STORAGE = 4;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 只处理用户完成操作后的返回结果
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case TAKE_PICTURE:
                    // The camera result carries no data URI when EXTRA_OUTPUT is set, so the URI
                    // made in showCamera is used instead.
                    curSelectUri = tempUri;
                    // 检测权限申请问题
                    checkFilePermission();
                    break;

                case CHOOSE_PICTURE:
                    // For a gallery pick the selected image URI arrives in the result intent
                    // itself.
                    curSelectUri = data.getData();
                    // 检测权限申请问题
                    checkFilePermission();
                    break;

                case CROP_SMALL_PICTURE:
                    setImageToView();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * 调用相机拍照
     */
    public void showCamera()
    {
        // The photo goes to image.jpg in the app cache folder, which is created first and handed
        // to the camera as a FileProvider URI. With EXTRA_OUTPUT set, it is not kept in the gallery.
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        //用于保存调用相机拍照后所生成的文件
        File photo = new File(context.getCacheDir() + "/AndroidPersonal_icon", "image.jpg");
        // The folder must exist before the camera is given a URI inside it.
        photo.getParentFile().mkdirs();
        tempUri = FileProvider7.getUriForFile(context, photo);

        //将拍照结果保存至photo_file的Uri中，不保留在相册中
        //使用这种方式返回Intent.getData()为null
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);

        // The result arrives in onActivityResult as TAKE_PICTURE.
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }

    /**
     * 裁减图片方法实现
     *
     * @param url 图片URL
     */
    protected void startPhotoZoom(Uri url)
    {
        // A null URI is only logged; the crop intent is still built and started with it.
        if (url == null)
        {
            Log.i("tag", "The uri is not exist.");
        }
        // Records the crop source so setImageToView can pass it to toRoundBitmap.
        tempUri = url;

        Intent intent = new Intent("com.android.camera.action.CROP");
        // The crop app may read the camera photo's FileProvider URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(url, "image/*");

        // These extras request a square 1:1 crop scaled to 150 by 150 pixels.
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);

        // With return-data false the crop app is asked to write its result to the "output" URI
        // below instead of putting a bitmap in the result intent.
        intent.putExtra("return-data", false);

        Date date = new Date();
        // The name is the current time in milliseconds plus ".png", so each crop gets its own file
        // in the external storage root.
        File cutfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),
                String.valueOf(date.getTime()) + ".png");
        try
        {
            // A failure to create the file is only printed; the crop is still started with its
            // URI.
            cutfile.createNewFile();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        mCutUri = Uri.fromFile(cutfile);
        intent.putExtra("output", mCutUri);

        startActivityForResult(intent, CROP_SMALL_PICTURE);
    }

    /**
     * 显示选择后的图片
     */
    protected void setImageToView()
    {
        try
        {
            //获得图片的uri
            InputStream in = getContentResolver().openInputStream(mCutUri);
            // The stream is read fully and closed before the bitmap is converted, so only the
            // decoded image is used after this.
            Bitmap head = BitmapFactory.decodeStream(in);
            in.close();

            //获取圆形图像
            head = BitmapUtil.toRoundBitmap(head, tempUri);
            // 上传图片
            uploadPic(head);

        } catch (Exception e)
        {
            // Any failure in reading, converting or uploading is only printed; no message reaches
            // the user.
            e.printStackTrace();
        }
    }

    /**
     * 上传图片
     *
     * @param bitmap Bitmap
     */
    private void uploadPic(Bitmap bitmap)
    {
        // Saves the round bitmap under the cache folder the camera also writes to; a null path
        // means nothing is uploaded and no dialog is shown.
        String imagePath = BitmapUtil.savePhoto(bitmap,
                context.getCacheDir() + "/AndroidPersonal_icon", "image_icon");
        Log.d("uploadPic", "" + imagePath);

        if (imagePath != null)
        {
            File file = new File(imagePath);
            RequestParams params = new RequestParams();
            try
            {
                // The upload fails early if the saved file has gone missing between saving and
                // sending.
                params.put("headicon", file);
            } catch (FileNotFoundException e)
            {
                Log.d("uploadPic", imagePath + "is not exist!!");
                return;
            }

            getLoadingDialog().show();
            netClient.post(HttpAction.UpdataHead, params, new HttpResponseCallback()
            {
                @Override
                public void onResponseSuccess(JSONObject data)
                {
                    try
                    {
                        // The server returns a path relative to the root URL; it is stored on the
                        // user and joined with AddrUtils.getRootURL() to load a 200 by 200 image.
                        String headPath = data.getString("headiconPath");
                        SystemConfig.MainUser.setHeadIconPath(headPath);

                        BitmapUtil.autoPlaceImage(context, img_head, AddrUtils.getRootURL() + headPath, 200, 200);
                    } catch (JSONException e)
                    {
                        showLongToast("未成功返回头像路径");
                    }

                    // Runs even when the path was missing from the reply, so the dialog always
                    // closes and the done toast still appears.
                    getLoadingDialog().dismiss();
                    showLongToast(R.string.tip_load_done);

                    testIsDoneEdit();
                }

                @Override
                public void onResponseFailure(String errorCode, String info)
                {
                    getLoadingDialog().dismiss();
                    Utils.showShortToast(getBaseContext(), "提示：" + info);

                    // On failure the head view falls back to the default head drawable.
                    img_head.setBackground(getResources().getDrawable(R.drawable.head));
                }
            });
        }
    }

    // ------------------------------------------------------------
    private void updateSex(String sex)
    {
        // The new value is shown before the request, and the user object is updated only on
        // success.
        UIUtils.setTextForSex(context, txt_sex, sex);

        RequestParams params = new RequestParams();
        params.put("sex", sex);

        getLoadingDialog().show();
        netClient.post(HttpAction.UpataBaseInfo, params, new HttpResponseCallback()
        {
            @Override
            public void onResponseSuccess(JSONObject data)
            {
                // The stored code comes from the displayed text: only text equal to the sex_girl
                // string gives "W"; any other text gives "M".
                SystemConfig.MainUser.setSex(txt_sex.getText().toString().trim().equals(
                        getString(R.string.sex_girl)) ? "W" : "M");

                getLoadingDialog().dismiss();
                showLongToast(R.string.tip_load_done);

                testIsDoneEdit();
            }

            @Override
            public void onResponseFailure(String errorCode, String info)
            {
                getLoadingDialog().dismiss();
                Utils.showShortToast(getBaseContext(), "提示：" + info);

                // 出现服务异常，恢复上一次状态值
                UIUtils.setTextForSex(context, txt_sex, SystemConfig.MainUser.getSex());
            }
        });
    }

    /**
     * Takes a "province.city" string built by the city picker and sends it with the current
     * nickname.
     */
    private void updateCity(String city)
    {
        txt_city.setText(city);

        RequestParams params = new RequestParams();
        params.put("city", city);
        params.put("nickName", SystemConfig.MainUser.getNickName());

        getLoadingDialog().show();
        netClient.post(HttpAction.UpataBaseInfo, params, new HttpResponseCallback()
        {
            @Override
            public void onResponseSuccess(JSONObject data)
            {
                // Stores the trimmed displayed text, which is the string just sent.
                SystemConfig.MainUser.setCity(txt_city.getText().toString().trim());

                getLoadingDialog().dismiss();
                showLongToast(R.string.tip_load_done);

                testIsDoneEdit();
            }

            @Override
            public void onResponseFailure(String errorCode, String info)
            {
                getLoadingDialog().dismiss();
                Utils.showShortToast(getBaseContext(), "提示：" + info);

                // 出现服务异常，恢复上一次状态值
                UIUtils.setText(context, txt_city, SystemConfig.MainUser.getCity());
            }
        });
    }

    /**
     * Takes a "yyyy-MM-dd" string from the time picker; the same text is shown now and sent to the
     * server.
     */
    private void updateBrithday(String birthday)
    {
        txt_brithday.setText(birthday);

        RequestParams params = new RequestParams();
        params.put("birthday", birthday);

        getLoadingDialog().show();
        netClient.post(HttpAction.UpataBaseInfo, params, new HttpResponseCallback()
        {
            @Override
            public void onResponseSuccess(JSONObject data)
            {
                // The user object stores the value that DateUtils.getTimeStamp makes from the
                // string, not the string itself.
                SystemConfig.MainUser.setBirthday(DateUtils.getTimeStamp(birthday));
                txt_brithday.setText(birthday);

                getLoadingDialog().dismiss();
                showLongToast(R.string.tip_load_done);

                testIsDoneEdit();
            }

            @Override
            public void onResponseFailure(String errorCode, String info)
            {
                getLoadingDialog().dismiss();
                Utils.showShortToast(getBaseContext(), "提示：" + info);

                // 出现服务异常，恢复上一次状态值
                if (SystemConfig.MainUser.getBirthday() != null)
                {
                    SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd");
                    txt_brithday.setText(dateFormater.format(SystemConfig.MainUser.getBirthday()));
                } else
                {
                    txt_brithday.setText(getString(R.string.setting_none));
                }
            }
        });
    }

    /**
     * 时间选择器
     */
    private TimePickerView pvCustomTime;

    public void initCustomTimePicker()
    {
        Calendar selectedDate = Calendar.getInstance();
        // The picker opens on the stored birthday, or on today when none is set or no one is
        // logged in.
        if (SystemConfig.MainUser != null && SystemConfig.MainUser.getBirthday() != null)
        {
            // Reads the stored birthday only at build time, so the wheels start on the value held
            // when the screen was created.
            selectedDate.setTimeInMillis(SystemConfig.MainUser.getBirthday().getTime());
        }
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so the 1 here selects the second month; this is the
        // earliest date the wheels allow.
        startDate.set(1970, 1, 23);
        // The range ends at the current moment, so no future birthday can be chosen.
        Calendar endDate = Calendar.getInstance();

        pvCustomTime = new TimePickerBuilder(this,
                new OnTimeSelectListener()
                { //选中事件回调
                    @Override
                    public void onTimeSelect(Date date, View v)//选中事件回调
                    {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        // Formats the chosen date as year-month-day and passes it to
                        // updateBrithday, which shows and uploads it.
                        updateBrithday(sdf.format(date));
                    }
                })
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener()
                {
                    @Override
                    public void customLayout(View v)
                    {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // returnData hands the wheels' current date to the
                                // OnTimeSelectListener above, and only then is the picker closed;
                                // the cancel icon closes it without that step.
                                pvCustomTime.returnData();
                                pvCustomTime.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                pvCustomTime.dismiss();
                            }
                        });
                    }
                })
                .setContentTextSize(18)
                //年月日时分秒 的显示与否
                .setType(new boolean[]
                        { true, true, true, false, false, false })
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setLineSpacingMultiplier(1.2f)
                .setTextXOffset(0, 0, 0, 40, 0, -40)
                .isCenterLabel(false)
                .setDividerColor(0xff24AD9D)
                .build();

    }

    /**
     * 城市选择
     */
    private void initCityPicker()
    {
        //城市选择器
        pvCustionCity =
                new OptionsPickerBuilder(this, new OnOptionsSelectListener()
                { //选中事件回调
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v)
                    {
                        // Joins the level-one item text and the level-two entry with a dot. For
                        // options1 = 0 and options2 = 2 it takes item 0 of the first list, then
                        // entry 2 of the first sublist. The third index is not used.
                        String city = CityUtil.getSP().getItemLv1().get(options1).getPickerViewText()
                                + "." + CityUtil.getSP().getItemLv2().get(options1).get(options2);
                        updateCity(city);
                    }

                }).setTitleText("城市选择")

                        .setDividerColor(Color.BLACK)
                        .setTextColorCenter(Color.BLACK) //设置选中项的颜色
                        .setContentTextSize(20)
                        .build();

        // Only two levels are loaded, so the picker shows two wheels.
        pvCustionCity.setPicker(CityUtil.getSP().getItemLv1(), CityUtil.getSP().getItemLv2());
        pvCustionCity.show();
    }

    /**
     * 检测必填项是否完成
     */
    private void testIsDoneEdit()
    {
        // Any of nickname, birthday, city or sex being null keeps the button disabled; an empty
        // string still counts as filled.
        boolean isNotDone = false;

        User me = SystemConfig.MainUser;
        if (me.getNickName() == null
                || me.getBirthday() == null
                || me.getCity() == null
                || me.getSex() == null)
        {
            isNotDone = true;
        }

        // Called after the screen loads and after every successful update, so the button follows
        // the user object.
        UIUtils.setButtonEnabled(context, btn_done, !isNotDone);
    }
}
