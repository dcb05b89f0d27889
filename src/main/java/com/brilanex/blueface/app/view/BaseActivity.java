/*
 * Base for every screen. onCreate sets portrait mode and the status bar colour, opens the
 * websocket connection manager and adds the activity to the global stack. It then runs the
 * subclass hooks in a fixed order and registers a receiver for connection-state broadcasts;
 * onDestroy undoes each of these steps. App-wide push messages arrive through onMessageResponse,
 * which plays sounds, shows dialogs or forces a logout based on the message's type/opera pair. The
 * static isActive flag, shared by all pages, records when the app goes to the background in
 * onStop, so that onRestart can detect the return and restart from the welcome page if the user
 * data is gone.
 */
package com.brilanex.blueface.app.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.brilanex.blueface.app.Cache.DataCache;
import com.brilanex.blueface.app.Global;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.common.DateUtils;
import com.brilanex.blueface.app.common.SoundPlayUtils;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.net.OfflineEvent;
import com.brilanex.blueface.app.net.http.NetClient;
import com.brilanex.blueface.app.net.websocket.CommonResponseEntity;
import com.brilanex.blueface.app.net.websocket.WSAction;
import com.brilanex.blueface.app.qq.Util;
import com.brilanex.blueface.app.view.activity.BillActivity;
import com.brilanex.blueface.app.view.activity.CustomAlertDialog;
import com.brilanex.blueface.app.view.activity.LoginActivity;
import com.brilanex.blueface.app.view.activity.PhoneLoginActivity;
import com.brilanex.blueface.app.view.activity.RegisterActivity;
import com.brilanex.blueface.app.view.activity.VerifyActivity;
import com.brilanex.blueface.app.view.activity.WelcomeActivity;
import com.brilanex.blueface.app.view.dialog.FlippingLoadingDialog;
import com.brilanex.blueface.app.websocket.ErrorResponse;
import com.brilanex.blueface.app.websocket.IWebSocketPage;
import com.brilanex.blueface.app.websocket.Response;
import com.brilanex.blueface.app.websocket.WebSocketService;
import com.brilanex.blueface.app.websocket.WebSocketServiceConnectManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

@SuppressLint("InlinedApi")
public abstract class BaseActivity extends FragmentActivity implements IWebSocketPage {

    protected TextView txt_back;
    protected TextView txt_right;
    protected TextView txt_title;
    protected ImageView img_right;
    protected Activity context;

    /**
     * getClass() gives the concrete subclass at runtime, so each page logs under its own name.
     */
    protected String TAG = getClass().getSimpleName();
    protected FlippingLoadingDialog mLoadingDialog;		// 加载提示
    protected WebSocketServiceConnectManager mConnectManager;
    protected NetClient netClient;

    /**
     * Read once in onCreate; a subclass that sets it false gets no connection manager, so
     * mConnectManager stays null and only the null-checked paths (onDestroy, sendText) skip it.
     */
    protected boolean isBindeServer = true;
    /** 是否正显示在前台 */
    protected boolean isRunFront;

