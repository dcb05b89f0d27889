// Stand-in for the Agora RTC SDK's RtcEngine (2.x/3.x API): real-time audio/video needs Agora's
// native libraries and servers, which can't be had here. No media is sent or received, so the
// channel, video and mute settings change nothing and no remote user ever appears; the speaker
// switch goes to Android's AudioManager, and the last-mile probe reports the device's network
// quality on the engine's own event thread, like the real SDK.
package io.agora.rtc;

import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceView;

import io.agora.rtc.video.AgoraVideoFrame;
import io.agora.rtc.video.VideoCanvas;

public class RtcEngine {

    private static final int LASTMILE_INTERVAL_MS = 2000;
    private static RtcEngine sInstance;

    private final Context mContext;
    private final IRtcEngineEventHandler mHandler;
    private final HandlerThread mEventThread;
    private final Handler mEvents;
    private volatile boolean mLastmileTest;

    private final Runnable mLastmileProbe = new Runnable() {
        @Override
        public void run() {
            if (!mLastmileTest) return;
            mHandler.onLastmileQuality(networkQuality());
            mEvents.postDelayed(this, LASTMILE_INTERVAL_MS);
        }
    };

    private RtcEngine(Context context, IRtcEngineEventHandler handler) {
        mContext = context.getApplicationContext();
        mHandler = handler;
        mEventThread = new HandlerThread("RtcEngineEvents");
        mEventThread.start();
        mEvents = new Handler(mEventThread.getLooper());
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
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
        mEvents.removeCallbacksAndMessages(null);
        mEventThread.quitSafely();
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setClientRole(int role) {
        return 0;
    }

    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        return 0;
    }

    /** Frames come in as GL textures and are taken as they are, so texture input is supported. */
    public boolean isTextureEncodeSupported() {
        return true;
    }

    public void setExternalVideoSource(boolean enable, boolean useTexture, boolean pushMode) {
    }

    /** Takes the frame; nothing is encoded or sent. */
    public boolean pushExternalVideoFrame(AgoraVideoFrame frame) {
        return true;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(enabled);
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

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        return 0;
    }

    public int leaveChannel() {
        return 0;
    }

    /** Agora quality scale from the device's network: 1 excellent (Wi-Fi/Ethernet), 2 good, 6 down. */
    private int networkQuality() {
        NetworkInfo info = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return 6;
        int type = info.getType();
        return type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET ? 1 : 2;
    }
}
