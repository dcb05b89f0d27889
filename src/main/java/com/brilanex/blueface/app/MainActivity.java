/*
 * Hosts the app's five-tab main screen and is the central handler for server pushes that arrive
 * over the WebSocket connection. Tab icons, tab labels and fragments sit in parallel arrays
 * indexed by the PAGE_ constants. switchPage hides the current fragment, adds the target on first
 * use, shows it and moves the highlight. onServiceBindSuccess, onRestart and onAppSwitchActicty
 * ask the server for the full chat list, and onMessageResponse dispatches each reply by type and
 * operation to update ChatRecordsMgr, SystemConfig.MainUser, badges, notifications and the visible
 * fragment. A call invitation on a locked screen is kept in SystemConfig.undoIntent so that
 * onStart replays it until the room is cancelled or closed.
 */
package com.brilanex.blueface.app;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brilanex.blueface.app.adpter.TimestampTypeAdapter;
import com.brilanex.blueface.app.chat.ChatMsgType;
import com.brilanex.blueface.app.chat.ChatRecordsMgr;
import com.brilanex.blueface.app.common.DateUtils;
import com.brilanex.blueface.app.common.SoundPlayUtils;
import com.brilanex.blueface.app.common.TipUtils;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.jsonbean.CallInviterInfo;
import com.brilanex.blueface.app.jsonbean.GoodInfo;
import com.brilanex.blueface.app.net.websocket.CommonResponseEntity;
import com.brilanex.blueface.app.net.websocket.WSAction;
import com.brilanex.blueface.app.view.BaseActivity;
import com.brilanex.blueface.app.view.VideoChatViewActivity;
import com.brilanex.blueface.app.view.VoiceChatViewActivity;
import com.brilanex.blueface.app.view.activity.GiftRecordActivity;
import com.brilanex.blueface.app.view.activity.WelcomeActivity;
import com.brilanex.blueface.app.view.fragment.Fragment_Appoint;
import com.brilanex.blueface.app.view.fragment.Fragment_Dynamic;
import com.brilanex.blueface.app.view.fragment.Fragment_Home;
import com.brilanex.blueface.app.view.fragment.Fragment_Me;
import com.brilanex.blueface.app.view.fragment.Fragment_Msg;
import com.brilanex.blueface.app.websocket.ErrorResponse;
import com.brilanex.blueface.app.websocket.Response;
import com.brilanex.blueface.app.websocket.WebSocketService;

