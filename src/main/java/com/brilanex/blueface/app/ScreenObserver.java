/*
 * Reports whether the device is locked or its screen is off, by combining the keyguard and power
 * managers.
 */
package com.brilanex.blueface.app;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

/**
 * 屏幕状态
 */
public class ScreenObserver {

    /**
     * 锁屏或屏幕熄灭时返回true
     */
    public static boolean isScreenLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing KeyguardManager counts as unlocked.
        boolean locked = km != null && km.isKeyguardLocked();
        // A missing PowerManager counts as screen on. API 20 and later use isInteractive, older
        // devices use isScreenOn. Example: the screen is on but the keyguard is shown, so the
        // method returns true.
        boolean screenOn = pm == null
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? pm.isInteractive() : pm.isScreenOn());
        return locked || !screenOn;
    }
}
