/*
 * Runs one voice call, either placed from this device or answered here, with the call's progress
 * driven by websocket messages and the audio carried by an RTC engine. initData reads the Intent
 * to pick the direction and the other user, initControl and initView build the waiting layout with
 * a ringtone, vibration or waiting sound, and onServiceBindSuccess asks the server to create a
 * room when calling out. Replies in onMessageResponse move curStatus on to the in-call state and
 * then the ended state, join the RTC channel named by roomId, start a heartbeat and switch layouts
 * through SetCallState. The back key, buttons and balance warnings send CancelRoom or CloseRoom,
 * and onDestroy releases the engine, the sounds and the audio mode.
 */
package com.brilanex.blueface.app.view;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.brilanex.blueface.app.MainActivity;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.adpter.TimestampTypeAdapter;
import com.brilanex.blueface.app.common.BitmapUtil;
import com.brilanex.blueface.app.common.SoundPlayUtils;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.jsonbean.UserBaseInfo;
import com.brilanex.blueface.app.net.AddrUtils;
import com.brilanex.blueface.app.net.websocket.CommonResponseEntity;
import com.brilanex.blueface.app.net.websocket.WSAction;
import com.brilanex.blueface.app.view.activity.InformActivity;
import com.brilanex.blueface.app.view.fragment.Fragment_Appoint;
import com.brilanex.blueface.app.websocket.ErrorResponse;
import com.brilanex.blueface.app.websocket.Response;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceChatViewActivity extends BaseActivity implements View.OnClickListener {
    private Timestamp startIime;
    private static final int PERMISSION_REQ_ID_RECORD_AUDIO = 22;
    private static final int PERMISSION_REQ_ID_CAMERA = 23;

    /**
     * The states curStatus takes: calling out, ringing in, in a call, and ended.
     */
    private static final int CALL_STATE_SEND = 0;
    private static final int CALL_STATE_RECE = 1;
    private static final int CALL_STATE_DOING = 2;
    private static final int CALL_STATE_END = 3;

    /**
     * Holds one of the CALL_STATE_* values. initData sets it, CreateRoom and JoinRoom replies move
     * it to the in-call state, and a CloseRoom reply during a call moves it to the ended state. A
     * new Invitation after the end moves it back to ringing. The back key and the CancelRoom and
     * CloseRoom replies branch on it.
     */
    private int curStatus;
    private RtcEngine mRtcEngine;

    private static final int SHOWTYPE_ONLY_LOCAL = 0;
    private static final int SHOWTYPE_ONLY_REMOTE = 1;
    private static final int SHOWTYPE_ALL = 2;
    private static final int SHOWTYPE_ALL_SWITCH = 3;

    /**
     * Delay in milliseconds between one heartbeat and the next. It is static, so it is shared by
     * every instance of this screen.
     */
    private static int heartTimeCD = 60000;

    private TextView txt_info_wait, txt_info_work, txt_pay_end, txt_time_end, txt_call_price, txt_residual;
    private Chronometer timer_wait, timer_connect;
    private View view_wait, view_ask, view_work, view_end, view_cancelCall;
    private ImageView img_head_wait, img_head_work, img_head_end, img_bk;

    private int qualityMode;  //清晰度
    /**
     * Set by initData when the call must not go on, either because the invitation is too old or
     * because the target is the signed-in user. initControl, initView and setListener then return
     * at once.
     */
    private boolean isEnd;
    private MediaPlayer mediaPlayer;

    //参数
    private String targetUserId, targetName, targetHead, targetSex, orderId;
    /**
     * Server room id, also used as the RTC channel name. An incoming call takes it from the
     * invitation; an outgoing call gets it from the CreateRooming, CreateRoom or RejoinRoom
     * replies. While it is null or empty there is no room to cancel, so the back key and the
     * cancel button just close the screen.
     */
    private String roomId;
    private int rtcEngineUID;
    /**
     * Read from the "callPrice" extra only for outgoing calls, and may be replaced by a
     * CreateRooming reply. It is unboxed in initView's outgoing branch and in SetCallState's
     * caller text, and only the outgoing path reads it.
     */
    private Double price;
    /**
     * True when the Intent's "callDir" extra equals "rece", or after a new Invitation arrives on
     * an ended call.
     */
    private boolean isReceiveed;
    /**
     * Parsed invitation, filled only for incoming calls. initView's incoming branch reads its
     * invitTime, and SetCallState reads its inviter when isReceiveed is true.
     */
    Inviter responseEntity;
    private int orderPrice;
    private Integer value;                     // 回调用参数

    /**
     * Gson fills this class by field name, so inviterBaseInfo, invitTime and roomId must match the
     * keys in the invitation JSON.
     */
    private class Inviter {
        private UserBaseInfo inviterBaseInfo;
        private Timestamp invitTime;
        private String roomId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags go on before the layout is inflated. The secure flag keeps the call screen
        // out of screenshots and screen recording.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);    //保持屏幕
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);    //禁止截屏
        audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
        // The layout is set before super.onCreate, so any view lookup triggered from the base
        // class finds these views.
        setContentView(R.layout.activity_voice_chat_view);
        SystemConfig.undoIntent = null; //重置未完成的页面跳转

        super.onCreate(savedInstanceState);

        // The engine is created here only when the microphone is already granted. Otherwise the
        // request is sent, and onRequestPermissionsResult continues the chain, adding the camera
        // check.
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO, PERMISSION_REQ_ID_RECORD_AUDIO)) {
            initAgoraEngineAndJoinChannel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            // The back press is always consumed. The screen closes directly only when there is no
            // room or the call has ended. Otherwise it sends CloseRoom during a call, or
            // CancelRoom while calling out or ringing. It then waits for the server reply, whose
            // handler closes the screen.
            if (roomId == null || TextUtils.isEmpty(roomId) || CALL_STATE_END == curStatus) {
                Utils.finish(this);
            } else if (CALL_STATE_DOING == curStatus) {
                Map<String, Object> params = new HashMap<>();
                params.put("roomId", roomId);
                sendText(WSAction.CloseRoom.getType(), WSAction.CloseRoom.getAction(), params);
            } else if (CALL_STATE_SEND == curStatus) {
                Map<String, Object> params = new HashMap<>();
                params.put("roomId", roomId);
                sendText(WSAction.CancelRoom.getType(), WSAction.CancelRoom.getAction(), params);
            } else if (CALL_STATE_RECE == curStatus) {
                Map<String, Object> params = new HashMap<>();
                params.put("roomId", roomId);
                sendText(WSAction.CancelRoom.getType(), WSAction.CancelRoom.getAction(), params);
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns true when the permission is already granted. Otherwise it starts the asynchronous
     * request and returns false, and the answer arrives in onRequestPermissionsResult with the
     * same requestCode.
     */
    public boolean checkSelfPermission(String permission, int requestCode) {
        Log.i(TAG, "checkSelfPermission " + permission + " " + requestCode);
        if (ContextCompat.checkSelfPermission(this,
                permission)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    requestCode);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + (grantResults.length > 0 ? grantResults[0] : -1) + " " + requestCode);

        switch (requestCode) {
            case PERMISSION_REQ_ID_RECORD_AUDIO: {
                // Being granted audio leads on to the camera request, or straight to the engine
                // when the camera is already granted. A refusal or an empty result closes the
                // screen.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (checkSelfPermission(Manifest.permission.CAMERA, PERMISSION_REQ_ID_CAMERA))
                        initAgoraEngineAndJoinChannel();
                } else {
                    showLongToast("No permission for " + Manifest.permission.RECORD_AUDIO);
                    finish();
                }
                break;
            }
            // The camera request is only made after audio was granted, so the engine is created
            // here whether the camera is granted or refused.
            case PERMISSION_REQ_ID_CAMERA:
                initAgoraEngineAndJoinChannel();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // leaveChannel runs before the static destroy, and it is null-checked because the engine
        // is only created once the permission prompts are answered, and a refused microphone
        // closes the screen without it.
        super.onDestroy();
        leaveChannel();
        RtcEngine.destroy();
        mRtcEngine = null;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        // The ringtone is stopped only while it is still playing. The vibrator is only non-null if
        // incoming ringing started vibration and no reply has cleared it yet.
        if (ringtone != null && ringtone.isPlaying()) {
            ringtone.stop();
        }
        if (vibrator != null) {
            vibrator.cancel();
        }

        // This undoes the ringtone mode, speakerphone and mute state that ringing and calls may
        // have left on the shared AudioManager.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(false);
        audioManager.setMicrophoneMute(false);
    }

    @Override
    protected void initControl() {
        if (isEnd)
            return;

        view_wait = findViewById(R.id.layout_call);
        img_bk = (ImageView) findViewById(R.id.iv_bg);
        img_head_wait = (ImageView) findViewById(R.id.iv_head_call);
        // Each of the three layouts loads the same avatar from the server root URL joined to
        // targetHead, at 200 by 200.
        BitmapUtil.autoPlaceImage(context, img_head_wait, AddrUtils.getRootURL() + targetHead, 200, 200); //头像资源
        txt_info_wait = (TextView) findViewById(R.id.tv_info_call);
        timer_wait = (Chronometer) findViewById(R.id.timer_call);
        view_cancelCall = findViewById(R.id.btn_call_cancel);
        view_ask = findViewById(R.id.layout_ask);
        txt_call_price = (TextView) findViewById(R.id.call_price);

        view_work = findViewById(R.id.layout_work);
        img_head_work = (ImageView) findViewById(R.id.iv_head_work);
        BitmapUtil.autoPlaceImage(context, img_head_work, AddrUtils.getRootURL() + targetHead, 200, 200); //头像资源
        txt_info_work = (TextView) findViewById(R.id.tv_info_work);
        timer_connect = (Chronometer) findViewById(R.id.timer_cannect);
        txt_residual = (TextView) findViewById(R.id.tv_residual);

        view_end = findViewById(R.id.layout_end);
        img_head_end = (ImageView) findViewById(R.id.iv_head_end);
        BitmapUtil.autoPlaceImage(context, img_head_end, AddrUtils.getRootURL() + targetHead, 200, 200); //头像资源
        txt_time_end = (TextView) findViewById(R.id.tv_time_end);
        txt_pay_end = (TextView) findViewById(R.id.tv_pay_end);
    }

    @Override
    protected void initView() {
        if (isEnd)
            return;

        // Both directions start on the waiting layout. SetCallState swaps to the in-call or end
        // layout later.
        view_wait.setVisibility(View.VISIBLE);
        view_work.setVisibility(View.GONE);
        view_end.setVisibility(View.GONE);

        if (isReceiveed) //被拨
        {
            String pre = getString(R.string.call_receing_voice);
            // Incoming text puts the name first, so the yellow span runs from 0 to the name's
            // length. For the name "Ann", characters 0 to 3 are yellow.
            String connectInfo = targetName + pre + "...";
            SpannableStringBuilder builder = new SpannableStringBuilder(connectInfo);
            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.YELLOW);
            builder.setSpan(yellowSpan, 0, targetName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txt_info_wait.setText(builder);

            view_ask.setVisibility(View.VISIBLE);
            view_cancelCall.setVisibility(View.GONE);

            // Winds the chronometer's base back by the time since the invitation, so it shows time
            // since the invite rather than since the screen opened. An invitation sent 12000 ms
            // ago gives base = now - 12000, and the display starts at 00:12.
            long time = System.currentTimeMillis() - responseEntity.invitTime.getTime();
            timer_wait.setBase(SystemClock.elapsedRealtime() - time);
            timer_wait.start();

            img_bk.setVisibility(View.GONE);
            txt_call_price.setVisibility(View.INVISIBLE);

            //播放铃声
            if (SoundPlayUtils.isIsPlaySound()) {
                Uri ringUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                audioManager.setMode(AudioManager.MODE_RINGTONE);   //铃声
                audioManager.setSpeakerphoneOn(true);
                ringtone = RingtoneManager.getRingtone(this, ringUri);
                ringtone.play();
            } else {
                if (SoundPlayUtils.isIsShake()) {
                    vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                    vibrator.vibrate(new long[]{1000, 1000, 2000, 50}, 0);
                }
            }
        } else {
            String pre = getString(R.string.call_calling_voice);
            String connectInfo = pre + targetName + "...";
            SpannableStringBuilder builder = new SpannableStringBuilder(connectInfo);
            ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.YELLOW);
            // Outgoing text puts the prefix first, so the span starts after it. With a
            // 10-character prefix and the name "Ann", characters 10 to 13 are yellow.
            builder.setSpan(yellowSpan, pre.length(), pre.length() + targetName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txt_info_wait.setText(builder);

            // A price below 1 hides the label but keeps its space; any other price is shown with
            // the float format string.
            if (price < 1)
                txt_call_price.setVisibility(View.INVISIBLE);
            else
                txt_call_price.setText(String.format(getString(R.string.format_price_float), price));
            view_ask.setVisibility(View.GONE);
            view_cancelCall.setVisibility(View.VISIBLE);

            // An outgoing call counts up from the moment the screen opens.
            timer_wait.setBase(SystemClock.elapsedRealtime());
            timer_wait.start();

            //播放等待音效
            if (SoundPlayUtils.isIsPlaySound()) {
                // The looping waiting sound is stopped by the CreateRoom and cancel replies, and
                // stopped and released in onDestroy.
                mediaPlayer = MediaPlayer.create(this, R.raw.wait);
                mediaPlayer.start();
                mediaPlayer.setLooping(true);
            }
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();

        // Any value other than "rece", including a missing extra, is treated as an outgoing call.
        isReceiveed = "rece".equals(intent.getStringExtra("callDir")); //根据方向判断被拨还是拨打
        if (isReceiveed) // 被拨
        {
            curStatus = CALL_STATE_RECE;
            String info = intent.getStringExtra("callInfo");
            Log.w("xxxddd", "info:" + info);
            // Gson gets the project's Timestamp adapter plus a date pattern, so invitTime in the
            // JSON becomes a Timestamp.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
            responseEntity = gson.fromJson(info, Inviter.class);

            targetUserId = responseEntity.inviterBaseInfo.getUserId();
            targetName = responseEntity.inviterBaseInfo.getNickName();
            targetHead = responseEntity.inviterBaseInfo.getHeadIconPath();
            targetSex = responseEntity.inviterBaseInfo.getSex();
            roomId = responseEntity.roomId;

            // An invitation more than 60000 ms old is dropped. For example, one sent 61000 ms ago
            // shows the timeout toast, closes the screen and sets isEnd so the rest of the setup
            // is skipped.
            long passTime = System.currentTimeMillis() - responseEntity.invitTime.getTime();
            Log.w("xxxddd", "passTime:" + passTime + "  System.currentTimeMillis():" + System.currentTimeMillis() +
                    "   responseEntity.invitTime.getTime():" + responseEntity.invitTime.getTime() +
                    "   responseEntity.invitTime:" + responseEntity.invitTime.toString());

            if (passTime > 60000) {
                showLongToast("呼叫已超时");
                Utils.finish(this);
                isEnd = true;
                return;
            }
        } else {
            curStatus = CALL_STATE_SEND;
            targetUserId = intent.getStringExtra("userId");
            // Calling one's own user id closes the screen at once. The comparison ignores case.
            if (targetUserId.equalsIgnoreCase(SystemConfig.MainUser.getUserId())) {
                Utils.finish(this);
                isEnd = true;
                return;
            }

            orderId = intent.getStringExtra("orderId");
            targetName = intent.getStringExtra("nickName");
            targetHead = intent.getStringExtra("headicon");
            targetSex = intent.getStringExtra("sex");
            // The "callPrice" extra must be present and hold a decimal string; parseDouble throws
            // on null or non-numeric text.
            price = Double.parseDouble(intent.getStringExtra("callPrice"));

            Log.w(TAG, "语音者：" + targetName + "   发起对象ID：" + targetUserId + "  订单ID：" + orderId);
        }
    }

    @Override
    public void onServiceBindSuccess() {
        // Only the caller creates a room; an incoming call already has its roomId from the
        // invitation. The CreateRoom request names the callee, the voice mode and the order id,
        // which may be null.
        if (!isReceiveed) //拨打
        {
            Map<String, Object> params = new HashMap<>();
            params.put("connectUserId", targetUserId);
            params.put("callMode", "voice");
            params.put("orderId", orderId);
            sendText(WSAction.CreateRoom.getType(), WSAction.CreateRoom.getAction(), params);
        }
    }

    @Override
    protected void setListener() {
        if (isEnd)
            return;

        findViewById(R.id.btn_call_cancel).setOnClickListener(this);
        findViewById(R.id.btn_rece_accept).setOnClickListener(this);
        findViewById(R.id.btn_rece_reject).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
        findViewById(R.id.iv_inform).setOnClickListener(this);

        // Clears the incoming-call notification, since this screen now shows the call.
        NotificationManager mn = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        mn.cancel(MainActivity.NotifyID_Call);
    }

    @Override
    public void onClick(View v) {
        // One params map serves every case; only the room actions fill it.
        Map<String, Object> params = new HashMap<>();
        switch (v.getId()) {
            case R.id.btn_call_cancel:
                // With a room, cancelling only sends CancelRoom, and the CancelRoom reply closes
                // the screen.
                if (roomId != null && !TextUtils.isEmpty(roomId)) {
                    params.put("roomId", roomId);
                    sendText(WSAction.CancelRoom.getType(), WSAction.CancelRoom.getAction(), params);
                    break;
                }
                Utils.finish(this);
                // 没有房间时继续执行关闭
            case R.id.btn_close:
                Utils.finish(this);
                break;
            // Accepting only asks the server to join. The channel is joined and the layout
            // switched when the JoinRoom reply arrives.
            case R.id.btn_rece_accept:
                params.put("roomId", roomId);
                sendText(WSAction.JoinRoom.getType(), WSAction.JoinRoom.getAction(), params);
                break;
            case R.id.btn_rece_reject:
                params.put("roomId", roomId);
                sendText(WSAction.CancelRoom.getType(), WSAction.CancelRoom.getAction(), params);
                break;
            case R.id.iv_inform:
                // Opens InformActivity, passing the other user's id as "userId".
                Utils.start_Activity(this, InformActivity.class, new BasicNameValuePair("userId", targetUserId));
                break;
        }
    }

    private void initAgoraEngineAndJoinChannel() {
        initializeAgoraEngine();
    }

    private void initializeAgoraEngine() {
        try {
            // Creates the engine with the app id from resources and mRtcEventHandler, but joins no
            // channel; that waits for a room reply. Any failure is logged and rethrown as a
            // RuntimeException, which ends the app.
            mRtcEngine = RtcEngine.create(getBaseContext(), getString(R.string.agora_app_id), mRtcEventHandler);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            throw new RuntimeException("NEED TO check rtc sdk init fatal error\n" + Log.getStackTraceString(e));
        }
    }

    private void joinChannel() {
        Log.w(TAG, "加入视频频道:" + roomId);
        // The channel name is the server roomId, so both users meet in the RTC channel matching
        // their server room.
        mRtcEngine.joinChannel(null, roomId, "Extra Optional Data", 0);
        // Starts the heartbeat loop; leaveChannel removes it again when the call closes or the
        // screen is destroyed.
        handler.postDelayed(runnable, 30000);
    }

    private void leaveChannel() {
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
        }

        // Each heartbeat reposts itself, so removing the pending one ends the loop.
        handler.removeCallbacks(runnable);   // 移除心跳
    }

    /**
     * Toggles the icon's selected state, tinting it when selected, and mutes the local stream
     * exactly when it is selected. The engine must exist before this is tapped.
     */
    public void onLocalAudioMuteClicked(View view) {
        ImageView iv = (ImageView) view;
        if (iv.isSelected()) {
            iv.setSelected(false);
            iv.clearColorFilter();
        } else {
            iv.setSelected(true);
            iv.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        }

        mRtcEngine.muteLocalAudioStream(iv.isSelected());
    }

    public void onSwitchSpeakerphoneClicked(View view) {
        ImageView iv = (ImageView) view;
        if (iv.isSelected()) {
            iv.setSelected(false);
            iv.clearColorFilter();
        } else {
            iv.setSelected(true);
            iv.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        }

        // view and iv are the same object, so this reads the state just toggled; selected means
        // the speakerphone is on.
        mRtcEngine.setEnableSpeakerphone(view.isSelected());
    }

    /**
     * Hanging up only sends CloseRoom; the CloseRoom reply switches to the end layout and leaves
     * the channel.
     */
    public void onEncCallClicked(View view) {
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        sendText(WSAction.CloseRoom.getType(), WSAction.CloseRoom.getAction(), params);
    }

    private void onRemoteUserLeft(int userId, int reason) {
    }

    /**
     * Shows a short toast saying whether the other side muted or turned its audio back on.
     */
    private void onRemoteUserVoiceMuted(int userId, boolean muted) {
        if (muted)
            Utils.showShortToast(context, "对方设置了静音");
        else
            Utils.showShortToast(context, "对方开启了语音");
    }

    // 视频回调接口
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        // The engine calls these handlers off the main thread, so each posts its work to the UI
        // thread before touching toasts or views.
        @Override
        public void onUserOffline(final int uid, final int reason) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onRemoteUserLeft(uid, reason);
                }
            });
        }

        @Override
        public void onUserMuteAudio(final int uid, final boolean muted) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onRemoteUserVoiceMuted(uid, muted);
                }
            });
        }
    };

    @Override
    public void onMessageResponse(Response response) {
        // Each reply is matched by its type and opera pair. Anything not handled here goes to the
        // base class, except NewMsgChat, which is ignored.
        CommonResponseEntity msg = (CommonResponseEntity) response.getResponseEntity();
        if (WSAction.CreateRoom.equals(msg.getType(), msg.getOpera())) //创建房间
        {
            Log.w("VideoMsg", "CreateRoom");

            if (mediaPlayer != null)
                mediaPlayer.stop();

            // For the caller this reply means the room is live. It stops the waiting sound,
            // records the start time, shows the in-call layout, joins the channel and, when the
            // call came from an order, flags the appointment list. It also clears the cover image.
            try {
                roomId = (String) msg.getParam().get("roomId");
                startIime = new Timestamp(System.currentTimeMillis());
                SetCallState(CALL_STATE_DOING);
                joinChannel();
                curStatus = CALL_STATE_DOING;
                if (!TextUtils.isEmpty(orderId))
                    Fragment_Appoint.isNewDone = true;

                //视频连通后，隐藏背景
                Glide.with(context).clear(img_bk);
                img_bk.setVisibility(View.GONE);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        } else if (WSAction.JoinRoom.equals(msg.getType(), msg.getOpera())) //加入房间
        {
            Log.w("VideoMsg", "JoinRoom");
            //取消铃声和震动
            if (ringtone != null) {
                ringtone.stop();
            }

            try {
                if (mediaPlayer != null)
                    mediaPlayer.stop();
            } catch (Exception e) {
            }

            if (vibrator != null) {
                vibrator.cancel();
                vibrator = null;
            }

            startIime = new Timestamp(System.currentTimeMillis());
            SetCallState(CALL_STATE_DOING);
            joinChannel();  //进入频道
            curStatus = CALL_STATE_DOING;

            try {
                // The balance is cut to an int for display, so 12.7 shows as 12. The wording
                // depends on whose balance it is.
                double coin = msg.getParam().getDouble("coin");
                txt_residual.setVisibility(View.VISIBLE);
                if (isReceiveed)
                    txt_residual.setText(String.format(getString(R.string.format_residual_target), (int) coin));
                else
                    txt_residual.setText(String.format(getString(R.string.format_residual_me), (int) coin));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        } else if (WSAction.CreateRooming.equals(msg.getType(), msg.getOpera())) //等待对手接听
        {
            Log.w("VideoMsg", "CreateRooming");
            try {
                // The room exists and the other side is ringing. A non-empty cover replaces the
                // avatar with a full background image, and a price in the reply overrides the one
                // from the Intent.
                JSONObject data = msg.getParam();
                roomId = data.getString("roomId");
                if (data.has("cover")) {
                    String cover = data.getString("cover");
                    if (!TextUtils.isEmpty(cover)) {
                        img_bk.setVisibility(View.VISIBLE);
                        img_head_wait.setVisibility(View.INVISIBLE);
                        BitmapUtil.autoPlaceImage(context, img_bk, AddrUtils.getRootURL() + cover, 0, 0);
                    }
                }
                if (data.has("price")) {
                    price = data.getDouble("price");
                    txt_call_price.setVisibility(View.VISIBLE);
                    txt_call_price.setText(String.format(getString(R.string.format_price_float), price));
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        } else if (WSAction.RejoinRoom.equals(msg.getType(), msg.getOpera())) //重连
        {
            Log.w("VideoMsg", "RejoinRoom");
            try {
                roomId = (String) msg.getParam().get("roomId");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        } else if (WSAction.VidoeModeChanged.equals(msg.getType(), msg.getOpera())) //更改清晰度
        {
            try {
                // Mode 1 picks one video profile and every other mode picks the other. The cast
                // needs the JSON value to be an integer.
                int quality = (Integer) msg.getParam().get("mode");
                if (quality == 1) {
                    mRtcEngine.setVideoProfile(52, false);
                } else {
                    mRtcEngine.setVideoProfile(100, false);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        } else if (WSAction.HeartBeat.equals(msg.getType(), msg.getOpera())) //心跳
        {
        } else if (WSAction.VideoMeneyChanged.equals(msg.getType(), msg.getOpera())) //余额
        {
            try {
                // The int goes through BigDecimal and back, so the displayed value equals the
                // "coin" integer.
                int newValue = new BigDecimal(msg.getParam().getInt("coin")).intValue();
                if (isReceiveed)
                    txt_residual.setText(String.format(getString(R.string.format_residual_target), newValue));
                else
                    txt_residual.setText(String.format(getString(R.string.format_residual_me), newValue));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        } else if (WSAction.CancelRoom.equals(msg.getType(), msg.getOpera())) //取消
        {
            Log.w("VideoMsg", "CancelRoom");
            try {
                // A cancelType of "Cancel" means the call was withdrawn, and any other value means
                // it was refused. The toast wording depends on whether this side was calling or
                // ringing. In other states nothing happens, and a missing cancelType is caught as
                // a JSONException.
                if (((String) msg.getParam().get("cancelType")).equals("Cancel"))
                {
                    if (curStatus == CALL_STATE_SEND) {
                        showLongToast("你取消了邀请！");
                        Utils.finish(this);
                        if (mediaPlayer != null)
                            mediaPlayer.stop();//关闭铃声
                    } else if (curStatus == CALL_STATE_RECE) {
                        showLongToast("对方取消了邀请！");
                        Utils.finish(this);
                        if (ringtone != null) {
                            ringtone.stop();
                        }
                        if (vibrator != null) {
                            vibrator.cancel();
                            vibrator = null;
                        }
                    }
                } else {
                    if (curStatus == CALL_STATE_SEND) {
                        showLongToast("对方拒绝了你的邀请！");
                        Utils.finish(this);
                        if (mediaPlayer != null)
                            mediaPlayer.stop();//关闭铃声
                    } else if (curStatus == CALL_STATE_RECE) {
                        showLongToast("你拒绝了对方的邀请！");
                        Utils.finish(this);
                        if (ringtone != null) {
                            ringtone.stop();
                        }
                        if (vibrator != null) {
                            vibrator.cancel();
                            vibrator = null;
                        }
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        } else if (WSAction.SettleRoom.equals(msg.getType(), msg.getOpera())) //SettleRoom
        {
            Log.w("VideoMsg", "SettleRoom");
            // On an exhausted balance only the paying caller sends CloseRoom, and the callee just
            // sees a toast. A WARM code only warns and leaves the call running.
            if ("BALANCE_HAS_NOT_ENOUGH".equalsIgnoreCase(msg.getResultCode())) {
                if (isReceiveed)
                    showLongToast("对方余额不足，视频关闭！");
                else {
                    showLongToast("你的余额不足，视频关闭！");
                    Map<String, Object> params = new HashMap<>();
                    params.put("roomId", roomId);
                    sendText(WSAction.CloseRoom.getType(), WSAction.CloseRoom.getAction(), params);
                }
            } else if ("WARM".equalsIgnoreCase(msg.getResultCode())) {
                if (isReceiveed)
                    showLongToast("对方余额即将不足，视频将要关闭！");
                else
                    showLongToast("你的余额即将不足，视频将要关闭！");
            }
        } else if (WSAction.CloseRoom.equals(msg.getType(), msg.getOpera())) //关闭
        {
            Log.w("VideoMsg", "CloseRoom");
            // Ending a live call switches to the end layout, leaves the channel, shows what this
            // side earned or spent and stores the new buy and profit balances on the signed-in
            // user. A close in any other state shows a toast chosen by state and closes the
            // screen.
            if (curStatus == CALL_STATE_DOING) {
                curStatus = CALL_STATE_END;
                SetCallState(CALL_STATE_END);
                leaveChannel();

                try {
                    if (isReceiveed) {
                        // earnCoin, spendCoin, buyCoin and profitCoin are cast to Integer, so the
                        // server must send them as whole numbers.
                        value = (Integer) msg.getParam().get("earnCoin");
                        txt_pay_end.setText(String.format(getString(R.string.call_info_get_int), value));
                    } else {
                        value = (Integer) msg.getParam().get("spendCoin");
                        txt_pay_end.setText(String.format(getString(R.string.call_info_pay_int), value));
                    }

                    Integer newCoin = (Integer) msg.getParam().get("buyCoin");
                    SystemConfig.MainUser.setBuyCoin(new BigDecimal(newCoin));
                    Integer newPCoin = (Integer) msg.getParam().get("profitCoin");
                    SystemConfig.MainUser.setProfitCoin(new BigDecimal(newPCoin));

                    // Copies the call chronometer's text at this moment as the shown call length.
                    txt_time_end = (TextView) findViewById(R.id.tv_time_end);
                    txt_time_end.setText(timer_connect.getText().toString());
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            } else if (curStatus == CALL_STATE_SEND) {
                showLongToast("对方可能在忙，请稍后再拨！");
                Utils.finish(this);
            } else if (curStatus == CALL_STATE_RECE) {
                showLongToast("你挂掉了语音！");
                Utils.finish(this);
            } else {
                Utils.finish(this);
            }
        } else if (WSAction.Invitation.equals(msg.getType(), msg.getOpera())) //接收到新的邀请
        {
            // A new invitation is only taken once the previous call on this screen has ended. It
            // reuses the screen: it loads the new inviter and room, then reruns initView, which
            // shows the waiting layout and starts ringing again.
            if (curStatus == CALL_STATE_END) {
                curStatus = CALL_STATE_RECE;
                isReceiveed = true;

                String info = msg.getParam().toString();
                Gson gson = new GsonBuilder()
                        .registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
                        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
                responseEntity = gson.fromJson(info, Inviter.class);

                targetUserId = responseEntity.inviterBaseInfo.getUserId();
                targetName = responseEntity.inviterBaseInfo.getNickName();
                targetHead = responseEntity.inviterBaseInfo.getHeadIconPath();
                roomId = responseEntity.roomId;
                initView();
            }
        } else if (WSAction.ReceivedGift.equals(msg.getType(), msg.getOpera())) //处理礼物
        {
            Log.w(TAG, "处理数据：" + response.getResponseText());
            // A received gift only plays a sound through SoundPlayUtils; the payload is logged,
            // not shown.
            SoundPlayUtils.play(2);
        } else if (WSAction.NewMsgChat.equals(msg.getType(), msg.getOpera())) {
        } else {
            super.onMessageResponse(response);
        }
    }

    @Override
    public void onSendMessageError(ErrorResponse errorResponse) {
        // A null error is ignored. The two named server codes show the server's description and
        // close the screen; any other error goes to the base handler, then closes the screen too.
        if (errorResponse == null) {
            return;
        }
        if ("HAS_NOT_ENOUGH_COIN".equalsIgnoreCase(errorResponse.getServerErrorCode())) {
            showLongToast(errorResponse.getDescription());
            Utils.finish(this);
        } else if ("USER_CAN_CREATE".equalsIgnoreCase(errorResponse.getServerErrorCode())) {
            showLongToast(errorResponse.getDescription());
            Utils.finish(this);
        } else {
            super.onSendMessageError(errorResponse);
            Utils.finish(this);
        }
    }

    /**
     * Only switches layouts and starts timers; callers set curStatus themselves. The in-call
     * branch restarts the call chronometer from zero. It shows the inviter's name to the callee
     * and the price to the caller, because responseEntity exists only for incoming calls.
     */
    private void SetCallState(int state) {
        if (state == CALL_STATE_SEND) {
            view_wait.setVisibility(View.VISIBLE);
            view_work.setVisibility(View.GONE);
            view_end.setVisibility(View.GONE);
            view_ask.setVisibility(View.GONE);
            view_cancelCall.setVisibility(View.VISIBLE);
        } else if (state == CALL_STATE_RECE) {
            view_wait.setVisibility(View.VISIBLE);
            view_work.setVisibility(View.GONE);
            view_end.setVisibility(View.GONE);
            view_ask.setVisibility(View.VISIBLE);
            view_cancelCall.setVisibility(View.GONE);
        } else if (state == CALL_STATE_DOING) {

            view_work.setVisibility(View.VISIBLE);
            view_wait.setVisibility(View.GONE);
            view_end.setVisibility(View.GONE);
            img_bk.setVisibility(View.GONE);

            timer_connect.setBase(SystemClock.elapsedRealtime());
            timer_connect.start();
            if (isReceiveed)
                txt_info_work.setText(String.format(getString(R.string.call_info_recer), responseEntity.inviterBaseInfo.getNickName()));
            else
                txt_info_work.setText(String.format(getString(R.string.call_info_sender), price));
        } else {
            view_work.setVisibility(View.GONE);
            view_wait.setVisibility(View.GONE);
            view_end.setVisibility(View.VISIBLE);
        }
    }

    private String getTimePass() {
        Timestamp now = new Timestamp(System.currentTimeMillis());

        Calendar bCalendar = Calendar.getInstance();
        bCalendar.setTime(now);
        long begin = bCalendar.getTimeInMillis();
        bCalendar.setTime(startIime);
        long end = bCalendar.getTimeInMillis();

        long between = (end - begin) / 1000;
        long minute = between / 60;
        long hour = minute / 60;
        between = between % 60;
        minute = minute % 60;

        return String.format("%02d:%02d:%02d", hour, minute, between);
    }

    // 定时器
    // 进入频道 30 秒后开始发送心跳，之后每 heartTimeCD 毫秒发送一次
    Handler handler = new Handler();
    /**
     * Sends a HeartBeat with the current roomId, so a room id changed by a RejoinRoom reply is
     * picked up by the next beat.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            Map<String, Object> params = new HashMap<>();
            params.put("roomId", roomId);
            sendText(WSAction.HeartBeat.getType(), WSAction.HeartBeat.getAction(), params);
            handler.postDelayed(this, heartTimeCD);
        }
    };

    /**
     * 语音播放方式
     */
    protected Ringtone ringtone;
    /**
     * Assigned only when incoming ringing starts vibration; the reply handlers set it back to null
     * after cancelling it.
     */
    protected Vibrator vibrator;
    /**
     * Fetched in onCreate before any other use; onDestroy restores its mode, speakerphone and mute
     * state.
     */
    protected AudioManager audioManager;
    /**
     * 来电提醒
     */
    protected int outgoing;
}
