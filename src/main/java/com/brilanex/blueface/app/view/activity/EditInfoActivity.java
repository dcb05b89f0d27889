/*
 * Runs the profile-editing screen for the logged-in user held in SystemConfig.MainUser. Each row
 * opens a picker, an input dialog or another screen. Every value picked here goes through the same
 * pattern: the view changes at once, the value is posted to the server, and on reply it is either
 * stored into MainUser or rolled back from MainUser. The head photo takes a longer path: popup,
 * then camera or gallery, then any permission prompts, then the system crop app, then decoding,
 * caching and upload. tempUri, mCutUri and curSelectUri carry the image between these callbacks,
 * and the first two survive process death through the saved state.
 */
package com.brilanex.blueface.app.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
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
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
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
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.adpter.GridViewAdapter;
import com.brilanex.blueface.app.common.BitmapUtil;
import com.brilanex.blueface.app.common.CityUtil;
import com.brilanex.blueface.app.common.DateUtils;
import com.brilanex.blueface.app.common.FileUtils;
import com.brilanex.blueface.app.common.UIUtils;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.jsonbean.User;
import com.brilanex.blueface.app.net.AddrUtils;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.view.BaseActivity;
import com.brilanex.blueface.app.view.dialog.JumpActivityDialog;
import com.brilanex.blueface.app.widght.Head.CustomHead;
import com.brilanex.blueface.app.widght.SelectPicPopupWindow;
import com.zhy.base.fileprovider.FileProvider7;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 个人信息编辑界面
 * <p/>
 * 包括基本信息的编辑和修改
 */
public class EditInfoActivity extends BaseActivity implements View.OnClickListener, GridViewAdapter.AddClickCallBack {
    /**
     * txt_right is the header's right-hand button, which opens the password screen; txt_chat_tag
     * shows the user's gambit (chat tag).
     */
    private TextView txt_right, txt_chat_tag;

    /**
     * Request code for a pay flow; onActivityResult answers an OK result with this code by opening
     * PayActivity.
     */
    private final static int RECODE_GOJUMP = 29;
    private TextView txt_brithday, tv_photonNum;
    private CustomHead img_head;
    private TextView txt_nickname, txt_weight, txt_height, txt_cup, txt_nature, txt_city, txt_home;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; CHOOSE_PICTURE shares
     * the value 0 with ATTRIB_CITY, but the two are never compared with each other.
     */
    protected final static int CHOOSE_PICTURE = 0;
    protected final static int TAKE_PICTURE = 1;
    protected final static int CROP_SMALL_PICTURE = 2;
    /**
     * Used only as the camera permission request code; the storage permission request uses the
     * literal 4.
     */
    protected static final int OPEN_CANMER = 3;


    /**
     * Static, so it is shared by every instance of this screen. It first holds the camera output
     * URI, and startPhotoZoom then overwrites it with whatever image is being cropped.
     */
    protected static Uri tempUri;
    private SelectPicPopupWindow menuWindow;
    private Uri mCutUri;
    /**
     * Kept in a field so that startPhotoZoom can still find the image after an asynchronous
     * storage permission request.
     */
    private Uri curSelectUri; //当前选中的系统图片

    /**
     * Built once, in initControl, so it starts on the birthday that MainUser had at that moment.
     */
    private TimePickerView pvCustomTime;
    /**
     * Rebuilt on every click by initCityPicker; the type captured by its listener decides whether
     * a pick goes to the city or to the hometown.
     */
    private OptionsPickerView pvCustionCity;
    /**
     * Tells initCityPicker which field a two-level pick should update.
     */
    protected static final int ATTRIB_CITY = 0;//所在地
    protected static final int ATTRIB_HOME = 1;//籍贯


