// Stand-in for the Agora RTC SDK's RtcEngine (2.x/3.x API): real-time audio/video needs Agora's
// native libraries and servers, which can't be had here. This engine keeps the settings it is
// given, joins and leaves channels locally and fires the matching callbacks on its own event
// thread like the real SDK; no media is sent or received, so no remote user ever appears.
package io.agora.rtc;

import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.SurfaceView;

import io.agora.rtc.video.AgoraVideoFrame;
import io.agora.rtc.video.VideoCanvas;

import java.util.Random;

public class RtcEngine {

    private static final int LASTMILE_INTERVAL_MS = 2000;
    private static RtcEngine sInstance;

    private final Context mContext;
    private final ConnectivityManager mConnectivity;
    private final IRtcEngineEventHandler mHandler;
    private final HandlerThread mEventThread;
    private final Handler mEvents;

    private int mChannelProfile = Constants.CHANNEL_PROFILE_COMMUNICATION;
    private int mClientRole = IRtcEngineEventHandler.ClientRole.CLIENT_ROLE_BROADCASTER;
    private int mVideoProfile;
    private boolean mSwapWidthAndHeight;
    private boolean mVideoEnabled;
    private boolean mLocalVideoEnabled = true;
    private boolean mExternalVideoSource;
    private boolean mLocalVideoMuted;
    private boolean mLocalAudioMuted;
    private long mPushedFrames;
    private VideoCanvas mRemoteCanvas;

    private String mChannel;
    private int mUid;
    private long mJoinTime;
    private boolean mLastmileTest;

    private final Runnable mLastmileProbe = new Runnable() {
        @Override
        public void run() {
            if (!mLastmileTest) return;
            mHandler.onLastmileQuality(networkQuality());
            mEvents.postDelayed(this, LASTMILE_INTERVAL_MS);
        }
    };

    private RtcEngine(Context context, IRtcEngineEventHandler handler) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mHandler = handler;
        mConnectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        mEventThread = new HandlerThread("RtcEngineEvents");
        mEventThread.start();
        mEvents = new Handler(mEventThread.getLooper());
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || appId == null || appId.trim().isEmpty()) {
            throw new IllegalArgumentException("RtcEngine.create: context and appId are required");
        }
        if (sInstance != null) sInstance.release();
        sInstance = new RtcEngine(context, handler);
        return sInstance;
    }

    public static synchronized void destroy() {
        if (sInstance != null) {
            sInstance.release();
            sInstance = null;
        }
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    private void release() {
        mLastmileTest = false;
        mEvents.removeCallbacksAndMessages(null);
        mEventThread.quitSafely();
    }

    public int setChannelProfile(int profile) {
        mChannelProfile = profile;
        return 0;
    }

    public int setClientRole(int role) {
        mClientRole = role;
        return 0;
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        mVideoProfile = profile;
        mSwapWidthAndHeight = swapWidthAndHeight;
        return 0;
    }

    public int enableVideo() {
        mVideoEnabled = true;
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        mLocalVideoEnabled = enabled;
        return 0;
    }

    /** Frames come in as GL textures and are taken as they are, so texture input is supported. */
    public boolean isTextureEncodeSupported() {
        return true;
    }

    public void setExternalVideoSource(boolean enable, boolean useTexture, boolean pushMode) {
        mExternalVideoSource = enable;
    }

    /** Accepts a frame while the external source is on and local video is sent; nothing is encoded. */
    public boolean pushExternalVideoFrame(AgoraVideoFrame frame) {
        if (frame == null || !mExternalVideoSource || !mVideoEnabled || !mLocalVideoEnabled || mLocalVideoMuted) {
            return false;
        }
        mPushedFrames++;
        return true;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        mRemoteCanvas = canvas;
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        mLocalVideoMuted = muted;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        mLocalAudioMuted = muted;
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) return -1;
        am.setSpeakerphoneOn(enabled);
        return 0;
    }

    /** Starts the network probe; its quality report repeats until disableLastmileTest. */
    public int enableLastmileTest() {
        if (!mLastmileTest) {
            mLastmileTest = true;
            mEvents.postDelayed(mLastmileProbe, LASTMILE_INTERVAL_MS);
        }
        return 0;
    }

    public int disableLastmileTest() {
        mLastmileTest = false;
        mEvents.removeCallbacks(mLastmileProbe);
        return 0;
    }

    /**
     * Joins the channel locally: uid 0 gets a uid assigned, and onJoinChannelSuccess follows on the
     * event thread. Returns a negative code for a missing channel name or a second join.
     */
    public synchronized int joinChannel(String token, final String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) return -2;
        if (mChannel != null) return -17;
        mChannel = channelName;
        mUid = optionalUid != 0 ? optionalUid : 1 + new Random().nextInt(Integer.MAX_VALUE - 1);
        mJoinTime = SystemClock.elapsedRealtime();
        final int uid = mUid;
        final long joined = mJoinTime;
        mEvents.post(new Runnable() {
            @Override
            public void run() {
                mHandler.onJoinChannelSuccess(channelName, uid, (int) (SystemClock.elapsedRealtime() - joined));
            }
        });
        return 0;
    }

    public synchronized int leaveChannel() {
        if (mChannel == null) return 0;
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - mJoinTime) / 1000);
        mChannel = null;
        mRemoteCanvas = null;
        mEvents.post(new Runnable() {
            @Override
            public void run() {
                mHandler.onLeaveChannel(stats);
            }
        });
        return 0;
    }

    /** Agora quality scale from the device's network: 1 excellent (Wi-Fi/Ethernet), 2 good, 6 down. */
    private int networkQuality() {
        NetworkInfo info = mConnectivity == null ? null : mConnectivity.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return 6;
        int type = info.getType();
        return type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET ? 1 : 2;
    }
}
