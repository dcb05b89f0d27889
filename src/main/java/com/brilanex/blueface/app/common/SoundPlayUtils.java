/*
 * Plays a short notification sound through one static SoundPool and reads the sound and vibration
 * switches saved in preferences. init must run before play; until then play does nothing. While no
 * context is stored, both preference checks report the feature as enabled.
 */
package com.brilanex.blueface.app.common;

import android.content.Context;
import android.os.Build;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.view.activity.SettingActivity;

/**
 * 提示音：1 新消息，2 金币/VIP/礼物到账
 */
public class SoundPlayUtils {

    private static SoundPool mSoundPool;
    private static int soundId;
    private static Context appContext;

    /** 在 AppContext.onCreate 中初始化 */
    public static void init(Context context) {
        // Stored before the early return, so a repeated init still refreshes the context used by
        // the preference checks.
        appContext = context.getApplicationContext();
        if (mSoundPool != null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes attrs = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();
            mSoundPool = new SoundPool.Builder().setMaxStreams(2).setAudioAttributes(attrs).build();
        } else {
            // Before Lollipop, SoundPool.Builder does not exist, so the constructor with the
            // notification stream is used.
            mSoundPool = new SoundPool(2, AudioManager.STREAM_NOTIFICATION, 0);
        }
        // load is asynchronous, so a play issued before loading finishes may make no sound.
        soundId = mSoundPool.load(context.getApplicationContext(), R.raw.wait, 1);
    }

    public static void play(int type) {
        if (mSoundPool == null || !isIsPlaySound()) {
            return;
        }
        // Full volume on both channels, priority 0, no loop, normal rate.
        mSoundPool.play(soundId, 1, 1, 0, 0, 1.0f);
    }

    /** 是否播放声音（设置页的“声音”开关，默认开） */
    public static boolean isIsPlaySound() {
        // The stored key records that sound is off, so a missing key reads false and sound stays
        // on.
        return appContext == null || !Utils.getBooleanValue(appContext, SettingActivity.PREF_SOUND_OFF);
    }

    /** 是否振动（设置页的“振动”开关，默认开） */
    public static boolean isIsShake() {
        return appContext == null || !Utils.getBooleanValue(appContext, SettingActivity.PREF_SHAKE_OFF);
    }
}