    /**
     * True only after every init hook in onCreate has returned, so subclass code can tell whether
     * it is running during creation.
     */
    protected boolean isCreateDone=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "on create");
        isCreateDone=false;
        // Set before super.onCreate so the window can draw the status bar background that
        // StatusBarCompat colours below.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = this;
        if(isBindeServer){
            mConnectManager = new WebSocketServiceConnectManager(context, this);
            mConnectManager.onCreate();
        }
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.bar_color));
        // 添加Activity到堆栈
        Global.getSP().addActivity(this);
        netClient = new NetClient(this);
        // The shared title views are looked up before any hook runs; findViewById returns null for
        // ids not in the current layout, so these fields are null unless that layout is already
        // set at this point.
        privateInitControl();
        // Hook order is fixed: initData, initControl, initView, setListener, then
        // loadDataOnVisible, so later hooks may rely on what earlier ones prepared.
        initData();
        initControl();
        initView();
        setListener();
        loadDataOnVisible();
        isCreateDone=true;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WS_STATE_ACTION);
        // Registered on every page; onDestroy always unregisters it, and the two calls must stay
        // paired.
        registerAppReceiver(mWSStateBroadcastReceiver, intentFilter);
    }

    /** 注册只收本应用广播的接收器（Android 13 起其他应用无法发送给它） */
    protected void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // The flag is chosen by the running SDK level: on API 33 or later RECEIVER_NOT_EXPORTED is
        // passed, and on older levels the plain overload is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRunFront = true;
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        isRunFront = false;
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home both close the page through Utils.finish and consume the event; every
        // other key falls through to the default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            Utils.finish(this);
            return true;
        } else if (KeyEvent.KEYCODE_HOME == keyCode) {
            Utils.finish(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // EventBus registration is opt-in through initEventBus, so unregister only when it
        // actually happened.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        // Clearing context turns the toast helpers into no-ops for any late callback after
        // destruction.
        context = null;
        if(mConnectManager != null){
            mConnectManager.onDestroy();
        }
        // In-flight HTTP requests are cancelled before the client is dropped, so their callbacks
        // do not run against a destroyed page.
        netClient.cancelAllRequests();
        netClient = null;
        if(mLoadingDialog != null){
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        if(netConnectDlg!=null) {
            netConnectDlg.dismiss();
            netConnectDlg = null;
        }
        // The receiver field is assigned at construction and never cleared, so this always runs,
        // matching the registration in onCreate.
        if(mWSStateBroadcastReceiver!=null)
            this.unregisterReceiver(mWSStateBroadcastReceiver);
        // 删除Activity到堆栈
        Global.getSP().delActivity(this);
        super.onDestroy();
    }

    protected abstract void initControl();

    protected abstract void initData();

    protected abstract void initView();

    /**
     * Optional hook with an empty default; it runs last in onCreate, after listeners are set.
     */
    protected void loadDataOnVisible(){}

    protected abstract void setListener();

    /*
     * 初始化公共控件
     */
    private void privateInitControl() {
        txt_back = (TextView) findViewById(R.id.img_back);
        txt_title = (TextView) findViewById(R.id.txt_title);
        txt_right = (TextView) findViewById(R.id.txt_right);
        img_right = (ImageView) findViewById(R.id.img_right);
    }

    public void start_Activity(Activity activity, Class<?> activityClass,
                               BasicNameValuePair... name) {
        Utils.start_Activity(activity, activityClass, name);
    }

    public void finish(Activity activity) {
        Utils.finish(activity);
    }

    public boolean isNetworkAvailable(Context context) {
        return Utils.isNetworkAvailable(context);
    }

    /**
     * Must be called by a subclass that wants onOffline to receive OfflineEvent; onDestroy
     * unregisters it.
     */
    protected void initEventBus(){
        EventBus.getDefault().register(this);
    }

    // 当前登录过期
    public void onLoginTimeOut() {
        // The login page itself is skipped, so it never clears the session or opens another copy
        // of itself.
        if (this instanceof LoginActivity) {}
        else {
            Global.getSP().exit();
            Intent intent = new Intent();
            intent.setClass(BaseActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    }


    /**
     * Keeps a single dialog per page: the first call creates it with the text, and later calls
     * only replace the text on the same instance.
     */
    public FlippingLoadingDialog getLoadingDialog(String text){
        if(mLoadingDialog == null){
            mLoadingDialog = new  FlippingLoadingDialog(this, text);
        }else{
            mLoadingDialog.setText(text);
        }
        return mLoadingDialog;
    }

    /**
     * Unlike the text overload, an existing dialog keeps whatever text it already has.
     */
    public FlippingLoadingDialog getLoadingDialog(){
        if(mLoadingDialog == null){
            mLoadingDialog = new  FlippingLoadingDialog(this, getString(R.string.tip_onloading));
        }
        return mLoadingDialog;
    }

    /**
     * Dropping the reference means the next getLoadingDialog call builds a fresh dialog.
     */
    public void dismissLoadingDialog(){
        if(mLoadingDialog != null){
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    public void showLongToast(String msg){
        if(context != null){
            Utils.showLongToast(context, msg);
        }
    }

    public void showLongToast(int sourceId){
        if(context != null){
            showLongToast(getString(sourceId));
        }
    }

    public void showShortToast(String msg){
        if(context != null){
            Utils.showShortToast(context, msg);
        }
    }

    public void showShortToast(int sourceId){
        if(context != null){
            Utils.showShortToast(context, getString(sourceId));
        }
    }

    public void hideKeyboard(){
        // Does nothing when the soft input mode is STATE_HIDDEN or no view has focus, because
        // there is no window token to hide from.
        if(getWindow().getAttributes().softInputMode !=
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getCurrentFocus() != null){
            if(getCurrentFocus().getWindowToken() != null){
                InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    public void hideKeyboard(View view){
        final InputMethodManager imm = (InputMethodManager) view.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's own context supplies the manager, so this works for views in dialogs as well;
        // it only acts while the input method is active.
        if(imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    public void showKeyboard(){
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly; the same focus and
        // mode checks as hideKeyboard apply.
        if(getWindow().getAttributes().softInputMode !=
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getCurrentFocus() != null){
            InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
        }
    }

    public void showKeyboard(View view){
        InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * The service is stopped first, then the stored login values are blanked or removed and the
     * cached data is cleared. Finally Global.exit opens LoginActivity, so any stored credential
     * left behind would survive the logout.
     */
    protected void loginOut() {
        final Intent intent = new Intent(this, WebSocketService.class);
        stopService(intent);
        Utils.putValue(context, "WXOpenId", "");
        Utils.putValue(context, "QQToken", "");
        Utils.putValue(context, "password", "");
        mConnectManager.onDisconect();
        Utils.RemoveValue(context, "LoginState");
        Utils.RemoveValue(context, "UserInfo");
        Utils.RemoveValue(context, "NAME");
        Utils.RemoveValue(context, "PWD");
        Utils.RemoveValue(context, "QQToken");
        Utils.RemoveValue(context, "QQExpires");
        Utils.RemoveValue(context, "QQOpenId");
        DataCache.getSP().onLoginOut();
        Global.getSP().exit(this, LoginActivity.class);
    }

    protected void reload() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        startActivity(intent);
    }

    @Override
    public void sendText(String type, String action, Map<String, Object> mapdata) {
        mapdata.put("type", type);
        mapdata.put("opera", action);
        // The callback id is the current time in milliseconds, for example 1000 ms after the epoch
        // gives 1000; two sends in the same millisecond share an id.
        mapdata.put("callBackId", new Date().getTime());
        // The token and phone number are read from stored values on every send, so a changed login
        // takes effect on the next message.
        String sessionId = Utils.getValue(getBaseContext(), "tokenId");
        String phoneNub = Utils.getValue(getBaseContext(), "phoneNumber");
        mapdata.put("tokenId", sessionId);
        mapdata.put("phoneNumber", phoneNub);

        //将Map对象转换为JSON字符串
        Gson gson = new Gson();
        String jsonText = gson.toJson(mapdata);
        // Without a connection manager the message is dropped silently.
        if(mConnectManager != null){
            mConnectManager.sendText(jsonText);
        }
    }

    public void show(){

    }

    @Override
    public void reconnect() {
        mConnectManager.reconnect();
    }

    /**
     * The connection callbacks have empty defaults for subclasses to override as needed.
     */
    @Override
    public void onServiceBindSuccess() {

    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onConnectError(Throwable t) {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onMessageResponse(Response response) {

        Log.w(TAG, "处理数据："+response.getResponseText());

        // Assumes the response entity is a CommonResponseEntity; the branches below are chosen by
        // its type/opera pair, and a pair that matches none of them is ignored here.
        CommonResponseEntity msg = (CommonResponseEntity)response.getResponseEntity();
        // For example, type NOTIFY with opera TRANSACTION matches ToTheAccount: sound 2 plays only
        // while the page is in front, and the toast appears only on BillActivity.
        if(WSAction.ToTheAccount.equals(msg.getType(), msg.getOpera())){//充值到账
            if(isRunFront){
                SoundPlayUtils.play(2);
            }
            if(context instanceof BillActivity){
                showShortToast("充值到账了");
            }
        }else if(WSAction.IdentResult.equals(msg.getType(), msg.getOpera())){ //实名验证通知
            try {
                // A missing identityState key throws, which skips the rest of this branch,
                // including banTime and the VerifyActivity refresh.
                String newState = msg.getParam().getString("identityState");
                SystemConfig.MainUser.setIdenState(newState);
                // Only "2" and "3" raise a notification; any other state is stored without one.
                if(newState.equalsIgnoreCase("2")){
                    Utils.showApppNotify(context, "消息", "认证通过了", null);
                }else if(newState.equalsIgnoreCase("3")){
                    Utils.showApppNotify(context, "消息", "很遗憾，认证没有通过", null);
                }
                // banTime is optional, so has() is checked first and an absent key leaves the
                // current ban time unchanged.
                if(msg.getParam().has("banTime")){
                    SystemConfig.MainUser.setBanTime(DateUtils.ParseDate(msg.getParam().getString("banTime")));
                }
                if(this instanceof VerifyActivity){
                    ((VerifyActivity) this).updataIndenState();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if(WSAction.NewMsgChat.equals(msg.getType(), msg.getOpera())) { //新消息通知
            if(isRunFront){
                SoundPlayUtils.play(1);
            }
        }else if(WSAction.DownLine.equals(msg.getType(), msg.getOpera())){ //下线通知
            // The count lives on the entity, so the first page to handle this message logs out and
            // later handlers of the same object skip it.
            if(msg.getCount() < 1){
                msg.addCount();
                loginOut();
                Intent intent = new Intent();
                intent.setClass(context, LoginActivity.class);
                intent.putExtra("isDownline", "1");
                // Runs after loginOut so the extra tells LoginActivity why the user was signed
                // out; ServerClose below does the same with "isSystem".
                super.startActivity(intent);
            }
        }else if(WSAction.ServerClose.equals(msg.getType(), msg.getOpera())){ //系统关闭服务
            if(msg.getCount() < 1){
                msg.addCount();
                loginOut();
                Intent in = new Intent();
                in.setClass(context, LoginActivity.class);
                in.putExtra("isSystem", "1");
                super.startActivity(in);
            }
        }else if(WSAction.ServerMsg.equals(msg.getType(), msg.getOpera())) { //系统消息
            String txt = null;
            // The text is read only while the page is in front, so a system message arriving in
            // the background is never shown.
            if(isRunFront){
                try {
                    txt = msg.getParam().getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if(txt != null){
                Util.showResultDialog(context, txt, "系统提示");
            }
        }else if(WSAction.ReceivedWx.equals(msg.getType(), msg.getOpera())) { //收到微信号
            if(isRunFront){
                try {
                    // The dialog appears only while the page is in front; the copy button puts the
                    // received id on the clipboard as plain text.
                    final String wechatId = msg.getParam().getString("wechat");
                    new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert)
                            .setTitle(getString(R.string.user_wechat_title))
                            .setMessage(wechatId)
                            .setNegativeButton(getString(R.string.user_wechat_copy), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Log.w(TAG, "复制了信息："+wechatId);
                                    ClipboardManager myClipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                                    ClipData myClip = ClipData.newPlainText("text", wechatId);
                                    myClipboard.setPrimaryClip(myClip);
                                }
                            }).create().show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RECODE_OFFLINE is the request code used by onOffline; OK logs the user out, and any
        // other result, including a back press, exits through Global.exit instead.
        if (requestCode == RECODE_OFFLINE) {
            if (resultCode == Activity.RESULT_OK) {
                loginOut();
            } else {
                Global.getSP().exit();
            }
        }
    }

    @Override
    public void onSendMessageError(ErrorResponse errorResponse) {
        // Errors are ignored while the page is in the background; a null error is treated as a
        // network failure and handed to the onNetError hook.
        if(!isRunFront){
            return;
        }
        if (errorResponse != null) {
            showShortToast(errorResponse.getDescription());
            Log.w(TAG, "未处理的错误消息："+errorResponse.getDescription());
        } else {
            onNetError();
        }
    }

    protected void onNetError(){

    }

    @Override
    public void onReconnectError() {
        Log.w(TAG, "重连失败");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // isActive is static, so only the first page restarted after the app went to the
        // background runs this, and it sets the flag back to true.
        if(!isActive){
            isActive = true;
            Log.i("ACTIVITY", "程序从后台唤醒");
            // When the user data is gone on any page other than login, register or phone login,
            // the app restarts from WelcomeActivity and this page is closed.
            if(SystemConfig.MainUser == null && !((this instanceof LoginActivity) || (this instanceof RegisterActivity) || (this instanceof PhoneLoginActivity))){
                Log.i("ACTIVITY", "角色数据被释放，从欢迎页开始");
                Intent intent = new Intent(this, WelcomeActivity.class);
                startActivity(intent);
                finish(this);
            }else{
                onAppSwitchActicty();
            }
        }
    }

    protected void onAppSwitchActicty(){}

    @Override
    protected void onStop() {
        // Marks the whole app as inactive only when no process of this package is in the
        // foreground, which leads onRestart to run its check.
        if(!isAppOnForeground() && isActive){
            isActive = false;
            Log.w(TAG, "启动通知");
        }
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOffline(OfflineEvent response) {
        // Delivered on the main thread, and only to pages that called initEventBus; the dialog's
        // result comes back in onActivityResult.
        startActivityForResult(
                new Intent(getBaseContext(), CustomAlertDialog.class)
                        .putExtra("titleIsCancel", true)
                        .putExtra("msg", "登录过期,是否重新登录？")
                .putExtra("cancel", true), RECODE_OFFLINE);
    }

    /**
     * Drops the input method manager's references to views that belong to destContext so the
     * destroyed activity can be garbage collected. It does nothing for a null context or a missing
     * manager.
     */
    public static void fixInputMethodManagerLeak(Context destContext) {
        if (destContext == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        // The fields are reached by reflection; if a field does not exist on this platform, the
        // Throwable is printed and the loop moves on to the next name.
        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field f = null;
        Object obj_get = null;
        for (int i = 0; i < arr.length; i++) {
            String param = arr[i];
            try {
                f = imm.getClass().getDeclaredField(param);
                if (f.isAccessible() == false) {
                    f.setAccessible(true);
                }
                obj_get = f.get(imm);
                if (obj_get != null && obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    // A field is cleared only when its view's context is destContext. The first
                    // view that belongs to another context ends the loop, so the remaining fields
                    // are left alone.
                    if (v_get.getContext() == destContext) { // 被InputMethodManager持有引用的context是想要目标销毁的
                        f.set(imm, null); // 置空，破坏掉path to gc节点
                    } else {
                        // 不是想要目标销毁的，即为又进了另一层界面了，不要处理，避免影响原逻辑,也就不用继续for循环了
                        break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * 判断app是否在前台
     */
    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        // A null process list counts as background; otherwise the package name must match a
        // process with IMPORTANCE_FOREGROUND.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * The action string that mWSStateBroadcastReceiver filters on; senders must use exactly this
     * value.
     */
    protected static final String WS_STATE_ACTION = "com.vto.wsstate";
    /**
     * Request code shared by onOffline and onActivityResult.
     */
    private static final int RECODE_OFFLINE=0x9d;
    /**
     * Static, so one foreground/background flag is shared by every page; onStop clears it and
     * onRestart sets it again.
     */
    public static boolean isActive=true;
    /**
     * The connection wait dialog; it is created on the first state 1 broadcast and reused until a
     * state 2 broadcast dismisses and clears it.
     */
    FlippingLoadingDialog netConnectDlg=null;
    private BroadcastReceiver mWSStateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("taylor","on receive action="+intent.getAction());
            String action = intent.getAction();
            // Login, phone login and register pages ignore connection-state broadcasts entirely.
            if(BaseActivity.this instanceof LoginActivity||BaseActivity.this instanceof PhoneLoginActivity||BaseActivity.this instanceof RegisterActivity)return;
            if (WS_STATE_ACTION.equalsIgnoreCase(action)) {
                // A missing extra defaults to -1 and is ignored, like any value other than 1, 2 or
                // 4. For example, state 1 shows the wait dialog and a later state 2 removes it.
                int state=intent.getIntExtra("state",-1);
                if(state==1){//断开
                    if(netConnectDlg==null) {
                        netConnectDlg = new FlippingLoadingDialog(context, "网络信号弱,正在努力加载中！");
                        netConnectDlg.setWaitMode();
                    }
                    netConnectDlg.show();
                }else if(state==2){
                    if(netConnectDlg!=null) {
                        netConnectDlg.dismiss();
                        netConnectDlg=null;
                    }
                }else if(state==4){
                    loginOut();
                    Intent intent2=new Intent();
                    // NEW_TASK is added because the login page is started from the base context
                    // rather than from the activity.
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.setClass(context, LoginActivity.class);
                    getBaseContext().startActivity(intent2);
                }
            }

        }
    };
}