import gallery.demo.com.gallery.view.GalleryView;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Runtime class's simple name, so a subclass logs under its own name.
     */
    protected String TAG = this.getClass().getSimpleName();



    public static final int ONOPEN = 0;
    public static final int ONMESSEGE = 1;
    public static final int ONMESSEGELIST = 2;
    public static final int ONCLOSE = -1;
    /**
     * Notification ids, one per kind of alert; chat messages and gift alerts share
     * NotifyID_NewMsg, and NotifyID_Call is the id cancelled when a call room is cancelled or
     * closed.
     */
    public static final int NotifyID_GetAccount = 1001;
    public static final int NotifyID_NewMsg = 1002;
    public static final int NotifyID_Call = 1003;
    public static final int NotifyID_Visitor = 1004;

    //权限申请
    private static final int REQUEST_LOCATION = 998;
    private String permissionInfo;

    /**
     * Bottom-bar icons indexed by the PAGE_ constants; switchPage toggles their selected state.
     */
    private ImageView[] imagebuttons;

    private TextView[] textviews;
    /**
     * Fragments indexed by the PAGE_ constants; initControl fills this array in the same slot
     * order as imagebuttons and textviews.
     */
    private Fragment[] fragmentList;


    public Fragment_Home homeFragment;
    public Fragment_Msg chatfragment;
    private Fragment_Appoint appointfragment;
    private Fragment_Dynamic dynamicFragment;
    private Fragment_Me meFragment;

    /**
     * Tab indexes shared by fragmentList, imagebuttons and textviews; PAGE_MSG is also the tab
     * chosen when the launching intent carries page "chat".
     */
    public static final int PAGE_HOME = 0;
    public static final int PAGE_DYNAMIC = 1;
    public static final int PAGE_APPOINT = 2;
    public static final int PAGE_MSG = 3;
    public static final int PAGE_ME = 4;

    /**
     * Time of the last back press that showed the exit toast; it starts at zero, so the first
     * press on the home tab always shows the toast.
     */
    private long exitTime = 0;

    /**
     * Badge beside the chat tab; it is registered with TipUtils under "Chat" and is also set
     * directly by FriendApplyNotify pushes.
     */
    public TextView unreaMsgdLabel;
    /**
     * Index of the tab now shown; only initView and switchPage write it, and several push handlers
     * read it to refresh just the visible fragment.
     */
    private int currentTabIndex;
    /**
     * Last tab picked by onTabClicked; an unmatched view id leaves it unchanged, so switchPage
     * receives the previous pick.
     */
    private int index;
    private boolean isTipModifyPwd;

    /**
     * Full-screen photo viewer opened by ClickImage events.
     */
    private GalleryView photoGalleryView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Mask and value are both FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, so only that flag is set and
        // every other window flag keeps its current state.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        setContentView(R.layout.activity_main);
        super.onCreate(savedInstanceState);

        getScreenData();

        initEventBus();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //申请权限
        getPersimmions();


        // A call invitation that arrived while the screen was locked is kept in
        // SystemConfig.undoIntent; it is started again on every onStart until a CancelRoom or
        // CloseRoom push clears it.
        if (SystemConfig.undoIntent != null) {
            startActivity(SystemConfig.undoIntent);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the AttachView made in initControl, under the same "Chat" key.
        TipUtils.getInstance().DeattachView("Chat", unreaMsgdLabel);

        // References are dropped before super.onDestroy; context is not declared here, so it is
        // the base class's field that gets nulled.
        fragmentList = null;
        homeFragment = null;
        chatfragment = null;
        appointfragment = null;
        dynamicFragment = null;
        meFragment = null;
        context = null;

        super.onDestroy();
    }

    @Override
    protected void initControl() {
        unreaMsgdLabel = (TextView) findViewById(R.id.unread_msg_number);
        // The "Chat" key must match the DeattachView call in onDestroy.
        TipUtils.getInstance().AttachView("Chat", unreaMsgdLabel);

        photoGalleryView = (GalleryView)findViewById(R.id.photo_gallery_view);

        // Fragments are created fresh each time initControl runs; none are looked up in the
        // fragment manager.
        homeFragment = new Fragment_Home();
        chatfragment = new Fragment_Msg();
        appointfragment = new Fragment_Appoint();
        dynamicFragment = new Fragment_Dynamic();
        meFragment = new Fragment_Me();

        // The slot order is home, dynamic, appoint, chat, me, so each slot equals its PAGE_
        // constant; reordering breaks every index lookup.
        fragmentList = new Fragment[]{homeFragment, dynamicFragment, appointfragment, chatfragment, meFragment};

        // 底部导航栏的图片按钮集合
        imagebuttons = new ImageView[5];
        imagebuttons[PAGE_HOME] = (ImageView) findViewById(R.id.ib_home);
        imagebuttons[PAGE_DYNAMIC] = (ImageView) findViewById(R.id.ib_dynamic);
        imagebuttons[PAGE_APPOINT] = (ImageView) findViewById(R.id.ib_appoint);
        imagebuttons[PAGE_MSG] = (ImageView) findViewById(R.id.ib_chat);
        imagebuttons[PAGE_ME] = (ImageView) findViewById(R.id.ib_profile);

        // 底部导航栏的文字标签集合
        textviews = new TextView[5];
        textviews[PAGE_HOME] = (TextView) findViewById(R.id.tv_home);
        textviews[PAGE_DYNAMIC] = (TextView) findViewById(R.id.tv_dynamic);
        textviews[PAGE_APPOINT] = (TextView) findViewById(R.id.tv_appoint);
        textviews[PAGE_MSG] = (TextView) findViewById(R.id.tv_chat);
        textviews[PAGE_ME] = (TextView) findViewById(R.id.tv_profile);

        // 此事务未提交，fragment 在 initView / switchPage 中按需添加
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, homeFragment)
                .add(R.id.fragment_container, dynamicFragment)
                .add(R.id.fragment_container, appointfragment)
                .add(R.id.fragment_container, chatfragment)
                .add(R.id.fragment_container, meFragment);


    }

    @Override
    protected void initView() {
        // Home is the default tab; only a "page" extra equal to "chat" (in any case) changes it,
        // and any other value is ignored.
        currentTabIndex = PAGE_HOME;

        String page = getIntent().getStringExtra("page");
        if (!TextUtils.isEmpty(page)) {
            if ("chat".equalsIgnoreCase(page)) {
                currentTabIndex = PAGE_MSG;
            }
        }
        // 设置选中的Tag
        imagebuttons[currentTabIndex].setSelected(true);

        // The selected tab's label takes colorPrimary; switchPage turns the old label back to gray
        // 0xFF999999.
        textviews[currentTabIndex].setTextColor(getResources().getColor(R.color.colorPrimary));

        // Only the starting fragment is added and shown here; the others stay unadded until
        // switchPage first needs them.
        FragmentTransaction trx = getSupportFragmentManager().beginTransaction();

        // The isAdded check keeps a fragment from being added to the container a second time.
        if (!fragmentList[currentTabIndex].isAdded()) {
            trx.add(R.id.fragment_container, fragmentList[currentTabIndex]);
        }

        trx.show(fragmentList[currentTabIndex]).commit();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
    }

    /**
     * Maps a tab container's view id to its PAGE_ index, then switches; for example re_chat gives
     * PAGE_MSG (3).
     */
    public void onTabClicked(View view) {
        switch (view.getId()) {
            case R.id.re_home:
                index = PAGE_HOME;
                break;
            case R.id.re_dynamic:
                index = PAGE_DYNAMIC;
                break;
            case R.id.re_appoint:
                index = PAGE_APPOINT;
                break;
            case R.id.re_chat:
                index = PAGE_MSG;
                break;
            case R.id.re_profile:
                index = PAGE_ME;
                break;
            default:
                break;
        }

        switchPage(index);
    }

    /**
     * index must be one of the PAGE_ values. A transaction runs only when the target differs from
     * the current tab. The highlight is reset either way, so a call with the current index just
     * repaints that tab. Example: from PAGE_HOME (0) to PAGE_ME (4), fragmentList[0] is hidden,
     * fragmentList[4] is added if new and shown, and currentTabIndex becomes 4.
     */
    public void switchPage(int index) {
        if (currentTabIndex != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            trx.hide(fragmentList[currentTabIndex]);
            if (!fragmentList[index].isAdded()) {
                trx.add(R.id.fragment_container, fragmentList[index]);
            }
            trx.show(fragmentList[index]).commit();
        }
        // The old tab is cleared before the new one is set, so when both are the same tab it ends
        // up selected.
        imagebuttons[currentTabIndex].setSelected(false);
        // 把当前tab设为选中状态
        imagebuttons[index].setSelected(true);
        textviews[currentTabIndex].setTextColor(0xFF999999);
        textviews[index].setTextColor(getResources().getColor(R.color.colorPrimary));
        // Updated last, because the lines above still need the old index.
        currentTabIndex = index;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.img_right:

                break;
        }
    }

    /**
     * Reads the default display's pixel size and the status bar height from
     * SystemConfig.getStatusHeight, and stores all three in SystemConfig for other code to read;
     * onCreate calls it before initEventBus.
     */
    public void getScreenData() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels; // 屏幕宽度（像素）
        int screenHeigh = dm.heightPixels; // 屏幕高度（像素）
        int screenTop = SystemConfig.getStatusHeight(getApplicationContext());
        SystemConfig.setHight(screenHeigh);
        SystemConfig.setWidth(screenWidth);
        SystemConfig.setTop(screenTop);
        Log.i("ttt", " screenWidth:" + screenWidth + " screenHeigh:" + screenHeigh);
    }

    /**
     * Runs when the WebSocket service is bound and asks for the full chat list and the visitor
     * count with empty parameters. The replies come back through the GetAllChat and VisitorNubFind
     * branches of onMessageResponse.
     */
    @Override
    public void onServiceBindSuccess() {
        Log.w(TAG, "onServiceBindSuccess 重新请求聊天消息同步");
        Map<String, Object> params = new HashMap<>();
        this.sendText(WSAction.GetAllChat.getType(), WSAction.GetAllChat.getAction(), params);

        Map<String, Object> params1 = new HashMap<>();
        this.sendText(WSAction.VisitorNubFind.getType(), WSAction.VisitorNubFind.getAction(), params1);


    }

    /**
     * Asks for the chat list again only when the socket is bound and ChatRecordsMgr holds no
     * records, so a loaded list is not fetched twice.
     */
    @Override
    protected void onAppSwitchActicty() {
        if (this.mConnectManager.isWebSocketServiceBindSuccess() && ChatRecordsMgr.getSP() == null) {
            Log.w(TAG, "onAppSwitchActicty 重新请求聊天消息同步");
            Map<String, Object> params = new HashMap<>();
            this.sendText(WSAction.GetAllChat.getType(), WSAction.GetAllChat.getAction(), params);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // isActive comes from the base class; the block runs only while it is false and sets it to
        // true.
        if (!isActive) {
            isActive = true;

            // Same "page" check as initView, applied through switchPage because the fragments
            // already exist.
            String page = getIntent().getStringExtra("page");
            if (!TextUtils.isEmpty(page)) {
                if ("chat".equalsIgnoreCase(page)) {
                    switchPage(PAGE_MSG);
                }
            }

            // Unlike onAppSwitchActicty, this resync is sent whether or not chat records are
            // already loaded.
            if (this.mConnectManager.isWebSocketServiceBindSuccess()) {
                Log.w(TAG, "onRestart 重新请求聊天消息同步");

                Map<String, Object> params = new HashMap<>();
                this.sendText(WSAction.GetAllChat.getType(), WSAction.GetAllChat.getAction(), params);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only ACTION_DOWN of the back key is handled and consumed by returning true; every other
        // key goes to the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {

            // Off the home tab, back goes to the home tab instead of leaving.
            if (currentTabIndex != PAGE_HOME) {
                switchPage(PAGE_HOME);
            } else {

                // Double-press window of 2000 ms. A first press at 10000 ms shows the toast and
                // stores 10000. A second press at 11500 (gap 1500) exits. A press at 12500 (gap
                // 2500) shows the toast again and restarts the window.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(getBaseContext(), "再按一次退出程序", Toast.LENGTH_LONG).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    // A girl account only sends the user to the launcher, keeping the socket
                    // service running; any other account, or no MainUser, stops WebSocketService
                    // and calls Global exit.
                    if (SystemConfig.MainUser != null && SystemConfig.MainUser.isGirl()) {
                        //返回桌面，不释放数据
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getBaseContext(), WebSocketService.class);
                        stopService(intent);
                        Global.getSP().exit();
                    }
                }

            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Matches each reply or push against WSAction entries by type and operation in a fixed order;
     * the first match wins and the rest go to the base class. Most branches log the raw text,
     * update SystemConfig.MainUser or ChatRecordsMgr, then refresh a fragment only when it is the
     * one on screen.
     */
    @Override
    public void onMessageResponse(Response message) {
        // The cast expects every Response reaching this handler to carry a CommonResponseEntity.
        CommonResponseEntity response = (CommonResponseEntity) message.getResponseEntity();
        // An invitation is handled only while the response's count is below one.
        if (WSAction.Invitation.equals(response.getType(), response.getOpera()) && response.getCount() < 1) {

            Log.w(TAG, "处理数据：" + message.getResponseText());

            String mode = "";
            // A missing or non-string callMode leaves mode empty, which later selects the video
            // screen.
            try {
                mode = response.getParam().getString("callMode");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // This Gson reads Timestamp fields through TimestampTypeAdapter and other dates with a
            // pattern whose Z part expects a numeric offset such as +0800.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                    .create();
            CallInviterInfo inviterInfo = gson.fromJson(response.getParam().toString(), CallInviterInfo.class);
            // Fallback name for the notification text when the JSON yields no inviter object.
            String invaiterName = "有人";
            if (inviterInfo != null)
                invaiterName = inviterInfo.getInviterBaseInfo().getNickName();

            // The call screen receives the direction "rece" and the whole param JSON as callInfo.
            Intent intent = new Intent();
            intent.putExtra("callDir", "rece");
            String info = response.getParam().toString();
            intent.putExtra("callInfo", info);

            // Only "voice", in any case, picks the voice screen; every other mode, including
            // empty, opens video.
            boolean isVioce = "voice".equalsIgnoreCase(mode);
            String notifyTitle;
            String notifyInfo;
            if (isVioce) {
                intent.setClass(this, VoiceChatViewActivity.class);
                intent.putExtra("page", "voiceCall");

                notifyTitle = "语音邀请";
                notifyInfo = invaiterName + "邀请你语音聊天";
            } else {
                intent.setClass(this, VideoChatViewActivity.class);
                intent.putExtra("page", "videoCall");

                notifyTitle = "视频邀请";
                notifyInfo = invaiterName + "邀请你视频聊天";
            }

            // The call screen is started immediately, whatever the screen state.
            Utils.start_Activity(this, intent);

            // On a locked screen the same intent is also kept for onStart to replay, and it is
            // posted as a notification under NotifyID_Call.
            if (ScreenObserver.isScreenLocked(this)) {
                Log.w(TAG, "锁屏，需要发送通知和点亮屏幕：");
                SystemConfig.undoIntent = intent;

                Utils.showNotificationAuto(context, true, "你收到了 " + invaiterName + "的邀请", R.drawable.call, notifyTitle, notifyInfo, intent, NotifyID_Call);
            }

            // When the app is not in front, its task is moved to the front; MOVE_TASK_WITH_HOME
            // places the home screen behind it.
            if (!Utils.IsForeground(this)) {
                ActivityManager am=(ActivityManager)getSystemService(ACTIVITY_SERVICE);
                am.moveTaskToFront(getTaskId(),ActivityManager.MOVE_TASK_WITH_HOME);
            }

        } else if (WSAction.CancelRoom.equals(response.getType(), response.getOpera())) {
            // CancelRoom and CloseRoom both end an invitation: the call notification is removed
            // and undoIntent is cleared, so onStart no longer relaunches the call screen.
            NotificationManager nManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            nManager.cancel(NotifyID_Call);

            SystemConfig.undoIntent = null;
        }  else if (WSAction.CloseRoom.equals(response.getType(), response.getOpera())) {

            NotificationManager nManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
            nManager.cancel(NotifyID_Call);

            SystemConfig.undoIntent = null;
        } else if (WSAction.GetAllChat.equals(response.getType(), response.getOpera()) && response.getCount() < 1) {
            Log.w(TAG, "处理数据：" + message.getResponseText());

            // The full chat list replaces ChatRecordsMgr's data, and the manager itself is posted
            // on EventBus so that subscribers redraw.
            ChatRecordsMgr.initData(response.getParam().toString());
            EventBus.getDefault().post(ChatRecordsMgr.getSP());

            // Counting the response marks it handled, so the count check above skips it if it
            // comes through again.
            response.addCount();
        } else if (WSAction.NewMsgChat.equals(response.getType(), response.getOpera())) {
            Log.w(TAG, "处理数据：" + message.getResponseText());


            // With no chat list loaded, the single message cannot be merged, so a full sync is
            // requested and this message is not applied here.
            if (ChatRecordsMgr.getSP() == null) {
                Log.w(TAG, "onMessageResponse 重新请求聊天消息同步");
                Map<String, Object> params = new HashMap<>();
                this.sendText(WSAction.GetAllChat.getType(), WSAction.GetAllChat.getAction(), params);

                return;
            }

            ChatRecordsMgr.ReceiveMsgInfo newMsg = ChatRecordsMgr.getSP().onReceivedMsg(response.getParam());
            // onReceivedMsg may return null, and the notice then falls back to a generic text.
            String showMsg = (newMsg == null) ? "您收到了新的消息" : newMsg.info;
            Intent intent;
            AppContext appContext = (AppContext) getApplication();
            boolean isRunBackground = !appContext.isRunningForeground();
            // Locked screen or background gives a notification that opens WelcomeActivity with
            // page "chat"; otherwise the chat fragment is refreshed in place.
            if (ScreenObserver.isScreenLocked(context) || isRunBackground) {

                intent = new Intent(this, WelcomeActivity.class);//点击通知栏回到viewpage！！
                intent.putExtra("page", "chat");

                Utils.showNotificationAuto(context, false, showMsg, -1, "你有新的消息", showMsg, intent, NotifyID_NewMsg);

            } else {
                Log.w("测试通知", "锁屏状态，不显示");
                chatfragment.refreshPage();
            }

            // The sound plays only while this activity is in front and the message is neither a
            // present nor an album entry; a text message in front plays sound 1, a gift does not.
            if(isRunFront && newMsg != null && (!newMsg.type.equalsIgnoreCase(ChatMsgType.PRESENT.getText()) && !newMsg.type.equalsIgnoreCase(ChatMsgType.ALBUM.getText()))) {
                SoundPlayUtils.play(1);
            }

        } else if (WSAction.ClearChat.equals(response.getType(), response.getOpera())) {
            Log.w(TAG, "处理数据：" + message.getResponseText());

            // targetId stays null when the field is absent or unreadable, and then every
            // conversation is cleared instead of one.
            String targetId = null;
            try {
                if(response.getParam().has("targetId") ) {
                    targetId = response.getParam().getString("targetId");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // With no chat records loaded yet there is nothing to clear: the sync asked for once
            // the socket is bound brings the server's list.
            if (ChatRecordsMgr.getSP() == null) {
                return;
            }

            if(targetId != null) {
                ChatRecordsMgr.getSP().removeOne(targetId);
            } else {
                ChatRecordsMgr.getSP().clearAll();
            }

            // Posting the manager lets subscribers redraw after the removal.
            EventBus.getDefault().post(ChatRecordsMgr.getSP());

        } else if (WSAction.FriendApply.equals(response.getType(), response.getOpera())) {
            Log.w(TAG, "处理数据：" + message.getResponseText());

            // Friend changes show a toast and a refresh only while the dynamic tab is visible; on
            // other tabs nothing happens.
            if (currentTabIndex == PAGE_DYNAMIC) {
                Utils.showLongToast(getBaseContext(), "添加成功");
                dynamicFragment.refreshPage();
            }

        } else if (WSAction.FriendDelete.equals(response.getType(), response.getOpera())) {
            Log.w(TAG, "处理数据：" + message.getResponseText());
            // A deletion also needs the result code DELETE_FRIEND_SUCCESS.
            if (currentTabIndex == PAGE_DYNAMIC && response.getResultCode().equals("DELETE_FRIEND_SUCCESS")) {
                Utils.showLongToast(getBaseContext(), "删除成功");
                dynamicFragment.refreshPage();
            }

        } else if (WSAction.FriendApplyNotify.equals(response.getType(), response.getOpera())) {
            Log.w(TAG, "处理数据：" + message.getResponseText());

            try {
                // countUnRead above zero puts the number on the chat-tab badge; zero, a negative
                // value or a missing or bad field hides the badge.
                int newNum = response.getParam().getInt("countUnRead");
                if (newNum > 0) {
                    unreaMsgdLabel.setVisibility(View.VISIBLE);
                    unreaMsgdLabel.setText(String.valueOf(newNum));
                } else {
                    unreaMsgdLabel.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                unreaMsgdLabel.setVisibility(View.GONE);
            }

        } else if (WSAction.ToTheAccount.equals(response.getType(), response.getOpera())) {
            Log.w(TAG, "处理数据：" + message.getResponseText());


            try {
                // goodId, buyCoin, privateLetterNum, vipId and vipEffectTime are all required. The
                // first missing one throws and ends the block, so fields stored before it stay
                // updated but no notification is shown.
                String goodId = response.getParam().getString("goodId");
                // BigDecimal.valueOf goes through Double.toString, so 12.5 stays 12.5 instead of
                // the long binary expansion that new BigDecimal(double) would give.
                BigDecimal coin = BigDecimal.valueOf(response.getParam().getDouble("buyCoin"));
                SystemConfig.MainUser.setBuyCoin(coin);

                SystemConfig.MainUser.setPrivateLetterNum(response.getParam().getInt("privateLetterNum"));

                int vipId = response.getParam().getInt("vipId");
                SystemConfig.MainUser.setVipId(vipId);
                // The text must match this pattern; a failed parse lands in the ParseException
                // catch after vipId has already been stored.
                DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                Date date = sdf.parse(response.getParam().getString("vipEffectTime"));
                Timestamp effectTime = new Timestamp(date.getTime());
                SystemConfig.MainUser.setVipEffectTime(effectTime);

                // An id that DataConfig does not know gives a generic text and a null intent for
                // the notification.
                GoodInfo goods = DataConfig.getInstance().findGoods(goodId);
                String content;
                Intent intent = null;
                if (goods != null) {
                    // coinType 0 opens the bill page with the body text; any other type adds the
                    // subject in front and opens the vip page.
                    if (goods.getCoinType() == 0) { // 钻石到账

                        intent = new Intent(context, WelcomeActivity.class);//点击通知栏回到viewpage！！
                        intent.putExtra("page", "bill");

                        content = goods.getBody() + " 已到账";
                    } else {
                        content = goods.getSubject() + goods.getBody() + " 已到账";
                        intent = new Intent(context, WelcomeActivity.class);
                        intent.putExtra("page", "vip");
                    }
                } else {
                    content = "您的充值已到账";
                }

                Utils.showNotificationAuto(context, false, "到账通知", R.drawable.icon_money, "你有新的消息", content, intent, NotifyID_GetAccount);

                // The arrival sound plays only while this activity is in front.
                if(isRunFront)
                    SoundPlayUtils.play(2);

            } catch (ParseException e) {
                int error = e.getErrorOffset();
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // This check sits after the try, so the me tab refreshes even when parsing failed.
            if (currentTabIndex == PAGE_ME) {
                meFragment.refreshPage();
            }
        } else if (WSAction.CoinUpdate.equals(response.getType(), response.getOpera())) {
            Log.w(TAG, "处理数据：" + message.getResponseText());

            try {
                JSONObject data = response.getParam();
                Integer old, value;
                // Each key is optional and applied on its own. Points only toast on a rise: old
                // 120 and credit 150 give a toast for 30 points, while an equal or lower value is
                // stored silently.
                if (data.has("credit")) {
                    old = SystemConfig.MainUser.getPoint();
                    value = data.getInt("credit");
                    SystemConfig.MainUser.setPoint(value);

                    if (SystemConfig.MainUser.getPoint() > old) {
                        String newMsg = String.format(Global.locale, "您获得了%d积分", SystemConfig.MainUser.getPoint() - old);
                        Utils.showShortToast(context, newMsg);
                    }
                }

                BigDecimal oldImp;
                if (data.has("buyCoin")) {
                    oldImp = SystemConfig.MainUser.getBuyCoin();
                    BigDecimal newImp = BigDecimal.valueOf(data.getDouble("buyCoin"));
                    SystemConfig.MainUser.setBuyCoin(newImp);
                }

                if (data.has("profitCoin")) {
                    oldImp = SystemConfig.MainUser.getProfitCoin();
                    BigDecimal newImp = BigDecimal.valueOf(data.getDouble("profitCoin"));
                    SystemConfig.MainUser.setProfitCoin(newImp);
                }

                if (data.has("privateLetterNum")) {
                    old = SystemConfig.MainUser.getPrivateLetterNum();
                    value = data.getInt("privateLetterNum");
                    SystemConfig.MainUser.setPrivateLetterNum(value);
                }

                // The refresh is inside the try, so a JSON error skips it.
                if (currentTabIndex == PAGE_ME) {
                    meFragment.refreshPage();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }else if (WSAction.VipUpdate.equals(response.getType(), response.getOpera())) {
            Log.w(TAG, "处理数据：" + message.getResponseText());

            try {
                JSONObject data = response.getParam();
                // vipId is required, and without it nothing changes; vipDate is optional and is
                // parsed by DateUtils.
                Integer vipId = data.getInt("vipId");
                if (data.has("vipDate")) {
                    String newTime = data.getString("vipDate");
                    SystemConfig.MainUser.setVipEffectTime(DateUtils.ParseDate(newTime));
                }

                SystemConfig.MainUser.setVipId(vipId);

                SoundPlayUtils.play(2);

                if (currentTabIndex == PAGE_ME) {
                    meFragment.refreshPage();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (WSAction.ReceivedGift.equals(response.getType(), response.getOpera())) {
            Log.w(TAG, "处理数据：" + message.getResponseText());

            try {
                JSONObject data = response.getParam();
                String fromType = data.getString("fromType");
                String presentID = data.getString("presentId");
                String presentName = data.getString("presentName");
                String senderName = data.getString("sendUserName");
                int num = data.getInt("presentNum");

                // The resource format takes the sender, the gift name and the count, in that
                // order.
                String showString = String.format(getString(R.string.format_receiced_gift), senderName, presentName, num);

                Intent intent;
                // Only fromType "1" alerts the user, by notification when locked or in background
                // and by toast otherwise; the balances below are updated for every type.
                if(fromType.equalsIgnoreCase("1")) {
                    AppContext appContext = (AppContext) getApplication();
                    boolean isRunBackground = !appContext.isRunningForeground();
                    if (ScreenObserver.isScreenLocked(context) || isRunBackground) {
                        intent = new Intent(context, GiftRecordActivity.class);
                        Utils.showNotificationAuto(context, isRunBackground, showString, -1, "那你收到了礼物", showString, intent, NotifyID_NewMsg);
                    } else {
                        showShortToast(showString);
                    }
                }

                Integer old, value;
                // Same point handling as the CoinUpdate branch: a toast only when the new credit
                // is higher.
                if (data.has("credit")) {
                    old = SystemConfig.MainUser.getPoint();
                    value = data.getInt("credit");
                    SystemConfig.MainUser.setPoint(value);

                    if (SystemConfig.MainUser.getPoint() > old) {
                        String newMsg = String.format(Global.locale, "您获得了%d积分", SystemConfig.MainUser.getPoint() - old);
                        Utils.showShortToast(context, newMsg);
                    }
                }

                BigDecimal oldImp;
                if (data.has("buyCoin")) {
                    oldImp = SystemConfig.MainUser.getBuyCoin();
                    BigDecimal newImp = BigDecimal.valueOf(data.getDouble("buyCoin"));
                    SystemConfig.MainUser.setBuyCoin(newImp);
                }

                if (data.has("profitCoin")) {
                    oldImp = SystemConfig.MainUser.getProfitCoin();
                    BigDecimal newImp = BigDecimal.valueOf(data.getDouble("profitCoin"));
                    SystemConfig.MainUser.setProfitCoin(newImp);
                }

                SoundPlayUtils.play(2);

                if (currentTabIndex == PAGE_ME) {
                    meFragment.refreshPage();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (WSAction.VisitorNubChanged.equals(response.getType(), response.getOpera())) {
            Log.w(TAG, "处理数据：" + message.getResponseText());

            try {
                // visitorNum sets the unread visitor count and the "Visitor" tip; a notification
                // is added only for a girl account while the screen is locked or the app is in
                // background.
                Integer nub = response.getParam().getInt("visitorNum");
                SystemConfig.MainUser.setUnreadVisitor(nub);

                TipUtils.getInstance().NotifyTip("Visitor", nub);

                AppContext appContext = (AppContext) getApplication();
                boolean isRunBackground = !appContext.isRunningForeground();
                if (ScreenObserver.isScreenLocked(context) || isRunBackground) {
                    if (SystemConfig.MainUser != null && SystemConfig.MainUser.isGirl()) {

                        Intent intent = new Intent(this, WelcomeActivity.class);//点击通知栏回到viewpage！！
                        intent.putExtra("page", "visitor");

                        Utils.showNotificationAuto(context, false, "有人查看了你的主页", -1, "访客来访", "有人对你感兴趣", intent, NotifyID_Visitor);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // This check sits after the try, so the me tab refreshes even if visitorNum was
            // missing.
            if (currentTabIndex == PAGE_ME) {
                meFragment.refreshPage();
            }
        }else if (WSAction.VisitorNubFind.equals(response.getType(), response.getOpera())) {
            // Reply to the request sent in onServiceBindSuccess; it makes the same update as
            // VisitorNubChanged, without any notification.
            Log.w(TAG, "处理数据：" + message.getResponseText());

            try {

                Integer nub = response.getParam().getInt("visitorNum");
                SystemConfig.MainUser.setUnreadVisitor(nub);

                TipUtils.getInstance().NotifyTip("Visitor", nub);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (currentTabIndex == PAGE_ME) {
                meFragment.refreshPage();
            }
        } else {
            // Unmatched types, and Invitation or GetAllChat responses already counted, reach the
            // base class here.
            super.onMessageResponse(message);
        }
    }

    /**
     * Send failures are not handled in this class.
     */
    @Override
    public void onSendMessageError(ErrorResponse error) {

    }

    /**
     * EventBus delivers on the main thread, so the gallery view can be touched directly; the event
     * is dropped while the activity is not in front.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClickImage event) {
        Log.w(TAG, "onEvent + ClickImage");

        if (isRunFront) {
            photoGalleryView.showPhotoGallery(event.positon, event.models, event.imageView);
        } else {
            Log.w(TAG, "onEvent + not front");
        }
    }

    /**
     * Runtime permissions exist only from API 23, so older devices skip this; it runs on every
     * onStart. Fine and coarse location are queued when not granted, and storage and phone state
     * go through addPermission. Everything queued is asked for in one request under
     * REQUEST_LOCATION, and nothing is asked when the list is empty.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void getPersimmions() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> permissions = new ArrayList<>();
            if (this.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (this.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }
            if (addPermission(permissions, Manifest.permission.READ_PHONE_STATE)) {
                permissionInfo += "Manifest.permission.READ_PHONE_STATE Deny \n";
            }

            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_LOCATION);
            }
        }
    }

    /**
     * Queues the permission and returns false only when it is not granted and no rationale is due.
     * When the permission is granted, or a rationale should be shown, it adds nothing and returns
     * true.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            } else {
                permissionsList.add(permission);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Results go straight to the base class; no request code is checked here.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
