/*
 * Runs one side of a one-to-one paid video call. An outgoing call asks the server for a room,
 * while an incoming call starts from an invitation in the intent. Both sides join an RTC channel
 * named by the room id once the server's CreateRoom or JoinRoom reply arrives. Call progress lives
 * in curStatus, which onMessageResponse moves from sending or receiving to doing and then to end
 * as websocket replies arrive, while sendText carries user actions back. Camera frames pass
 * through the face-beauty renderer and are pushed to the RTC engine as textures, and during a call
 * a heartbeat runnable and a chain of verification captures run on the main handler.
 */
package com.brilanex.blueface.app.view;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.faceunity.FURenderer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.adpter.TimestampTypeAdapter;
import com.brilanex.blueface.app.common.BitmapUtil;
import com.brilanex.blueface.app.common.FileUtils;
import com.brilanex.blueface.app.common.PathUtil;
import com.brilanex.blueface.app.common.SoundPlayUtils;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.faceu.CustomizedCameraRenderer;
import com.brilanex.blueface.app.jsonbean.UserBaseInfo;
import com.brilanex.blueface.app.net.AddrUtils;
import com.brilanex.blueface.app.net.websocket.CommonResponseEntity;
import com.brilanex.blueface.app.net.websocket.WSAction;
import com.brilanex.blueface.app.view.activity.InformActivity;
import com.brilanex.blueface.app.view.activity.PayActivity;
import com.brilanex.blueface.app.view.dialog.GiftBottomDialog;
import com.brilanex.blueface.app.view.dialog.JumpActivityDialog;
import com.brilanex.blueface.app.view.fragment.Fragment_Appoint;
import com.brilanex.blueface.app.websocket.ErrorResponse;
import com.brilanex.blueface.app.websocket.Response;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.AgoraVideoFrame;
import io.agora.rtc.video.VideoCanvas;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for the buttons wired in setListener and as the face
 * renderer's tracking-status listener.
 */
