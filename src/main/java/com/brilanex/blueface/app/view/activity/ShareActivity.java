/*
 * Builds a post from a text message, up to nine compressed photos and an optional location fix,
 * then sends it to the server with netClient. initData loads the stored location-off flag and asks
 * for permissions. onStart registers a location listener, and onStop removes it. The listener
 * fills in the coordinates and moves locationState to DONE. Photos chosen in PhotoPicker come back
 * through onActivityResult and are compressed with Luban. The compressed paths go into
 * zoomPhotoPaths, a list shared with the grid adapter, and sendShare uploads those files together
 * with the message and, once a fix exists, the location.
 */
package com.brilanex.blueface.app.view.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.AppContext;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.adpter.GridViewAdapter;
import com.brilanex.blueface.app.common.EmojiFilter;
import com.brilanex.blueface.app.common.FileUtils;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.location.LocationService;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.view.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * FunctionDescription:转发函数
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener, GridViewAdapter.AddClickCallBack {
    private static final int REQUEST_LOCATION = 998;
    /**
     * Character limit for the trimmed message; sendShare and the live counter both enforce the
     * range 1 to 120.
     */
    private static final int MaxInput = 120; //输入最大值
    private EditText et_msg;
    private GridView gird_img;
    private TextView txt_selLocal;
    private TextView txt_right;
    private TextView txt_tip;
    private TextView txt_chat_num;
    private ToggleButton tb_local_off;
    /**
     * Original picker selections, passed back to the picker as preselected items; they are never
     * uploaded directly.
     */
    private ArrayList<String> photoPaths = new ArrayList<>();
    /**
     * Compressed file paths shown by the grid and uploaded by sendShare; the adapter is given this
     * same list instance and notified after each change.
     */
    private ArrayList<String> zoomPhotoPaths = new ArrayList<>();
    private String permissionInfo;
    /**
     * True means location is switched off; it is persisted under the key "useLocal".
     */
    private boolean closeLocation;
    private GridViewAdapter mAdpter;
    /**
     * Latitude and longitude stay at 0 until a fix arrives, and they are sent only when
     * locationState is LOCATION_DONE.
     */
    private double latitude=0;    //纬度
    private double longitude=0;    //经度
    private String city;    //城市

    private LocationService locationService;
    /**
     * Moves from IDEL to DOING when a fix is requested, then to DONE on a GPS or network result,
     * or back to IDEL on a failed result or when location is switched off.
     */
    private int locationState;
    private static final int LOCATION_IDEL = 0;
    private static final int LOCATION_DOING = 1;
    private static final int LOCATION_DONE = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views exist before the base class's
        // onCreate runs.
        setContentView(R.layout.activity_share);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initControl() {
        txt_title.setText(getString(R.string.publish_album));
        txt_right = findViewById(R.id.txt_right);
        txt_right.setText(getString(R.string.opr_publish));
        txt_right.setTextSize(20);

        et_msg = findViewById(R.id.et_usertel);
        gird_img = findViewById(R.id.grid_img);
        txt_selLocal = findViewById(R.id.txt_location);
        tb_local_off=findViewById(R.id.tb_location_off);

        txt_tip = findViewById(R.id.tv_tip);
        txt_chat_num = findViewById(R.id.tv_chat_nub);
        // The limit of 9 given here matches the setPhotoCount(9) used when opening the picker.
        mAdpter = new GridViewAdapter(context, zoomPhotoPaths, 9);
        gird_img.setAdapter(mAdpter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through Utils.finish, the same path as the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Utils.finish(this);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void initView() {
        // The toggle is checked when location is on. This reads closeLocation, which initData
        // loads from storage, so it reflects the stored choice only after initData has run.
        tb_local_off.setChecked(!closeLocation);
        if (closeLocation) {
            txt_selLocal.setText(getString(R.string.tip_location_close));
        }
        String tip0 = getString(R.string.publish_tip0);
        String tip1 = getString(R.string.publish_tip1);
        String tip2 = getString(R.string.publish_tip2);
        String tip3 = getString(R.string.publish_tip3);
        String tip4 = getString(R.string.publish_tip4);
        txt_tip.setText(tip0 + "\n" + tip1 + "\n" + tip2 + "\n" + tip3 + "\n" + tip4);
    }
    @Override
    protected void onStop() {
        // The service is fetched in onStart, so each stop undoes exactly the registration made by
        // the matching start.
        locationService.unregisterListener(mListener); //注销掉监听
        locationService.stop(); //停止定位服务
        super.onStop();
    }
    @Override
    protected void onStart() {
        super.onStart();
        // The listener is registered on every start, even with location off, so that toggling
        // location on later can still deliver results.
        locationService = ((AppContext) getApplication()).locationService;
        locationService.registerListener(mListener);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        if (!closeLocation) {
            locationService.start();// 定位SDK
            txt_selLocal.setText(getString(R.string.tip_location_start));
            locationState = LOCATION_DOING;
        }

    }

    @Override
    protected void initData() {
        // Loaded before permissions are requested; onStart and initView read this flag to decide
        // whether to locate.
        closeLocation = Utils.getBooleanValue(this, "useLocal");
        getPersimmions();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void getPersimmions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<String>();
            /***
             * 定位权限为必须权限，用户如果禁止，则每次进入都会申请
             */
            // 定位精确位置
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            /*
             * 读写权限和电话状态权限非必要权限(建议授予)只会申请一次，用户同意或者禁止，只会弹一次
             */
            // 读写权限
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }
            // 读取电话状态权限
            if (addPermission(permissions, Manifest.permission.READ_PHONE_STATE)) {
                permissionInfo += "Manifest.permission.READ_PHONE_STATE Deny \n";
            }

            // The system dialog appears only if at least one permission is missing; the result
            // callback only forwards to super.
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_LOCATION);
            }
        }
    }

    //添加权限
    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        // Adds the permission to the batch only when it is not granted and no rationale is due;
        // returns false only in that case.
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            if (shouldShowRequestPermissionRationale(permission))
                return true;
            else
                permissionsList.add(permission);
            return false;
        } else
            return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void setListener() {
        txt_back.setOnClickListener(this);
        txt_right.setOnClickListener(this);
        txt_selLocal.setOnClickListener(this);
        mAdpter.setAddClickCallBack(this);
        tb_local_off.setOnClickListener(this);
        et_msg.addTextChangedListener(new NameTextChange());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                Utils.finish(this);
                break;
            case R.id.txt_right:
                sendShare();
                break;

            case R.id.tb_location_off:
                hideKeyboard(v);
                // Checked means location on. Example: from DOING, switching off stops the service
                // and sets IDEL; switching back on from IDEL restarts it. If a fix is already
                // DONE, switching on keeps that fix and does not relocate.
                closeLocation = !tb_local_off.isChecked();
                Utils.putBooleanValue(this, "useLocal", closeLocation);
                if (closeLocation){
                    if (locationState == LOCATION_DOING){
                        locationService.stop();
                    }
                    txt_selLocal.setText(getString(R.string.tip_location_close));
                    locationState = LOCATION_IDEL;
                }else {
                    if (locationState == LOCATION_IDEL){
                        locationService.start();
                        txt_selLocal.setText(getString(R.string.tip_location_start));
                        locationState = LOCATION_DOING;
                    }
                }
                break;
            case R.id.txt_location:
                // While location is on, a tap asks for a new fix; the state is set again when the
                // listener gets the result.
                if (!closeLocation) {
                    locationService.start();
                }
                break;
            default:
                break;
        }
    }
    /**
     * FunctionDescription:发送转发请求
     */
    private void sendShare() {
        // Steps run in this order: attach photos, check for emoji, check length, add location,
        // post. Any failed check shows a toast and returns before a request is made.
        int photoNum=zoomPhotoPaths.size();
        RequestParams params = new RequestParams();
        if (photoNum >0) {
            File []files = new File[photoNum];
            for (int i=0;i<photoNum;i++) {
                files[i]=new File(zoomPhotoPaths.get(i));
                Log.w("uploadPic", "File:"+zoomPhotoPaths.get(i)+" size = " + FileUtils.getFormatSize(files[i].length()));
            }
            try {
                // A photo file that cannot be opened aborts the whole post rather than sending it
                // without that photo.
                params.put("photos", files);
            } catch (FileNotFoundException e) {
                showLongToast("文件上传失败："+zoomPhotoPaths);
                return;
            }
        }
        String msg = et_msg.getText().toString().trim();

        if (EmojiFilter.containsEmoji(msg)) {
            showShortToast("内容不支持表情或特殊符号");
            return;
        }
        // A message is always required, even when photos are attached. For example, "   " trims to
        // empty and is rejected.
        if (!TextUtils.isEmpty(msg)&&msg.length()>=1&&msg.length()<=MaxInput){
            params.put("msg", msg);
        }else{
            showShortToast("内容为空，或超出限制长度");
            return;
        }
        // Coordinates and the city label are sent only after a successful fix; while locating, or
        // after a failure, the post carries no location.
        if (locationState==LOCATION_DONE) {
            params.put("longitude", longitude);
            params.put("latitude", latitude);
            params.put("position", city);
        }
        // The dialog is dismissed in both callbacks. On success the screen returns RESULT_OK to
        // its caller and closes.
        getLoadingDialog().show();
        netClient.post(HttpAction.AddFriendCircle, params, new HttpResponseCallback() {
            @Override
            public void onResponseSuccess(JSONObject data) {
                getLoadingDialog().dismiss();
                setResult(RESULT_OK);
                Utils.finish(context);
            }
            @Override
            public void onResponseFailure(String errorCode, String info) {
                dismissLoadingDialog();
                Utils.showShortToast(getBaseContext(), "提示：" + info);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed PhotoPicker result with data replaces the selection; a cancel leaves
        // both lists as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == PhotoPicker.REQUEST_CODE) {
                if (data != null) {
                    photoPaths = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
                    compress(photoPaths);
                }
            }
        }
    }

    public void compress(ArrayList<String> list) {
        // Cleared first so the grid shows only the new selection. Entries are re-added by
        // compressImage's success callback, not in this loop.
        zoomPhotoPaths.clear();
        for (String imageUrl : list) {
            Log.e(">>>>>>", imageUrl);
            File file = new File(imageUrl);
            compressImage(file);
        }
    }

   private void compressImage(File file){
        Luban.with(this)
                .load(file)
                .putGear(Luban.THIRD_GEAR)
                .setCompressListener(new OnCompressListener() {
                    @Override public void onStart() {
                    }
                    @Override public void onSuccess(File file) {
                        URI uri = file.toURI();
                        // Turns the file URI back into a path. For example,
                        // "file:/sdcard/a%20b.jpg" split on ":" gives "/sdcard/a%20b.jpg", which
                        // becomes "/sdcard/a b.jpg"; only %20 is decoded.
                        String filePath = uri.toString().split(":")[1].replace("%20", " ");
                        // The contains check keeps the same compressed path from being added
                        // twice.
                        if (!zoomPhotoPaths.contains(filePath)) {
                            zoomPhotoPaths.add(filePath);
                            Log.e("compressImage", zoomPhotoPaths.toString());
                            mAdpter.notifyDataSetChanged();
                        }
                    }
                    // A failed compression is dropped, so that photo is simply missing from the
                    // grid and from the upload.
                    @Override public void onError(Throwable e) {
                    }
                }).launch();
    }

    @Override
    public void onAddClicked(View v, int position) {
        hideKeyboard(v);
        // The picker opens with the original paths preselected, allows at most 9 photos and shows
        // 4 grid columns.
        PhotoPicker.builder().setPhotoCount(9).setGridColumnCount(4).setSelected(photoPaths).start(this);
    }
    @Override
    public boolean onLongClieked(View v, int position) {
        // Removes only the compressed entry at the tapped grid position; the adapter is refreshed
        // so the grid matches the list.
        zoomPhotoPaths.remove(position);
        mAdpter.notifyDataSetChanged();
        return false;
    }

    class NameTextChange implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Counts the trimmed text, the same measure sendShare checks. For example, " hi "
            // gives "2/120个字内" in black, while empty text shows 0 in red.
            int curLen = et_msg.getText().toString().trim().length();
            String info = String.format("%d/%d个字内", curLen, MaxInput);
            txt_chat_num.setText(info);
            if (curLen<1||curLen>MaxInput) {
                txt_chat_num.setTextColor(Color.RED);
            } else {
                txt_chat_num.setTextColor(Color.BLACK);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Handles each location result. After any non-null result it stops the service, so each start
     * produces at most one result.
     */
    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
        //实现网络定位结果的监听接口,包含了GPS、基站定位模式下的定位信息
        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.d("hlhlocation", "onReceiveLocation: location"+location);
            if (null != location){
                // Every result is shown to the user as a toast with its type code and description,
                // whether it succeeded or not.
                showLongToast(location.getLocType() + ":  " + location.getLocTypeDescription());
                Log.e("hlhlocation", location.getLocType()+":  " + location.getLocTypeDescription());
                // Only a GPS or network result counts as a fix. The label joins city and street
                // with a dot: city "A" and street "B" give "A.B".
                if (location.getLocType() == BDLocation.TypeGpsLocation
                        || location.getLocType() == BDLocation.TypeNetWorkLocation){
                    city = location.getCity()+"."+location.getStreet();
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    txt_selLocal.setText(city);
                    locationState = LOCATION_DONE;
                }else {
                    // A failed result sets IDEL, so switching location off and on again, or
                    // tapping the location label, can request a new fix.
                    txt_selLocal.setText(getString(R.string.tip_location_error));
                    locationState = LOCATION_IDEL;
                }
                locationService.stop();
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    };

}