    private GridView gird_img;
    /**
     * The list handed to the adapter at construction; initView clears and refills this same object
     * rather than replacing it, then notifies the adapter.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();

    private GridViewAdapter mAdpter;

    /**
     * Lets onResume skip the first resume and refresh the views on every later resume.
     */
    private boolean isInitDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base class's onCreate runs, so any view lookups that call
        // makes can find the views.
        setContentView(R.layout.activity_edit_info);
        super.onCreate(savedInstanceState);
        // The system may kill this screen while the camera or crop app is open; their files come
        // back from the saved state.
        if (savedInstanceState != null) {
            tempUri = savedInstanceState.getParcelable("tempUri");
            mCutUri = savedInstanceState.getParcelable("cutUri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Static tempUri is written alongside mCutUri so that both file locations come back after
        // the process is recreated.
        outState.putParcelable("tempUri", tempUri);
        outState.putParcelable("cutUri", mCutUri);
    }

    @Override
    protected void initControl() {
        txt_title.setText(R.string.edit_title);
        txt_right = (TextView) findViewById(R.id.txt_right);
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setText(R.string.passwrod_title);
        img_head = (CustomHead) findViewById(R.id.iv_head);
        txt_nickname = (TextView) findViewById(R.id.iv_nickname);
        txt_brithday = (TextView) findViewById(R.id.iv_birthday);
        txt_city = (TextView) findViewById(R.id.iv_city);
        txt_chat_tag = (TextView) findViewById(R.id.tv_sign);
        txt_nature = (TextView) findViewById(R.id.tv_nature);
        txt_cup = (TextView) findViewById(R.id.tv_cup);
        txt_home = (TextView) findViewById(R.id.tv_home);
        txt_weight = (TextView) findViewById(R.id.tv_weight);
        txt_height = (TextView) findViewById(R.id.tv_height);
        tv_photonNum = (TextView) findViewById(R.id.tv_photon_num);
        gird_img = (GridView) findViewById(R.id.grid_photon);
        // The adapter is given a cap of 5 photos, the same maximum shown in tv_photonNum.
        mAdpter = new GridViewAdapter(context, photoPaths, 5);
        gird_img.setAdapter(mAdpter);

        // Reads MainUser's birthday at this point to preselect the date in the picker.
        initCustomTimePicker();
    }

    @Override
    protected void initView() {
        // With no logged-in user, only a toast is shown and every row keeps its layout default.
        User user = SystemConfig.MainUser;
        if (user == null) {
            Utils.showLongToast(context, "未登录");
            return;
        }

        img_head.setUserInfo(user);


        UIUtils.setText(context, txt_nickname, user.getNickName());

        // A missing birthday shows the setting_none string instead of a date.
        if (user.getBirthday() != null) {
            SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd");
            txt_brithday.setText(dateFormater.format(user.getBirthday().getTime()));
        } else {
            txt_brithday.setText(getString(R.string.setting_none));
        }

        UIUtils.setText(context, txt_city, user.getCity());

        UIUtils.setText(context, txt_chat_tag, user.getGambit());
        UIUtils.setText(context, txt_nature, user.getNature());
        UIUtils.setText(context, txt_height, user.getHeight(), "cm");
        UIUtils.setText(context, txt_weight, user.getWeight(), "kg");
        // The cup row applies only to girls; for everyone else the whole row is hidden.
        if (user.isGirl()) {
            UIUtils.setText(context, txt_cup, user.getCup());
        } else {
            findViewById(R.id.rl_cpu).setVisibility(View.GONE);
        }
        UIUtils.setText(context, txt_home, user.getHometown());
        // Relative photo paths from the user are turned into full URLs by prefixing the server
        // root. For example, two stored paths give two URLs, and the counter then reads with 2 and
        // 5 as its format arguments.
        photoPaths.clear();
        if (user.getPhotoPaths() != null && user.getPhotoPaths().length > 0) {
            for (String path : user.getPhotoPaths()) {
                photoPaths.add(AddrUtils.getRootURL() + path);
            }
        }
        mAdpter.notifyDataSetChanged();


        txt_chat_tag.setText(user.getGambit());
        tv_photonNum.setText(String.format(getString(R.string.info_photo), photoPaths.size(), 5));

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        txt_back.setOnClickListener(this);
        txt_right.setOnClickListener(this);
        img_head.setHeadClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);
        findViewById(R.id.rl_head).setOnClickListener(this);
        findViewById(R.id.rl_nickname).setOnClickListener(this);
        findViewById(R.id.rl_birthday).setOnClickListener(this);
        findViewById(R.id.rl_city).setOnClickListener(this);
        findViewById(R.id.rl_chat_focus).setOnClickListener(this);
        findViewById(R.id.rl_nature).setOnClickListener(this);
        findViewById(R.id.rl_cpu).setOnClickListener(this);
        findViewById(R.id.rl_home).setOnClickListener(this);
        findViewById(R.id.rl_weihjt).setOnClickListener(this);
        findViewById(R.id.rl_height).setOnClickListener(this);
        mAdpter.setAddClickCallBack(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Screens started from this one (rename, tags, photos) change MainUser; coming back
        // resumes this screen, and initView redraws from the updated user.
        if (isInitDone) {
            initView();
        }
        isInitDone = true;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // A single Intent is created up front, but only the two SelectTagActivity cases use it;
        // selectMarkType is 0 for chat tags and 1 for nature.
        switch (v.getId()) {
            case R.id.btn_done://完成按钮
                Utils.finish(this);
                break;
            case R.id.img_back:
                Utils.finish(this);
                break;
            case R.id.iv_head:
            case R.id.rl_head:
                //修改头像
                menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
                //显示窗口
                menuWindow.showAtLocation((View) this.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
                break;
            case R.id.rl_birthday:
                pvCustomTime.show();
                break;

            case R.id.rl_chat_focus://聊天标签
                intent.setClass(context, SelectTagActivity.class);
                intent.putExtra("selectMarkType", 0);
                Utils.start_Activity(context, intent);
                break;
            case R.id.rl_city:

                // A user with vipId 0 who already has a city gets a dialog leading to PayActivity
                // instead of the picker. So the city can be set freely only once, unless the user
                // is a VIP. Hometown has no such gate.
                if (SystemConfig.MainUser.getVipId() == 0 && SystemConfig.MainUser.getCity() != null) {
                    JumpActivityDialog dialog = new JumpActivityDialog(context, getString(R.string.album_del_comment_ask_novip), getString(R.string.opr_bug), PayActivity.class);
                    dialog.show();
                } else
                    initCityPicker(ATTRIB_CITY);
                break;
            case R.id.rl_cpu:
                initCupPicker();
                break;
            case R.id.rl_height:
                initHeight();

                break;
            case R.id.rl_home:
                initCityPicker(ATTRIB_HOME);
                break;
            case R.id.rl_nature:
                intent.setClass(context, SelectTagActivity.class);
                intent.putExtra("selectMarkType", 1);
                Utils.start_Activity(context, intent);
                break;
            case R.id.rl_nickname:
                Utils.start_Activity(context, RenameActivity.class);
                break;
            case R.id.rl_weihjt:
                initWeight();
                break;
            case R.id.txt_right:
                Utils.start_Activity(context, ModifyPwdActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * Tapping the add cell in the photo grid opens MyPhotoActivity; the photo list is refreshed by
     * the next onResume.
     */
    @Override
    public void onAddClicked(View v, int position) {
        Utils.start_Activity(context, MyPhotoActivity.class);
    }

    /**
     * Returning false means long presses on grid cells are not handled here.
     */
    @Override
    public boolean onLongClieked(View v, int position) {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 3 follows a camera permission request and 4 a storage request from checkFilePermission.
        // Each one resumes its flow only if the first result was granted, and any other code goes
        // to the base class.
        switch (requestCode) {
            case OPEN_CANMER:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showCamera();
                } else {
                    Toast.makeText(this, "相机权限禁用了。请务必开启相机权", Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startPhotoZoom(curSelectUri);
                } else {
                    Toast.makeText(context, "文件访问权限禁用了。请务必开启文件访问权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    
        }

    }

    /**
     * Cropping writes its output file to the root of external storage, which needs
     * WRITE_EXTERNAL_STORAGE at runtime on API 23 and later. Below that level, or when the
     * permission is already held, the crop starts at once; otherwise it waits for
     * onRequestPermissionsResult with code 4.
     */
    private void checkFilePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // 没有权限，申请权限。
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, "请开通相关权限，否则无法正常使用本应用！", Toast.LENGTH_SHORT).show();
                }
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
            } else {
                startPhotoZoom(curSelectUri);
            }
        } else {
            startPhotoZoom(curSelectUri);
        }
    }

    /**
     * The date range runs from 23 Feb 1970 up to the current moment, so a future birthday cannot
     * be picked. Only the year, month and day columns are shown.
     */
    public void initCustomTimePicker() {

        // Preselects MainUser's birthday when there is one, and today otherwise.
        Calendar selectedDate = Calendar.getInstance();
        if (SystemConfig.MainUser != null && SystemConfig.MainUser.getBirthday() != null)
            selectedDate.setTimeInMillis(SystemConfig.MainUser.getBirthday().getTime());
        Calendar startDate = Calendar.getInstance();
        startDate.set(1970, Calendar.FEBRUARY, 23);
        Calendar endDate = Calendar.getInstance();
        //时间选择器 ，自定义布局
        pvCustomTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                updateBrithday(dateFormat.format(date));


            }
        }).setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