public class VideoChatViewActivity extends BaseActivity implements View.OnClickListener

        , FURenderer.OnTrackingStatusChangedListener {

    private final static boolean DBG = false;
    /**
     * curStatus takes one of these four values. initData picks SEND or RECE, the CreateRoom and
     * JoinRoom replies move it to DOING, a CloseRoom reply during DOING moves it to END, and an
     * Invitation reply while in END moves it back to RECE. The back key, CancelRoom and CloseRoom
     * handling all branch on it.
     */
    private final static int CALL_STATE_SEND = 0;
    private final static int CALL_STATE_RECE = 1;
    private final static int CALL_STATE_DOING = 2;
    private final static int CALL_STATE_END = 3;

    /**
     * Layout codes handed to placeTwoView by the mute, switch, remote-left and remote-unmute
     * handlers. ONLY_REMOTE is passed while local video is muted, and ALL_SWITCH while the two
     * views are swapped.
     */
    private final static int SHOWTYPE_ONLY_LOCAL = 0;
    private final static int SHOWTYPE_ONLY_REMOTE = 1;
    private final static int SHOWTYPE_ALL = 2;
    private final static int SHOWTYPE_ALL_SWITCH = 3;

    /**
     * Milliseconds between heartbeat sends after the first one, which joinChannel schedules 30 s
     * after joining.
     */
    private static int heartTimeCD = 60000;

    /**
     * isReceiveed is true for an incoming call and decides which text, sounds and layout each
     * stage shows. isCallTimeout is set when initData finishes the activity early, and the init
     * steps check it before touching views or the engine. isSwitch records whether the local view
     * has been enlarged into the remote view's place.
     */
    private boolean isReceiveed,isSwitch,isCallTimeout,hideUi;
    /**
     * On the caller side roomId starts null and is filled by a CreateRooming, CreateRoom or
     * RejoinRoom reply; on the receiving side it comes with the invitation. qiNiuToken arrives in
     * the JoinRoom reply and is needed by the verification upload in onDrawFrame.
     */
    private String targetUserId, targetName, targetHead,targetSex,roomId,orderId,qiNiuToken;
    private int orderPrice;
    private int curStatus;
    /**
     * Parsed invitation, kept because SetCallState reads the inviter's nickname from it when an
     * incoming call connects.
     */
    Inviter responseEntity;
    /**
     * Set from the intent for outgoing calls and overwritten by a CreateRooming reply that carries
     * a price. initView and SetCallState unbox it on the caller path, so it must be set there.
     */
    private Double price; // 通话价格
    private FURenderer mFURenderer;
    private ArrayAdapter<String> mAdapter;
    private List<String> mChatMsgList;
    /**
     * Replaced by the JoinRoom reply's videoAuditEnable, or set to false when the reply lacks that
     * key. CloseRoom only cleans up verification when this is true.
     */
    private boolean isEnableVerify=true;  // 允许验证
    /**
     * verifyState is 0 before any capture, 1 while a capture is armed and 2 once onDrawFrame has
     * started its upload. qualityMode mirrors the last mode the server confirmed, 0 or 1, and the
     * toggle asks for the other one.
     */
    private int verifyState=0,qualityMode;
    private CustomizedCameraRenderer mCustomizedCameraRenderer;

    protected AudioManager audioManager;
    protected Vibrator vibrator;
    protected Ringtone ringtone;
    protected int outgoing;

    /**
     * Set when a CreateRoom or JoinRoom reply connects the call; getTimePass reads it.
     */
    private Timestamp startIime;

    private Chronometer timer_wait,timer_connect;
    private TextView txt_info_wait,txt_info_work,txt_call_price,txt_time_end,txt_pay_end,txt_residual,txt_quality_mode;
    private View view_wait,view_work,view_end,view_ask,view_cancelCall,view_input;
    private EditText et_chat;
    private ToggleButton tb_quality_mode;
    private ListView list_chat;
    private Button btn_pay;
    private ImageView img_bk,img_head_wait,img_head_work,img_head_end;
    private RelativeLayout layout_mode;
    private FrameLayout video_local,video_remote;
    /**
     * Original sizes of the two video containers. They are captured on the first onSwitchView so
     * the swap can be undone; a localViewHeight of 0 means they have not been captured yet.
     */
    private int localViewWidth, localViewHeight,remoteViewWidth,remoteViewHeight;
    private MediaPlayer mediaPlayer;

    /**
     * Request codes that let onRequestPermissionsResult tell the audio request (22) apart from the
     * camera request (23).
     */
    private static final int PERMISSION_REQ_ID_RECORD_AUDIO = 22;
    private static final int PERMISSION_REQ_ID_CAMERA = PERMISSION_REQ_ID_RECORD_AUDIO + 1;

    // should only be modified under UI thread
    private RtcEngine mRtcEngine;
    private volatile boolean mJoined = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags are set before setContentView. FLAG_SECURE keeps the call window out of
        // screenshots and screen recordings, and FLAG_KEEP_SCREEN_ON stops the screen from
        // sleeping during a call.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // initView uses the audio manager to switch to ringtone mode, and onDestroy uses it to
        // restore normal mode, so it must exist before either runs.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        setContentView(R.layout.activity_video_chat_view);
        SystemConfig.undoIntent = null;
        super.onCreate(savedInstanceState);
        // isCallTimeout is read after super.onCreate returns. When it is set, neither the face
        // renderer nor the RTC engine is created, and leaveChannel in onDestroy returns early.
        if(!isCallTimeout) {
            // The face renderer is built before the engine because setupLocalVideo's callbacks
            // call into it on every frame and on surface creation.
            mFURenderer = new FURenderer.Builder(this)
                    .inputTextureType(0)
                    .setNeedFaceBeauty(true)
                    .setOnTrackingStatusChangedListener(this)
                    .build();
            // The short-circuit order matters. If audio is not yet granted, checkSelfPermission
            // requests it and returns false, so the camera is not requested and the engine is not
            // built here; onRequestPermissionsResult then asks for the camera and builds the
            // engine. When both are already granted, the engine is built right here.
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO, PERMISSION_REQ_ID_RECORD_AUDIO) && checkSelfPermission(android.Manifest.permission.CAMERA, PERMISSION_REQ_ID_CAMERA)) {
                initAgoraEngineAndJoinChannel();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Turns every back-key down into a state-specific action. After the call has ended it
        // finishes; otherwise a confirm dialog asks the server to close, cancel or reject the
        // room. The activity stays open until the server's reply is handled in onMessageResponse.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(CALL_STATE_END ==curStatus) Utils.finish(this);
            else if (CALL_STATE_DOING==curStatus) {
                AlertDialog dlg = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert)
                        .setTitle("确认退出").setMessage("是否确认关闭视频")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Without a room id there is no server room to close, so the
                                // activity just finishes.
                                if (TextUtils.isEmpty(roomId)) Utils.finish(context);
                                else {
                                    Map<String, Object> params = new HashMap<String, Object>();
                                    params.put("roomId", roomId);
                                    sendText(WSAction.CloseRoom.getType(), WSAction.CloseRoom.getAction(), params);
                                }
                            }
                        })
                        .setNegativeButton("取消", null).create();
                dlg.setCanceledOnTouchOutside(true);
                dlg.show();
            }
            else if(CALL_STATE_SEND==curStatus){
                AlertDialog dlg = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert)
                        .setTitle("确认退出").setMessage("是否取消拨打?")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // While calling, roomId stays null until a reply from the server
                                // fills it, so cancelling before then only closes the screen.
                                if (roomId == null||TextUtils.isEmpty(roomId)) Utils.finish(context);
                                else {
                                    Map<String, Object> params = new HashMap<String, Object>();
                                    params.put("roomId", roomId);
                                    sendText(WSAction.CancelRoom.getType(), WSAction.CancelRoom.getAction(), params);
                                }
                            }
                        })
                        .setNegativeButton("取消", null).create();
                dlg.setCanceledOnTouchOutside(true);
                dlg.show();
            }
            else if(CALL_STATE_RECE==curStatus){
                AlertDialog dlg = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert)
                        .setTitle("确认退出").setMessage("是否拒绝接听")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Rejecting an incoming call is sent as CancelRoom; the reply's
                                // cancelType tells onMessageResponse which toast to show.
                                Map<String, Object> params = new HashMap<String, Object>();
                                params.put("roomId", roomId);
                                sendText(WSAction.CancelRoom.getType(), WSAction.CancelRoom.getAction(), params);
                            }
                        })
                        .setNegativeButton("取消", null).create();
                dlg.setCanceledOnTouchOutside(true);
                dlg.show();
            }
            // Returning true stops the default back handling, so BACK never closes the activity
            // without going through one of these branches.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it starts an
     * asynchronous request and returns false, leaving the next step to onRequestPermissionsResult.
     */
    public boolean checkSelfPermission(String permission, int requestCode) {
        Log.i(TAG, "checkSelfPermission " + permission + " " + requestCode);
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    requestCode);
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // grantResults can be empty when the request is interrupted, and the log then prints -1.
        Log.i(TAG, "onRequestPermissionsResult " + (grantResults.length > 0 ? grantResults[0] : -1) + " " + requestCode);

        switch (requestCode) {
            case PERMISSION_REQ_ID_RECORD_AUDIO: {
                // A granted audio permission leads to the camera request. A denial, or an empty
                // result, shows a toast and closes the activity.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkSelfPermission(android.Manifest.permission.CAMERA, PERMISSION_REQ_ID_CAMERA);
                } else {
                    showLongToast("No permission for " + android.Manifest.permission.RECORD_AUDIO);
                    finish();
                }
                break;
            }
            case PERMISSION_REQ_ID_CAMERA: {
                // After a request, only this branch builds the engine, so both permissions must
                // have been granted one after the other.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initAgoraEngineAndJoinChannel();
                } else {
                    showLongToast("No permission for " + android.Manifest.permission.CAMERA);
                    finish();
                }
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        leaveChannel();

        /**leaveChannel and then destroy rtc engine.*/
        RtcEngine.destroy();

        // Releases the local camera renderer's surface if setupLocalVideo ran.
        if(mCustomizedCameraRenderer !=null) mCustomizedCameraRenderer.onSurfaceDestroyed();
        mRtcEngine = null;
        // Stops each sound source that may still be running: the caller's looping wait sound, the
        // ringtone, and the vibration pattern, which repeats until cancelled.
        if(mediaPlayer!=null){mediaPlayer.stop();mediaPlayer.release();mediaPlayer=null;}
        if(ringtone!=null&&ringtone.isPlaying())ringtone.stop();
        if(vibrator!=null) vibrator.cancel();
        // Restores normal audio mode with the speaker off and the microphone unmuted, undoing the
        // ringtone setup from initView.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMicrophoneMute(false);
        // Removing all callbacks stops the heartbeat and verification chains, which would
        // otherwise keep re-posting themselves after the activity is gone.
        if(handler!=null) handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void initControl() {
        Log.w(TAG,"initControl,isCallTimeout = "+isCallTimeout);
        // A timed-out call is already finishing, so no views are bound here; initView and
        // setListener check the same flag and skip as well.
        if(isCallTimeout)return;
        video_remote = (FrameLayout) findViewById(R.id.fl_remote_video);
        video_local = (FrameLayout) findViewById(R.id.fl_local_video);

        view_wait = findViewById(R.id.layout_call);
        img_bk = (ImageView) findViewById(R.id.iv_bg);
        img_head_wait =(ImageView) findViewById(R.id.iv_head_call);
        // The three panels each get the same head image: a default drawable when the path is
        // empty, otherwise the path appended to the server root URL and loaded at 200 by 200.
        if(TextUtils.isEmpty(targetHead)) img_head_wait.setImageResource(R.drawable.head_w_r);
        else BitmapUtil.autoPlaceImage(context, img_head_wait, AddrUtils.getRootURL() + targetHead,200,200);

        txt_info_wait = (TextView) findViewById(R.id.tv_info_call);
        timer_wait = (Chronometer)findViewById(R.id.timer_call);
        view_cancelCall = findViewById(R.id.btn_call_cancel);
        view_ask = findViewById(R.id.layout_ask);
        txt_call_price = (TextView) findViewById(R.id.call_price);

        view_work = findViewById(R.id.layout_work);
        img_head_work =(ImageView) findViewById(R.id.iv_head_work);
        if(TextUtils.isEmpty(targetHead)) img_head_work.setImageResource(R.drawable.head_w_r);
        else BitmapUtil.autoPlaceImage(context, img_head_work, AddrUtils.getRootURL() + targetHead,200,200);
        txt_info_work = (TextView) findViewById(R.id.tv_info_work);
        timer_connect = (Chronometer)findViewById(R.id.timer_cannect);
        view_input = findViewById(R.id.layout_input);
        et_chat = (EditText) findViewById(R.id.et_chat);
        txt_residual = (TextView) findViewById(R.id.tv_residual);
        // The adapter wraps this list directly, so each later add must be followed by
        // notifyDataSetChanged before it shows.
        mChatMsgList = new ArrayList<>();
        list_chat = (ListView) findViewById(R.id.list_chat);
        mAdapter=new ArrayAdapter<String>(context, R.layout.layout_item_roommsg, mChatMsgList);
        list_chat.setAdapter(mAdapter);
        layout_mode = (RelativeLayout) findViewById(R.id.rl_mode);
        txt_quality_mode = (TextView) findViewById(R.id.tv_mode);
        tb_quality_mode = (ToggleButton)findViewById(R.id.tb_mode_switch);

        btn_pay = (Button) findViewById(R.id.btn_pay);

        view_end = findViewById(R.id.layout_end);
        img_head_end =(ImageView) findViewById(R.id.iv_head_end);
        if(TextUtils.isEmpty(targetHead)) img_head_end.setImageResource(R.drawable.head_w_r);
        else BitmapUtil.autoPlaceImage(context, img_head_end, AddrUtils.getRootURL() + targetHead,200,200);
        txt_time_end = (TextView) findViewById(R.id.tv_time_end);
        txt_pay_end = (TextView) findViewById(R.id.tv_pay_end);
    }

    @Override
    protected void initView() {
        Log.w(TAG,"initView,isCallTimeout = "+isCallTimeout);
        if(isCallTimeout)return;
        // Default verification delays in seconds. The JoinRoom reply later replaces them with the
        // server's list.
        verifyTimeCd =new ArrayList<>();
        verifyTimeCd.add(10);verifyTimeCd.add(20);verifyTimeCd.add(30);
        // Every call starts on the waiting panel, including a new invitation handled after an
        // earlier call has ended.
        view_wait.setVisibility(View.VISIBLE);view_work.setVisibility(View.GONE);view_end.setVisibility(View.GONE);

        if(isReceiveed){
            String pre = getString(R.string.call_receing);
            String connectInfo = targetName + pre + "...";
            SpannableStringBuilder builder = new SpannableStringBuilder(connectInfo);
            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.YELLOW);
            // For an incoming call the other party's name leads the text, so the yellow span runs
            // from character 0 to the name's length.
            builder.setSpan(yellowSpan, 0, targetName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txt_info_wait.setText(builder);
            view_ask.setVisibility(View.VISIBLE);
            view_cancelCall.setVisibility(View.GONE);
            // time is the negative age of the invitation, so the base lies in the past and the
            // chronometer counts from when the invitation was made. An invitation made 15 s ago
            // gives time = -15000, and the display starts at 00:15.
            long time = responseEntity.invitTime.getTime() - System.currentTimeMillis();
            timer_wait.setBase(SystemClock.elapsedRealtime() + time);
            timer_wait.start();
            img_bk.setVisibility(View.GONE);
            txt_call_price.setVisibility(View.INVISIBLE);

            // When sound is on, the default ringtone plays through the speaker in ringtone mode.
            // Vibration is used only when sound is off and vibrate is on.
            if(SoundPlayUtils.isIsPlaySound()){
                Uri ringUri =RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                audioManager.setMode(AudioManager.MODE_RINGTONE);
                audioManager.setSpeakerphoneOn(true);
                ringtone = RingtoneManager.getRingtone(this, ringUri);
                ringtone.play();
            }else if(SoundPlayUtils.isIsShake()) {
                vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                // Alternating off and on durations in milliseconds. Repeat index 0 loops the
                // pattern from the start until cancel() is called in onDestroy or in a reply
                // handler.
                vibrator.vibrate(new long[]{1000, 1000, 2000, 50}, 0);
            }
        }else {
            String pre = getString(R.string.call_calling);
            String connectInfo = pre + targetName + "...";
            SpannableStringBuilder builder = new SpannableStringBuilder(connectInfo);
            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.YELLOW);
            // For an outgoing call the prefix comes first, so the span starts at pre.length and
            // covers the name.
            builder.setSpan(yellowSpan, pre.length(), pre.length() + targetName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txt_info_wait.setText(builder);
            // A price below 1.0 is hidden rather than shown. A later CreateRooming reply may still
            // set and show a price.
            if(price<1.0) txt_call_price.setVisibility(View.INVISIBLE);
            else txt_call_price.setText(String.format(getString(R.string.format_price_float),price));
            view_ask.setVisibility(View.GONE);
            view_cancelCall.setVisibility(View.VISIBLE);
            timer_wait.setBase(SystemClock.elapsedRealtime());
            timer_wait.start();
            if(SoundPlayUtils.isIsPlaySound()){
                // The wait sound loops until the CreateRoom reply, a cancel reply or onDestroy
                // stops it.
                mediaPlayer =MediaPlayer.create(this,R.raw.wait);
                mediaPlayer.start();
                mediaPlayer.setLooping(true);
            }
        }
    }

    /**
     * Gson target for the invitation JSON. The field names must match its keys, and invitTime is
     * read through the TimestampTypeAdapter registered wherever this class is parsed.
     */
    private class Inviter {
        private UserBaseInfo inviterBaseInfo;
        private Timestamp invitTime;
        private String roomId;
    }

    @Override
    protected void initData() {
        Log.w(TAG,"initData");
        Intent intent = getIntent();
        // Any callDir other than rece, including a missing extra, is treated as an outgoing call.
        isReceiveed ="rece".equals(intent.getStringExtra("callDir"));

        if(isReceiveed) {
            curStatus=CALL_STATE_RECE;
            String info = intent.getStringExtra("callInfo");
            Log.w("xxxddd","info:"+info);
            // Timestamp fields go through TimestampTypeAdapter; other date fields use the given
            // pattern with milliseconds and a zone offset.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                    .create();
            responseEntity = gson.fromJson(info, Inviter.class);
            targetUserId = responseEntity.inviterBaseInfo.getUserId();
            targetName = responseEntity.inviterBaseInfo.getNickName();
            targetHead = responseEntity.inviterBaseInfo.getHeadIconPath();
            targetSex= responseEntity.inviterBaseInfo.getSex();
            roomId =responseEntity.roomId;
            // Age of the invitation in milliseconds, measured against the device clock.
            long passTime =System.currentTimeMillis()-responseEntity.invitTime.getTime();

            Log.w("xxxddd","passTime:"+passTime+"  System.currentTimeMillis():"+System.currentTimeMillis()
                    +"   responseEntity.invitTime.getTime():"+responseEntity.invitTime.getTime()
                    +"   responseEntity.invitTime:"+responseEntity.invitTime.toString());

            // Invitations older than 60 s are dropped. One made 70 s ago gives 70000 > 60000, so a
            // toast is shown, the activity finishes, and isCallTimeout makes the later init steps
            // and leaveChannel skip their work.
            if(passTime>60*1000){
                showLongToast("呼叫已超时");
                Utils.finish(this);
                isCallTimeout=true;
            }
        }
        else {
            curStatus=CALL_STATE_SEND;
            targetUserId = intent.getStringExtra("userId");

            // Calling one's own user id is refused by finishing at once; setting the timeout flag
            // also stops the rest of the setup.
            if (targetUserId.equalsIgnoreCase(SystemConfig.MainUser.getUserId())) {
                Utils.finish(this);
                isCallTimeout = true;
                return;
            }

            orderId=intent.getStringExtra("orderId");
            targetName = intent.getStringExtra("nickName");
            targetHead = intent.getStringExtra("headicon");
            targetSex = intent.getStringExtra("sex");
            // callPrice must be a numeric string; Double.parseDouble throws on null or on
            // non-numeric text.
            price = Double.parseDouble(intent.getStringExtra("callPrice"));
            Log.w(TAG,"视频者："+targetName+"   发起对象ID："
                    +targetUserId+"  订单ID："+orderId);
        }
    }

    @Override
    public void onServiceBindSuccess() {
        // Only the caller asks for a room. The receiver already has a room id from the invitation
        // and joins it when accepting.
        if(!isReceiveed) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("connectUserId", targetUserId);
            params.put("callMode", "video");
            params.put("orderId", orderId);
            // The room id arrives later in a CreateRooming, CreateRoom or RejoinRoom reply; until
            // then, cancelling only finishes the activity.
            sendText(WSAction.CreateRoom.getType(), WSAction.CreateRoom.getAction(), params);
        }
    }

    @Override
    protected void setListener() {
        // When the call has timed out, initControl bound no views, so btn_pay would be null here.
        if(isCallTimeout) return;
        findViewById(R.id.btn_call_cancel).setOnClickListener(this);
        findViewById(R.id.btn_rece_accept).setOnClickListener(this);
        findViewById(R.id.btn_rece_reject).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.fl_local_video).setOnClickListener(this);
        findViewById(R.id.iv_inform).setOnClickListener(this);
        findViewById(R.id.tb_mode_switch).setOnClickListener(this);
        findViewById(R.id.btn_end_call).setOnClickListener(this);
        // btn_pay was bound in initControl, while the other buttons are looked up here.
        btn_pay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Map<String, Object> params;
        switch (v.getId()) {
            case R.id.btn_call_cancel:
                // Cancelling an outgoing call asks for confirmation first. With no room id yet the
                // activity just finishes; otherwise the CancelRoom reply closes the screen.
                AlertDialog dlg1 = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert)
                        .setTitle("确认退出").setMessage("是否取消拨打?")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (roomId == null || TextUtils.isEmpty(roomId))
                                    Utils.finish(context);
                                else {
                                    Map<String, Object> params = new HashMap<String, Object>();
                                    params.put("roomId", roomId);
                                    sendText(WSAction.CancelRoom.getType(), WSAction.CancelRoom.getAction(), params);
                                }
                            }
                        })
                        .setNegativeButton("取消", null).create();
                dlg1.setCanceledOnTouchOutside(true);
                dlg1.show();
                break;
            case R.id.btn_rece_accept:
                // Accepting sends JoinRoom. The ringtone stops and the channel is joined only when
                // the JoinRoom reply arrives.
                params = new HashMap<String, Object>();
                params.put("roomId", roomId);
                sendText(WSAction.JoinRoom.getType(), WSAction.JoinRoom.getAction(), params);
                break;
            case R.id.btn_rece_reject:
                AlertDialog dlg = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert)
                        .setTitle("确认退出").setMessage("是否拒绝接听?")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Map<String, Object> params = new HashMap<String, Object>();
                                params.put("roomId", roomId);
                                sendText(WSAction.CancelRoom.getType(), WSAction.CancelRoom.getAction(), params);
                            }
                        })
                        .setNegativeButton("取消", null).create();
                dlg.setCanceledOnTouchOutside(true);
                dlg.show();
                break;
            case R.id.btn_close:
                Utils.finish(this);
                break;
            case R.id.btn_end_call:
                AlertDialog dlg2 = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert)
                        .setTitle("确认退出").setMessage("是否确认关闭视频")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Map<String, Object> params = new HashMap<String, Object>();
                                params.put("roomId", roomId);
                                sendText(WSAction.CloseRoom.getType(), WSAction.CloseRoom.getAction(), params);
                            }
                        })
                        .setNegativeButton("取消", null).create();
                dlg2.setCanceledOnTouchOutside(true);
                dlg2.show();
                break;
            case R.id.btn_pay:
                Utils.start_Activity(this, PayActivity.class);
                break;
            case R.id.fl_local_video:
                onSwitchView(v);
                break;
            case R.id.iv_inform:
                Utils.start_Activity(this,InformActivity.class,new BasicNameValuePair("userId",targetUserId));
                break;
            case R.id.tb_mode_switch:
                // Only VIP users may change video quality. For vipId 0 the toggle's own check
                // change is undone and the purchase page is offered.
                if (SystemConfig.MainUser.getVipId() == 0) {
                    tb_quality_mode.setChecked(false);
                    JumpActivityDialog dialog =new JumpActivityDialog(context,getString(R.string.album_del_comment_ask_novip),getString(R.string.opr_bug),PayActivity.class);
                    dialog.show();
                } else {
                    params = new HashMap<String, Object>();
                    // Asks for the opposite of the last confirmed mode, so with qualityMode 0 it
                    // requests 1. The toggle and its label are set only from the VidoeModeSwitch
                    // reply.
                    params.put("mode", qualityMode==0?1:0);
                    params.put("roomId", roomId);
                    sendText(WSAction.VidoeModeSwitch.getType(), WSAction.VidoeModeSwitch.getAction(), params);
                }
                break;
        }
    }

    private void initAgoraEngineAndJoinChannel() {
        // Creates the engine, sets the video profile and mounts the local preview. The channel
        // itself is joined later in joinChannel, once a CreateRoom or JoinRoom reply provides the
        // room.
        initializeAgoraEngine();
        setupVideoProfile();
        setupLocalVideo();
    }

    /**
     * Engine callbacks arrive off the main thread, so each one re-posts its work to the UI thread,
     * where views and mRtcEngine are used.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, int elapsed) {
            Log.w(TAG,"onFirstRemoteVideoDecoded");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.w(TAG,"onFirstRemoteVideoDecoded uid = "+uid);
                    // Remembers whose video is shown, so that onUserOffline ignores any other uid
                    // leaving.
                    rtcEngineUID = uid;
                    setupRemoteVideo(uid);
                }
            });
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the user whose first frame was decoded counts as the remote party.
                    if(uid == rtcEngineUID) onRemoteUserLeft();
                }
            });
        }

        @Override
        public void onUserMuteVideo(final int uid, final boolean muted) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onRemoteUserVideoMuted(uid, muted);
                }
            });
        }

        @Override
        public void onLastmileQuality(final int quality) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Last-mile reports come only while the test is on; joinChannel and
                    // onNetQualityChanged both switch it off.
                    onNetQualityChanged(quality);
                }
            });
        }

    };

    /**
     * uid of the remote user currently rendered; it stays 0 until a first remote frame is decoded.
     */
    private int rtcEngineUID;

    private void initializeAgoraEngine() {
        try {
            // Any failure while creating the engine is rethrown unchecked, so the activity crashes
            // instead of running without RTC.
            mRtcEngine = RtcEngine.create(getBaseContext(), getString(R.string.agora_app_id), mRtcEventHandler);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));

            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }

        // The live-broadcasting profile, together with the broadcaster role set in
        // setupVideoProfile, lets both parties publish.
        mRtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
    }

    /**
     * 设置视频参数，启用外部视频源
     */

    private void setupVideoProfile() {
        Log.w(TAG,"setupVideoProfile");
        // The starting profile is replaced later only by VidoeModeChanged replies.
        mRtcEngine.setVideoProfile(33, true);
        mRtcEngine.enableVideo();
        // The last-mile test reports network quality before the channel is joined.
        mRtcEngine.enableLastmileTest();

        // onDrawFrame pushes frames as GL textures, so this screen cannot run on a device without
        // texture encoding.
        if (!mRtcEngine.isTextureEncodeSupported()) {
            throw new RuntimeException("Can not work on device do not supporting texture" + mRtcEngine.isTextureEncodeSupported());
        }

        // Switches the engine to an external source with texture frames pushed by the app;
        // setupLocalVideo's renderer supplies them.
        mRtcEngine.setExternalVideoSource(true, true, true);
        qualityMode=0;
        // Only the caller sees the quality switch. qualityMode starts at 0, which matches the
        // unchecked toggle.
        if (isReceiveed) layout_mode.setVisibility(View.GONE);
        else {
            layout_mode.setVisibility(View.VISIBLE);
            txt_quality_mode.setText(R.string.call_hd_no);
            tb_quality_mode.setChecked(false);
        }
        mRtcEngine.setClientRole(IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER);
    }

    /**
     * 设置本地视频显示
     */

    private CustomizedCameraRenderer setupLocalVideo() {
        // Connects the camera renderer's GL callbacks to the face renderer and the RTC engine,
        // then mounts the renderer in the local container.
        CustomizedCameraRenderer surfaceV = new CustomizedCameraRenderer(getApplicationContext());
        mCustomizedCameraRenderer = surfaceV;
        mCustomizedCameraRenderer.setOnRendererStatusListener(new CustomizedCameraRenderer.OnRendererStatusListener() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                // 绘制每一帧之前准备OpenGLES相关操作
                mFURenderer.onSurfaceCreated();
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
            }

            @Override
            public int onDrawFrame(int textureId, EGLContext eglContext, int cameraWidth, int cameraHeight, float[] matrix) {
                // 获取美颜渲染后的 2D 纹理
                int fuTexId = mFURenderer.onDrawFrame(textureId, cameraWidth, cameraHeight);

                // Each beautified frame is wrapped and pushed in sync mode with the renderer's EGL
                // context and texture matrix. Its format, stride and height are fixed values set
                // here, not taken from cameraWidth or cameraHeight.
                AgoraVideoFrame vf = new AgoraVideoFrame();
                vf.format = 10;
                vf.timeStamp = System.currentTimeMillis();
                vf.stride = 720;
                vf.height = 1280;
                vf.textureID = fuTexId;
                vf.syncMode = true;
                vf.eglContext11 = eglContext;
                vf.transform = matrix;
                mRtcEngine.pushExternalVideoFrame(vf);
                // Path the camera renderer reports as its last saved image; it is checked on every
                // frame.
                String impFile=mCustomizedCameraRenderer.lastFileName;
                // verifyState 1 means verifyRunnable has armed a capture. Setting it to 2 before the
                // asynchronous upload starts keeps later frames from uploading the same file
                // again. The next verifyRunnable run sets it back to 1.
                if(verifyState==1&&FileUtils.fileIsExists(impFile)){
                    Log.w(TAG,"发现重要图片，开始处理:"+impFile);
                    verifyState=2;
                    // The upload key is the user's short id, an underscore and the time in
                    // yyyyMMddHHmmss form.
                    UploadManager uploadManager = new UploadManager();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                    String key =SystemConfig.MainUser.getShortId()+"_"+ sdf.format(new Date());
                    // The upload runs asynchronously. impFile is captured here, so the completion
                    // handler deletes the same file whether the upload succeeded or failed.
                    uploadManager.put(impFile, key, qiNiuToken,
                            new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject res) {
                                    if (info.isOK()) {
                                        Log.i("qiniu", "Upload Success");
                                        Map<String, Object> params = new HashMap<String, Object>();
                                        params.put("roomId", roomId);
                                        params.put("imageName", key);
                                        // The server learns which image belongs to this room only
                                        // through this UploadPhoto message, which is sent after a
                                        // successful upload.
                                        sendText(WSAction.UploadPhoto.getType(), WSAction.UploadPhoto.getAction(), params);
                                    } else {
                                        Log.i("qiniu", "Upload Fail");
                                    }
                                    Log.i(TAG, key + ",\r\n " + info + ",\r\n " + res);
                                    Log.w(TAG,"处理完毕，删除");
                                    FileUtils.delFile(impFile);
                                }
                            }, null);
                }
                // Hands the face renderer's texture id back to the camera renderer.
                return fuTexId;
            }

            @Override
            public void onSurfaceDestroy() {
                mFURenderer.onSurfaceDestroyed();
            }

            @Override
            public void onCameraChange(int currentCameraType, int cameraOrientation) {
                Log.d(TAG, "onCameraChange: type:" + currentCameraType + ". orientation:" + cameraOrientation);
                // Camera type and orientation are forwarded so that face tracking follows a camera
                // switch.
                mFURenderer.onCameraChange(currentCameraType, cameraOrientation);
            }
        });

        mCustomizedCameraRenderer.setOnEGLContextHandler(new CustomizedCameraRenderer.OnEGLContextListener() {
            @Override
            public void onEGLContextReady(EGLContext eglContext) {
            }
        });
        // Keeps the local preview above the remote SurfaceView; onSwitchView turns this off while
        // the local view is enlarged.
        surfaceV.setZOrderMediaOverlay(true);
        video_local.addView(surfaceV);
        return surfaceV;
    }

    /**
     * Main-thread handler for the heartbeat and verification runnables; it is created with the
     * activity, so their posts run on the UI thread.
     */
    Handler handler = new Handler();

    private void joinChannel() {
        Log.w(TAG,"加入视频频道:"+roomId);
        // Joins with no token, the room id as the channel name and uid 0, which lets the engine
        // assign one. The first heartbeat goes out 30 s later and then every heartTimeCD.
        mRtcEngine.joinChannel(null, roomId, "Extra Optional Data", 0);
        handler.postDelayed(runnable,30*1000);
        // Network probing stops once a call is in progress.
        mRtcEngine.disableLastmileTest();
    }

    private void leaveChannel() {
        // Skips the call when the engine was never built because the call timed out, or when
        // mRtcEngine is null.
        if(isCallTimeout || mRtcEngine == null) return;
        Log.w(TAG,"离开频道:"+roomId);
        mRtcEngine.leaveChannel();
    }

    private boolean isMuteLocal=false;

    /**
     * Toggles the button's selected state and tint. It then mutes or resumes sending local video
     * and hides or shows the local container and its surface to match.
     */
    public void onLocalVideoMuteClicked(View view) {
        ImageView iv = (ImageView) view;
        if (iv.isSelected()) {
            iv.setSelected(false);
            iv.clearColorFilter();
        } else {
            iv.setSelected(true);
            iv.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        }
        isMuteLocal=iv.isSelected();
        mRtcEngine.muteLocalVideoStream(isMuteLocal);
        if(isMuteLocal){
            video_local.setVisibility(View.GONE);
            if(video_local.getChildCount()>0) video_local.getChildAt(0).setVisibility(View.GONE);
        }else {
            video_local.setVisibility(View.VISIBLE);
            if(video_local.getChildCount()>0) video_local.getChildAt(0).setVisibility(View.VISIBLE);
        }
        // When local video is muted, only the remote layout is requested; otherwise the layout
        // depends on whether the views are swapped.
        if(isSwitch){
            if(isMuteLocal) placeTwoView(SHOWTYPE_ONLY_REMOTE);
            else placeTwoView(SHOWTYPE_ALL_SWITCH);
        }
        else{
            if(isMuteLocal) placeTwoView(SHOWTYPE_ONLY_REMOTE);
            else placeTwoView(SHOWTYPE_ALL);
        }
    }

    /**
     * Unlike the mute toggle, this turns local capture off with enableLocalVideo(false) and marks
     * the button selected, but leaves the surface's own visibility alone.
     */
    private void setLocakMute() {
        ImageView iv = (ImageView) findViewById(R.id.btn_video_off);
        iv.setSelected(true);
        iv.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        isMuteLocal = true;
        mRtcEngine.enableLocalVideo(false);
        video_local.setVisibility(View.GONE);
    }


    public void onLocalAudioMuteClicked(View view) {
        ImageView iv = (ImageView) view;
        if (iv.isSelected()) {
            iv.setSelected(false);
            iv.clearColorFilter();
        } else {
            iv.setSelected(true);
            iv.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        }

        // The button's selected state after the toggle is the mute flag, so a selected button
        // means no local audio is sent.
        mRtcEngine.muteLocalAudioStream(iv.isSelected());
    }

    public void onHideUI(View view) {
        Button btn = (Button) view;
        // hideUi flips on every press, and the button label names the action the next press will
        // take.
        hideUi=!hideUi;
        if (hideUi) {
            btn.setText("显示");
            findViewById(R.id.ll_user_control).setVisibility(View.GONE);
        } else {
            btn.setText("隐藏");
            findViewById(R.id.ll_user_control).setVisibility(View.VISIBLE);
        }
    }

    public void onSwitchCameraClicked(View view) {
        // Leaves the channel and detaches the external source while the camera changes. It then
        // reattaches the source and rejoins the same room id; setupVideoProfile already required
        // texture support.
        leaveChannel();

        if (mRtcEngine.isTextureEncodeSupported()) {
            mRtcEngine.setExternalVideoSource(false, true, true);
        }
        mCustomizedCameraRenderer.changeCamera();
        if (mRtcEngine.isTextureEncodeSupported()) {
            mRtcEngine.setExternalVideoSource(true, true, true);
        }
        joinChannel();
    }

    public void onEncCallClicked(View view) {
    }

    @Override
    public void onBackPressed() {
    }


    public void onClickSendGift(View view) {
        // The gift dialog gets the other party's id and sex plus the room id.
        GiftBottomDialog dialog = new GiftBottomDialog(context,targetUserId, targetSex, "3");
        dialog.setRoomId(roomId);
        dialog.show();
    }

    public void onSendChat(View view) {
        String info =et_chat.getText().toString().trim();
        // Input that is empty after trimming is ignored. More than 100 characters, 101 for
        // example, adds a local notice to the chat list instead of sending.
        if(TextUtils.isEmpty(info)) return;
        else if(info.length()> 100) {
            mChatMsgList.add("单次不允许输入超过100字");
            mAdapter.notifyDataSetChanged();
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("roomId", roomId);
        params.put("msg",info);
        // The sent text is not added to the list here; chat lines appear only when an NsgRoom
        // reply is handled.
        sendText(WSAction.NsgRoom.getType(), WSAction.NsgRoom.getAction(), params);
        et_chat.setText("");
        hideKeyboard();
    }

    public void onChatInputClicked(View view) {
        ImageView iv = (ImageView) view;
        // Shows the chat input while the button is selected and hides it when the button is
        // deselected.
        if (iv.isSelected()) {
            iv.setSelected(false);
            iv.clearColorFilter();
            view_input.setVisibility(View.GONE);
        } else {
            iv.setSelected(true);
            iv.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
            view_input.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTrackingStatusChanged(int status) {
    }

    private void setupRemoteVideo(int uid) {
        // Only one remote view is kept: any earlier one is removed before a new renderer view is
        // bound to uid, and isSwitch is cleared.
        if (video_remote.getChildCount() >= 1) video_remote.removeAllViews();
        SurfaceView surfaceView = RtcEngine.CreateRendererView(getBaseContext());
        video_remote.addView(surfaceView);
        mRtcEngine.setupRemoteVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_ADAPTIVE, uid));
        surfaceView.setTag(uid);
        isSwitch=false;
    }

    private void onRemoteUserLeft() {
        Log.w(TAG,"远程用户离开");
        // Removes the remote view so that a later onFirstRemoteVideoDecoded builds a fresh one.
        video_remote.removeAllViews();
        placeTwoView(SHOWTYPE_ONLY_LOCAL);
    }

    private void onRemoteUserVideoMuted(int uid, boolean muted) {
        Log.w(TAG,"远程用户关闭视频");
        if(muted) {
            // Hides or shows the remote surface instead of removing it, so unmuting reuses the
            // same view.
            if(video_remote.getChildCount()>0) video_remote.getChildAt(0).setVisibility(View.GONE);
            showShortToast("对方关闭了摄像头");
        }
        else{
            if(video_remote.getChildCount()>0) video_remote.getChildAt(0).setVisibility(View.VISIBLE);
            placeTwoView(isSwitch ? SHOWTYPE_ALL_SWITCH : SHOWTYPE_ALL);
            showShortToast("对方打开了摄像头");
        }
    }

    private void onNetQualityChanged(int quality) {
        // Quality values above 3 count as poor and raise a warning, and the test stops after this
        // first report.
        if(quality>3) showShortToast("你的网络质量欠佳,可能会影响视频通话质量");
        mRtcEngine.disableLastmileTest();
    }

    public void placeTwoView(int type){
    }

    public void onSwitchView(View v) {
        // isSwitch is flipped before the views are placed. Sizes are cached once, while
        // localViewHeight is still 0, so later calls can restore them.
        isSwitch = !isSwitch;
        placeTwoView(isSwitch ? SHOWTYPE_ALL_SWITCH : SHOWTYPE_ALL);
        if(localViewHeight ==0) {
            localViewWidth =video_local.getLayoutParams().width;
            localViewHeight =video_local.getLayoutParams().height;
            remoteViewWidth = video_remote.getLayoutParams().width;
            remoteViewHeight = video_remote.getLayoutParams().height;
        }
        if (isSwitch) {
            // When swapped, the remote view is hidden and the local container takes the remote
            // container's size. The local surface also drops its overlay z-order.
            video_remote.setVisibility(View.GONE);
            if(video_remote.getChildCount()>0) video_remote.getChildAt(0).setVisibility(View.GONE);
            ViewGroup.LayoutParams lp = video_local.getLayoutParams();
            lp.width = remoteViewWidth; lp.height = remoteViewHeight;
            video_local.setLayoutParams(lp);
            if(video_local.getChildCount()>0){
                SurfaceView surfaceView = (SurfaceView) video_local.getChildAt(0);
                surfaceView.setZOrderMediaOverlay(false);
            }
        } else {
            // When unswapped, the local container gets its own size back and its surface returns
            // to overlay order, and the remote view is shown again.
            ViewGroup.LayoutParams lp = video_local.getLayoutParams();
            lp.width = localViewWidth; lp.height = localViewHeight;
            video_local.setLayoutParams(lp);
            if(video_local.getChildCount()>0){
                SurfaceView surfaceView = (SurfaceView) video_local.getChildAt(0);
                surfaceView.setZOrderMediaOverlay(true);
            }
            video_remote.setVisibility(View.VISIBLE);
            if(video_remote.getChildCount()>0){
                SurfaceView surfaceView = (SurfaceView) video_remote.getChildAt(0);
                surfaceView.setVisibility(View.VISIBLE);
                surfaceView.setZOrderMediaOverlay(false);
            }
        }
    }

    @Override
    public void onMessageResponse(Response response) {
        // Every websocket reply arrives here. Type and opera pick the branch, and any pair without
        // a branch goes to the parent class.
        CommonResponseEntity msg = (CommonResponseEntity) response.getResponseEntity();

        if(WSAction.CreateRoom.equals(msg.getType(),msg.getOpera())){
            Log.w("VideoMsg","CreateRoom");
            // CreateRoom moves the caller into the call: the wait sound stops, the room id is
            // taken from the reply, the connected timer starts at zero and the channel is joined.
            if(mediaPlayer!=null)mediaPlayer.stop();
            try {
                roomId =(String) msg.getParam().get("roomId");
                startIime = new Timestamp(System.currentTimeMillis());
                SetCallState(CALL_STATE_DOING);
                joinChannel();
                curStatus=CALL_STATE_DOING;
                if(!TextUtils.isEmpty(orderId)) Fragment_Appoint.isNewDone=true;
                Glide.with(context).clear(img_bk);
                img_bk.setVisibility(View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if(WSAction.JoinRoom.equals(msg.getType(),msg.getOpera())){
            Log.w("VideoMsg","JoinRoom");
            // JoinRoom moves a call into progress, and each running sound source is stopped; any
            // exception from stopping mediaPlayer is ignored.
            if(ringtone!=null) ringtone.stop();
            try {
                if(mediaPlayer!=null)mediaPlayer.stop();
            }catch (Exception ex){}
            if(vibrator!=null){
                vibrator.cancel();
                vibrator=null;
            }
            joinChannel();
            startIime = new Timestamp(System.currentTimeMillis());
            SetCallState(CALL_STATE_DOING);
            curStatus=CALL_STATE_DOING;
            try {
                // The coin balance is shown truncated to an int, so 12.7 shows as 12. The receiver
                // and the caller use different format strings.
                double coin= msg.getParam().getDouble("coin");
                txt_residual.setVisibility(View.VISIBLE);
                if(isReceiveed) txt_residual.setText(String.format(getString(R.string.format_residual_target),(int)coin));
                else txt_residual.setText(String.format(getString(R.string.format_residual_me),(int)coin));
                // upToken is kept for the verification uploads in onDrawFrame.
                if(msg.getParam().has("upToken")) qiNiuToken =msg.getParam().getString("upToken");
                // A reply without videoAuditEnable turns verification off.
                if(msg.getParam().has("videoAuditEnable"))
                    isEnableVerify =msg.getParam().getBoolean("videoAuditEnable");
                else isEnableVerify=false;
                verifyTimeCd.clear();
                if(msg.getParam().has("videoAuditInterval")) {
                    JSONArray cdArray=msg.getParam().getJSONArray("videoAuditInterval");
                    for(int i=0;i<cdArray.length();i++){
                        verifyTimeCd.add(cdArray.getInt(i));
                    }
                }
                // The server's delays replace the defaults. An enabled audit whose list is empty
                // or missing falls back to 10, 20 and 30 s.
                if(isEnableVerify&&verifyTimeCd.size()==0){
                    verifyTimeCd.add(10);verifyTimeCd.add(20);verifyTimeCd.add(30);
                }
                Log.w(TAG,"TimeCD = "+verifyTimeCd+" len = "+verifyTimeCd.size());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Verification captures are chained. The first delay is popped here, and verifyRunnable
            // pops each later one, so each entry counts from the previous capture. With [10, 20,
            // 30], captures are armed 10 s, 30 s and 60 s after joining, and then nothing more is
            // scheduled.
            if(isEnableVerify&&verifyTimeCd!=null&&verifyTimeCd.size()>0) {
                int cd = verifyTimeCd.get(0);
                Log.w(TAG,"正在执行延迟，间隔"+cd);
                verifyTimeCd.remove(0);
                handler.postDelayed(verifyRunnable, cd * 1000);
            }
        }
        else if(WSAction.CreateRooming.equals(msg.getType(),msg.getOpera())){
            Log.w("VideoMsg","CreateRooming");
            try {
                JSONObject data = msg.getParam();
                // CreateRooming gives the caller the room id while the call is still waiting. An
                // optional cover replaces the head image as the background. A price overrides the
                // intent's price and is shown even when it is below 1.0.
                roomId = data.getString("roomId");
                if(data.has("cover")) {
                    String cover= data.getString("cover");
                    if(!TextUtils.isEmpty(cover)){
                        img_bk.setVisibility(View.VISIBLE);
                        img_head_wait.setVisibility(View.INVISIBLE);
                        BitmapUtil.autoPlaceImage(context, img_bk, AddrUtils.getRootURL() + cover,0,0);
                    }
                }
                if(data.has("price")){
                    price =data.getDouble("price");
                    txt_call_price.setVisibility(View.VISIBLE);
                    txt_call_price.setText(String.format(getString(R.string.format_price_float),price));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if(WSAction.NsgRoom.equals(msg.getType(),msg.getOpera())){
            try {
                String name = (String) msg.getParam().get("nickName");
                String chatMsg = (String) msg.getParam().get("msg");
                // Chat lines are stored as the nickname, a full-width colon, then the message.
                mChatMsgList.add(name + "：" + chatMsg);
                mAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if(WSAction.RejoinRoom.equals(msg.getType(),msg.getOpera())){
            Log.w("VideoMsg","RejoinRoom");
            try {
                roomId =(String) msg.getParam().get("roomId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if(WSAction.VidoeModeSwitch.equals(msg.getType(),msg.getOpera())){
            try{
                // The confirmed mode drives the label and the toggle: 0 shows the non-HD text with
                // the toggle unchecked, and any other value shows the HD text with it checked.
                qualityMode = (int) msg.getParam().get("mode");
                if(qualityMode==0){txt_quality_mode.setText(R.string.call_hd_no);tb_quality_mode.setChecked(false);}
                else{txt_quality_mode.setText(R.string.call_hd);tb_quality_mode.setChecked(true);}
            }catch (JSONException e) {
                e.printStackTrace();
            }

        }
        else if(WSAction.VidoeModeChanged.equals(msg.getType(),msg.getOpera())){
            try{
                int quality = (int) msg.getParam().get("mode");
                // Mode 1 picks one video profile and any other value picks another; only the
                // engine's profile changes here.
                if(quality==1) mRtcEngine.setVideoProfile(52, true);
                else mRtcEngine.setVideoProfile(100, true);
            }catch (JSONException e) {
                e.printStackTrace();
            }

        }
        else if (WSAction.HeartBeat.equals(msg.getType(),msg.getOpera())){

        }
        else if(WSAction.VideoMeneyChanged.equals(msg.getType(),msg.getOpera())){
            try{
                // Balance updates during the call; the int from the reply passes through
                // BigDecimal with its value unchanged.
                int newValue = new BigDecimal(msg.getParam().getInt("coin")).intValue();
                if(isReceiveed)
                    txt_residual.setText(String.format(getString(R.string.format_residual_target),newValue));
                else txt_residual.setText(String.format(getString(R.string.format_residual_me),newValue));
            }catch (JSONException e) {
                e.printStackTrace();
            }

        }
        else if(WSAction.CancelRoom.equals(msg.getType(),msg.getOpera())){
            Log.w("VideoMsg","CancelRoom");
            try{
                // cancelType Cancel means the inviting side withdrew, and any other value means
                // the invited side refused. The toast depends on which side this activity is on,
                // and in DOING or END no branch runs.
                if(((String) msg.getParam().get("cancelType")).equals("Cancel")){
                    if(CALL_STATE_SEND==curStatus) {
                        showLongToast("你取消了邀请！");
                        Utils.finish(this);if(mediaPlayer!=null) mediaPlayer.stop();}
                    else if(CALL_STATE_RECE==curStatus) {
                        showLongToast("对方取消了邀请！");
                        Utils.finish(this);if(ringtone!=null) ringtone.stop();
                        if(vibrator!=null){vibrator.cancel();vibrator=null;}}
                }else{
                    if(CALL_STATE_SEND==curStatus){
                        showLongToast("对方拒绝了你的邀请！");
                        Utils.finish(this);if(mediaPlayer!=null) mediaPlayer.stop();}
                    else if(CALL_STATE_RECE==curStatus) {
                        showLongToast("你拒绝了对方的邀请！");
                        Utils.finish(this);if(ringtone!=null) ringtone.stop();
                        if(vibrator!=null){vibrator.cancel();vibrator=null;}}
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if(WSAction.SettleRoom.equals(msg.getType(),msg.getOpera())){
            Log.w("VideoMsg","SettleRoom");
            // When the balance runs out, only the caller, whose coins are spent, sends CloseRoom;
            // the receiver just shows a toast.
            if ("BALANCE_HAS_NOT_ENOUGH".equalsIgnoreCase(msg.getResultCode())) {
                if(isReceiveed)
                    showLongToast("对方余额不足，视频关闭！");
                else {
                    showLongToast("你的余额不足，视频关闭！");
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("roomId", roomId);
                    sendText(WSAction.CloseRoom.getType(), WSAction.CloseRoom.getAction(), params);
                }
            } else if ("WARM".equalsIgnoreCase(msg.getResultCode())) {
                if(isReceiveed)
                    showLongToast("对方余额即将不足，视频将要关闭！");
                else showLongToast("你的余额即将不足，视频将要关闭！");
            }
        }
        else if(WSAction.CloseRoom.equals(msg.getType(),msg.getOpera())){
            Log.w("VideoMsg","CloseRoom");
            // Stops the heartbeat. When audits were on, it also stops the capture chain and
            // deletes the cached capture folder.
            handler.removeCallbacks(runnable);
            if(isEnableVerify) {
                handler.removeCallbacks(verifyRunnable);
                FileUtils.deleteDir(context.getCacheDir()+"/varfy/");
            }
            // Only a connected call turns into the end panel; in other states the room closed
            // before connecting, and the activity finishes.
            if(CALL_STATE_DOING == curStatus) {
                curStatus=CALL_STATE_END;
                SetCallState(CALL_STATE_END);
                leaveChannel();
                try {
                    if(isReceiveed){
                        // The receiver sees earned coins and the caller sees spent coins; the
                        // amount is also kept in value.
                        value = (Integer) msg.getParam().get("earnCoin");
                        txt_pay_end.setText(String.format(getString(R.string.call_info_get_int),value));
                    }
                    else {
                        value = (Integer) msg.getParam().get("spendCoin");
                        if(SystemConfig.MainUser.getVipId()==1){
                            // VIP level 1 shows the discount in tenths. A discount of 0.8, which
                            // is also the fallback when the user has none, shows 8, and 0.75 is
                            // truncated to 7.
                            double scale;
                            if(SystemConfig.MainUser.getManVipVideoDiscount()!=null)
                                scale= SystemConfig.MainUser.getManVipVideoDiscount().doubleValue();
                            else scale=0.8;
                            txt_pay_end.setText(String.format(getString(R.string.call_info_pay_int_vip),value,(int)(10*scale)));
                        }
                        else txt_pay_end.setText(String.format(getString(R.string.call_info_pay_int),value));
                    }
                    // The buy and profit balances from the settlement replace the user's stored
                    // totals.
                    Integer newCoin = (Integer) msg.getParam().get("buyCoin");
                    SystemConfig.MainUser.setBuyCoin(new BigDecimal(newCoin));
                    Integer newPCoin = (Integer) msg.getParam().get("profitCoin");
                    SystemConfig.MainUser.setProfitCoin(new BigDecimal(newPCoin));


                    // The connected timer's final text is shown as the call duration.
                    txt_time_end=(TextView) findViewById(R.id.tv_time_end);
                    txt_time_end.setText(timer_connect.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else if(CALL_STATE_SEND==curStatus){
                showLongToast("对方可能在忙，请稍后再拨！");
                Utils.finish(this);
            }
            else if(CALL_STATE_RECE==curStatus) {
                showLongToast("你挂掉了视频！");
                Utils.finish(this);
            }
            else Utils.finish(this);
        }
        else if(WSAction.Invitation.equals(msg.getType(),msg.getOpera())){
            // A new invitation is accepted only while the end panel is showing. The same activity
            // then becomes an incoming call, using the same parsing as initData and rerunning
            // initView.
            if(CALL_STATE_END ==curStatus) {
                curStatus=CALL_STATE_RECE;
                isReceiveed=true;
                // The param object is turned back into JSON text so the same Gson setup as
                // initData can parse it.
                String info =msg.getParam().toString();
                Gson gson = new GsonBuilder()
                        .registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
                        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                        .create();
                responseEntity = gson.fromJson(info, Inviter.class);
                targetUserId = responseEntity.inviterBaseInfo.getUserId();
                targetName = responseEntity.inviterBaseInfo.getNickName();
                targetHead = responseEntity.inviterBaseInfo.getHeadIconPath();
                targetSex = responseEntity.inviterBaseInfo.getSex();
                roomId =responseEntity.roomId;
                initView();
            }
        }
        else if(WSAction.ReceivedGift.equals(msg.getType(),msg.getOpera())){
            Log.w(TAG,"处理数据："+response.getResponseText());
            // A gift reply only plays a sound here.
            SoundPlayUtils.play(2);
        }else if (WSAction.NewMsgChat.equals(msg.getType(),msg.getOpera())){

        }
        else {
            super.onMessageResponse(response);
        }
    }

    /**
     * Heartbeat: sends the room id and re-posts itself every heartTimeCD milliseconds until
     * CloseRoom or onDestroy removes it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("roomId", roomId);
            sendText(WSAction.HeartBeat.getType(), WSAction.HeartBeat.getAction(), params);
            handler.postDelayed(this, heartTimeCD);
        }
    };

    /**
     * Remaining verification delays in seconds, consumed from the front.
     */
    private List<Integer> verifyTimeCd;
    Runnable verifyRunnable= new Runnable() {
        @Override
        public void run() {
            // Points the camera renderer at the varfy cache folder and sets isNeedImg to request
            // an image. It then schedules the next run if a delay remains; once the list is empty,
            // nothing more is posted.
            verifyState=1;
            mCustomizedCameraRenderer.filePath=context.getCacheDir()+"/varfy/";
            mCustomizedCameraRenderer.isNeedImg=true;
            if(verifyTimeCd.size()>0) {
                int cd = verifyTimeCd.get(0);
                Log.w(TAG,"正在执行延迟，间隔"+cd);
                verifyTimeCd.remove(0);
                handler.postDelayed(this, cd*1000);
            }
        }
    };

    @Override
    public void onSendMessageError(ErrorResponse errorResponse) {
        // Null errors are ignored, and every other error closes the call screen. The two coin and
        // create codes show the server's description, while other codes go through the parent
        // handler first.
        if (errorResponse == null) {
            return;
        }
        if ("HAS_NOT_ENOUGH_COIN".equalsIgnoreCase(errorResponse.getServerErrorCode())) {
            showLongToast(errorResponse.getDescription());
            Utils.finish(this);
        }else if ("USER_CAN_CREATE".equalsIgnoreCase(errorResponse.getServerErrorCode())) {
            showLongToast(errorResponse.getDescription());
            Utils.finish(this);
        }else {
            super.onSendMessageError(errorResponse);
            Utils.finish(this);
        }
    }

    /**
     * Last settled coin amount shown on the end panel.
     */
    private Integer value;

    /**
     * Switches which of the wait, work and end panels is visible. It only changes views and
     * timers; callers set curStatus separately.
     */
    private void SetCallState(int state) {
        if(state==CALL_STATE_SEND) {
            view_wait.setVisibility(View.VISIBLE);view_work.setVisibility(View.GONE);
            view_end.setVisibility(View.GONE);
            view_ask.setVisibility(View.GONE);view_cancelCall.setVisibility(View.VISIBLE);
        }
        else if(state==CALL_STATE_RECE){
            view_wait.setVisibility(View.VISIBLE);view_work.setVisibility(View.GONE);
            view_end.setVisibility(View.GONE);
            view_ask.setVisibility(View.VISIBLE);view_cancelCall.setVisibility(View.GONE);
        }
        else if(state==CALL_STATE_DOING) {
            view_work.setVisibility(View.VISIBLE);
            view_wait.setVisibility(View.GONE);view_end.setVisibility(View.GONE);

            img_bk.setVisibility(View.GONE);
            // Connected time counts from zero, separately from the wait timer.
            timer_connect.setBase(SystemClock.elapsedRealtime());
            timer_connect.start();

            if(isReceiveed){
                String targetName = responseEntity.inviterBaseInfo.getNickName();
                // Nicknames longer than five characters are cut to five characters plus "..", so a
                // nine-letter name keeps its first five.
                if(targetName.length()>5) targetName =targetName.substring(0,5)+"..";
                txt_info_work.setText(String.format(getString(R.string.call_info_recer),targetName));
            }
            else txt_info_work.setText(String.format(getString(R.string.call_info_sender),price));
        }
        else {
            // Any other value, such as CALL_STATE_END, shows the end panel.
            view_work.setVisibility(View.GONE);
            view_wait.setVisibility(View.GONE);
            view_end.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Splits the difference between the startIime and now readings, in whole seconds, into hours,
     * minutes mod 60 and seconds mod 60; 3725 s formats as 01:02:05.
     */
    private String getTimePass(){
        Timestamp now = new Timestamp(System.currentTimeMillis());

        Calendar bCalendar = Calendar.getInstance();
        bCalendar.setTime(now);
        long begin = bCalendar.getTimeInMillis();

        bCalendar.setTime(startIime);

        long s = (bCalendar.getTimeInMillis()-begin)/1000;
        long m = s/60;
        long h = m/60;

        return String.format("%02d:%02d:%02d",h,m%60,s%60);
    }

    /**
     * Draws a new bitmap sized like the first remote view onto that view's surface when a canvas
     * can be locked. When PathUtil reports an SD card, it writes the bitmap as a PNG at quality
     * 100 to stair.jpg in the cache folder; file errors are only logged.
     */
    private void saveCurrentImage(){
        SurfaceView view = (SurfaceView) video_remote.getChildAt(0);
        int width = view.getWidth();
        int height = view.getHeight();
        Bitmap temBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (temBitmap != null && view.getHolder() != null) {
            Canvas canvas = view.getHolder().lockCanvas();
            if (canvas != null) {
                canvas.drawBitmap(temBitmap, 0, 0, null);
                view.getHolder().unlockCanvasAndPost(canvas);
            }
        }
        boolean isHasSD = PathUtil.isExitsSdcard();
        if (isHasSD) {
            String path = context.getCacheDir() + "/stair.jpg";
            Log.w(TAG, "保存截图至：" + path);
            File file = new File(path);
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream foStream = new FileOutputStream(file);
                temBitmap.compress(Bitmap.CompressFormat.PNG, 100, foStream);
                foStream.flush();
                foStream.close();
            } catch (Exception e) {
                Log.i("Show", e.toString());
            }
        }
    }
}