                    // The custom layout replaces the library's own buttons. Finish calls
                    // returnData, which fires onTimeSelect with the chosen date, and then
                    // dismisses; cancel only dismisses.
                    @Override
                    public void customLayout(View v) {
                        TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        ImageView ivCancel = (ImageView) v.findViewById(R.id.iv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomTime.returnData();
                                pvCustomTime.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomTime.dismiss();
                            }
                        });
                    }
                })
                .setContentTextSize(18)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setLineSpacingMultiplier(1.2f)
                .setTextXOffset(0, 0, 0, 40, 0, -40)
                .isCenterLabel(false)
                .setDividerColor(0xFF24AD9D)
                .build();
    }

    private void initCityPicker(final int type) {
        //条件选择器
        pvCustionCity = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

            // Builds "level1.level2" from the two wheels, and options3 is ignored. For example,
            // options1 = 2 and options2 = 0 gives the text of the third level-1 item, a dot, then
            // item 0 of that item's level-2 list.
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (type == ATTRIB_CITY)
                    updateCity(CityUtil.getSP().getItemLv1().get(options1).getPickerViewText() + "." + CityUtil.getSP().getItemLv2().get(options1).get(options2));
                else if (type == ATTRIB_HOME) updateHome(CityUtil.getSP().getItemLv1().get(options1).getPickerViewText() + "." + CityUtil.getSP().getItemLv2().get(options1).get(options2));
            }
        }).setTitleText("城市选择").setDividerColor(Color.BLACK).setTextColorCenter(Color.BLACK).setContentTextSize(20).build();
        //二级联动效果
        pvCustionCity.setPicker(CityUtil.getSP().getItemLv1(), CityUtil.getSP().getItemLv2());
        // setPicker must come before show so that the wheels have data to display.
        pvCustionCity.show();
    }


    /**
     * Only digits can be typed, and the length filter caps the entry at 2 characters, giving
     * weights from 0 to 99 kg. An empty entry is still posted as an empty string.
     */
    private void initWeight() {
        final EditText et = new EditText(context);
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
        new AlertDialog.Builder(context).setTitle("请输入体重(kg)").setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                updateWeight(et.getText().toString());
            }
        }).setNegativeButton("取消", null).show();
    }


    /**
     * The same as initWeight, but a 3-character cap allows heights up to 999 cm.
     */
    private void initHeight() {
        final EditText et = new EditText(context);
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        new AlertDialog.Builder(context).setTitle("请输入身高(cm)").setView(et).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                updateHeight(et.getText().toString());
            }
        }).setNegativeButton("取消", null).show();
    }

    /**
     * options1 indexes straight into the six labels, and the chosen label string itself is what
     * gets posted as the cup.
     */
    private void initCupPicker() {
        List<String> list = new ArrayList<>();
        list.add("A罩杯");
        list.add("B罩杯");
        list.add("C罩杯");
        list.add("D罩杯");
        list.add("F罩杯");
        list.add("G罩杯");
        //条件选择器
        OptionsPickerView cupPicker = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                updateCup(list.get(options1));
            }
        }).setTitleText("选择罩杯")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build();
        cupPicker.setPicker(list);
        cupPicker.show();

    }

    /**
     * Any non-OK result, such as a cancelled camera, gallery or crop, is dropped before the
     * request code is looked at.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {//操作不成功
            return;
        }
        switch (requestCode) {
            case RECODE_GOJUMP://缴纳会员费用
                Utils.start_Activity(context, PayActivity.class);
                break;
            case CHOOSE_PICTURE:

                // The gallery returns the chosen image's content URI in the result Intent.
                curSelectUri = data.getData();
                checkFilePermission();
                break;
            case TAKE_PICTURE:

                // The camera returns no URI of its own; the photo is in the file that tempUri
                // named before the camera started, which onCreate restores if the process was
                // recreated.
                curSelectUri = tempUri;
                checkFilePermission();
                break;
            // The crop result also carries no data; setImageToView reads the file behind mCutUri.
            case CROP_SMALL_PICTURE:
                setImageToView();
                break;
        }
    }


    public void showCamera() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Every capture writes this same cache file, replacing the previous one. The camera app
        // gets a FileProvider URI, since it cannot write the app's private cache through a file URI.
        File iconDir = new File(context.getCacheDir() + "/AndroidPersonal_icon");
        // mkdirs does nothing if the folder already exists.
        iconDir.mkdirs();
        tempUri = FileProvider7.getUriForFile(context, new File(iconDir, "image.jpg"));
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                tempUri);
        startActivityForResult(openCameraIntent, TAKE_PICTURE);
    }


    /**
     * Sets tempUri to the image being cropped, then asks the system crop action for a square
     * 150x150 result written to a new file. A null url is only logged, and the crop is started
     * anyway.
     */
    protected void startPhotoZoom(Uri url) {
        if (url == null) {
            Log.i("tag", "The uri is not exist.");
        }
        tempUri = url;

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(url, "image/*");
        // The crop app may read a camera capture only through this grant on its FileProvider URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // With return-data false, the crop app writes to the EXTRA_OUTPUT file instead of putting
        // a bitmap in the result Intent.
        intent.putExtra("return-data", false);

        Date date = new Date();
        // The file name is the current time in milliseconds, so each crop writes a new .png in the
        // external storage root. For example, a crop started at time 1000 writes 1000.png.
        File cutfile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), String.valueOf(date.getTime()) + ".png");
        try {
            // A failure to create the file is only printed, and the crop still starts with that
            // URI.
            cutfile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCutUri = Uri.fromFile(cutfile);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCutUri);
        startActivityForResult(intent, CROP_SMALL_PICTURE);
    }

    /**
     * Any failure while opening or decoding the crop output, such as a missing file, is printed
     * and nothing is uploaded.
     */
    protected void setImageToView() {
        try {
            Bitmap head = BitmapFactory.decodeStream(getContentResolver().openInputStream(mCutUri));

            // 文件处理
            uploadPic(head);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传服务器
     *
     * @param bitmap
     */
    private void uploadPic(Bitmap bitmap) {
        // 生成图片存放的路径
        String imagePath = BitmapUtil.savePhoto(bitmap, context.getCacheDir() + "/AndroidPersonal_icon", "image_icon");
        // Re-encodes the cropped bitmap into the cache folder under image_icon. A null path means
        // nothing is sent.
        Log.d("uploadPic", "" + imagePath);
        if (imagePath != null) {
            // 生成上传专用类
            File file = new File(imagePath);
            RequestParams params = new RequestParams();
            try {
                Log.w("uploadPic", "Head size = " + FileUtils.getFormatSize(file.length()));
                // Attaching a missing file throws here, and the method returns before the loading
                // dialog appears.
                params.put("headicon", file);
            } catch (FileNotFoundException e) {
                Log.d("uploadPic", imagePath + "is not exist!!");
                return;
            }
            // 上传服务
            getLoadingDialog().show();
            // On success, the server's headiconPath becomes MainUser's head path and the head view
            // is redrawn. If that key is missing, a warning toast is shown, but the dialog is
            // still dismissed and the done toast still follows.
            netClient.post(HttpAction.UpdataHead, params, new HttpResponseCallback() {
                @Override
                public void onResponseSuccess(JSONObject data) {
                    try {

                        String headPath = data.getString("headiconPath");
                        SystemConfig.MainUser.setHeadIconPath(headPath);
                        img_head.setUserInfo(SystemConfig.MainUser);
                    } catch (JSONException e) {
                        showLongToast("未成功返回头像路径");
                    }
                    getLoadingDialog().dismiss();
                    showLongToast(R.string.tip_load_done);
                }

                @Override
                public void onResponseFailure(String errorCode, String info) {
                    getLoadingDialog().dismiss();
                    Utils.showShortToast(getBaseContext(), "提示：" + info);
                    // On failure, the head view's background is reset to the default drawable and
                    // MainUser is left unchanged.
                    img_head.setBackground(getResources().getDrawable(R.drawable.head));
                }
            });
        }
    }


    /**
     * Updates the view before the request. On success, MainUser takes the trimmed view text; on
     * failure, the view is reset from MainUser, so an unconfirmed city is never kept.
     */
    private void updateCity(final String city) {
        txt_city.setText(city);
        RequestParams params = new RequestParams();
        params.put("city", city);
        // 上传服务
        getLoadingDialog().show();
        netClient.post(HttpAction.UpataBaseInfo, params, new HttpResponseCallback() {
            @Override
            public void onResponseSuccess(JSONObject data) {
                SystemConfig.MainUser.setCity(txt_city.getText().toString().trim());
                getLoadingDialog().dismiss();
                showLongToast(R.string.tip_load_done);
            }

            @Override
            public void onResponseFailure(String errorCode, String info) {
                getLoadingDialog().dismiss();
                Utils.showShortToast(getBaseContext(), "提示：" + info);
                UIUtils.setText(context, txt_city, SystemConfig.MainUser.getCity());
            }
        });
    }

    /**
     * Follows the same optimistic pattern as updateCity, for the cup.
     */
    private void updateCup(final String cup) {
        txt_cup.setText(cup);
        RequestParams params = new RequestParams();
        params.put("cup", cup);
        // 上传服务
        getLoadingDialog().show();
        netClient.post(HttpAction.UpataBaseInfo, params, new HttpResponseCallback() {
            @Override
            public void onResponseSuccess(JSONObject data) {
                SystemConfig.MainUser.setCup(txt_cup.getText().toString().trim());
                getLoadingDialog().dismiss();
                showLongToast(R.string.tip_load_done);
            }

            @Override
            public void onResponseFailure(String errorCode, String info) {
                getLoadingDialog().dismiss();
                Utils.showShortToast(getBaseContext(), "提示：" + info);
                UIUtils.setText(context, txt_cup, SystemConfig.MainUser.getCup());

            }
        });
    }

    /**
     * Follows the same optimistic pattern as updateCity, for the hometown.
     */
    private void updateHome(final String hometown) {
        txt_home.setText(hometown);
        RequestParams params = new RequestParams();
        params.put("hometown", hometown);
        // 上传服务
        getLoadingDialog().show();
        netClient.post(HttpAction.UpataBaseInfo, params, new HttpResponseCallback() {
            @Override
            public void onResponseSuccess(JSONObject data) {
                SystemConfig.MainUser.setHometown(txt_home.getText().toString().trim());
                getLoadingDialog().dismiss();
                showLongToast(R.string.tip_load_done);
            }

            @Override
            public void onResponseFailure(String errorCode, String info) {
                getLoadingDialog().dismiss();
                Utils.showShortToast(getBaseContext(), "提示：" + info);
                UIUtils.setText(context, txt_home,SystemConfig.MainUser.getHometown());

            }
        });
    }

    private void updateWeight(final String weight) {
        // The unit is added only to the display; the bare digits are what get posted.
        txt_weight.setText(weight + "kg");
        RequestParams params = new RequestParams();
        params.put("weight", weight);
        // 上传服务
        getLoadingDialog().show();
        netClient.post(HttpAction.UpataBaseInfo, params, new HttpResponseCallback() {
            @Override
            public void onResponseSuccess(JSONObject data) {
                // The "kg" shown in the view is not part of weight, so the number is parsed from it
                // rather than read back from txt_weight. An empty field the server took clears it.
                SystemConfig.MainUser.setWeight(weight.isEmpty() ? null : Integer.parseInt(weight));
                getLoadingDialog().dismiss();
                showLongToast(R.string.tip_load_done);
            }

            @Override
            public void onResponseFailure(String errorCode, String info) {
                getLoadingDialog().dismiss();
                Utils.showShortToast(getBaseContext(), "提示：" + info);
                UIUtils.setText(context, txt_weight, SystemConfig.MainUser.getWeight(),"kg");

            }
        });
    }

    /**
     * Follows the same pattern as updateWeight, with a "cm" suffix on the display only.
     */
    private void updateHeight(final String height) {
        txt_height.setText(height + "cm");
        RequestParams params = new RequestParams();
        params.put("height", height);
        // 上传服务
        getLoadingDialog().show();
        netClient.post(HttpAction.UpataBaseInfo, params, new HttpResponseCallback() {
            @Override
            public void onResponseSuccess(JSONObject data) {
                // The same applies here with "cm": parse height, not the view text.
                SystemConfig.MainUser.setHeight(height.isEmpty() ? null : Integer.parseInt(height));
                getLoadingDialog().dismiss();
                showLongToast(R.string.tip_load_done);
            }

            @Override
            public void onResponseFailure(String errorCode, String info) {
                getLoadingDialog().dismiss();
                Utils.showShortToast(getBaseContext(), "提示：" + info);
                UIUtils.setText(context, txt_height, SystemConfig.MainUser.getHeight(),"cm");

            }
        });
    }

    /**
     * time arrives from the picker as yyyy-MM-dd.
     */
    private void updateBrithday(final String time) {
        txt_brithday.setText(time);
        RequestParams params = new RequestParams();
        params.put("birthday", time);
        // 上传服务
        getLoadingDialog().show();
        netClient.post(HttpAction.UpataBaseInfo, params, new HttpResponseCallback() {
            @Override
            public void onResponseSuccess(JSONObject data) {
                // MainUser stores the birthday in the form that DateUtils.getTimeStamp produces
                // from the posted string.
                SystemConfig.MainUser.setBirthday(DateUtils.getTimeStamp(time));
                txt_brithday.setText(time);
                getLoadingDialog().dismiss();
                showLongToast(R.string.tip_load_done);
            }

            @Override
            public void onResponseFailure(String errorCode, String info) {
                getLoadingDialog().dismiss();
                Utils.showShortToast(getBaseContext(), "提示：" + info);
                // On failure, the view goes back to MainUser's stored birthday, or to setting_none
                // if the user has none.
                if (SystemConfig.MainUser.getBirthday() != null) {
                    SimpleDateFormat dateFormater = new SimpleDateFormat("yyyy-MM-dd");
                    txt_brithday.setText(dateFormater.format(SystemConfig.MainUser.getBirthday()));
                } else {
                    txt_brithday.setText(getString(R.string.setting_none));
                }
            }
        });
    }

    /**
     * 为弹出窗口实现监听类
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        // The popup is dismissed before either choice is handled.
        @SuppressLint("InlinedApi")
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.Layout_take_photo:

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        int cameraPermission = ContextCompat.checkSelfPermission(EditInfoActivity.this, Manifest.permission.CAMERA);
                        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                            // Without camera permission, the request is made and the method
                            // returns. The camera is then opened only by
                            // onRequestPermissionsResult with OPEN_CANMER, once the user grants
                            // it.
                            ActivityCompat.requestPermissions(EditInfoActivity.this, new String[]{Manifest.permission.CAMERA}, OPEN_CANMER);
                            return;
                        } else {
                            showCamera();
                        }
                    } else {
                        showCamera();
                    }

                    break;
                case R.id.Layout_pick_photo:

                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            "image/*");
                    startActivityForResult(intent, CHOOSE_PICTURE);
                    break;
                default:
                    break;
            }

        }

    };


}
