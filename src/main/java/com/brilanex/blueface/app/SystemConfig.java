/*
 * Static holder for the logged-in user, a call Intent put off while the screen was locked, and
 * screen dimensions; nothing here needs an instance.
 */
package com.brilanex.blueface.app;

import android.content.Context;
import android.content.Intent;

import com.brilanex.blueface.app.jsonbean.User;

/**
 * 运行期配置：当前用户、待处理的来电页面、屏幕尺寸
 */
public class SystemConfig {

    /** 当前登录用户，null表示未登录 */
    public static User MainUser;

    /** 锁屏时尚未打开的通话页面 */
    public static Intent undoIntent;

    private static int height;
    private static int width;
    private static int top;

    public static int getStatusHeight(Context context) {
        // Looks up the platform's status bar height resource by name; if the system defines none,
        // the height is reported as 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setHight(int h) {
        height = h;
    }

    public static void setWidth(int w) {
        width = w;
    }

    public static int getWidth() {
        return width;
    }

    public static void setTop(int t) {
        top = t;
    }

    public static int Dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating, so positive results round to the nearest pixel: 3dp at
        // density 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (dp * scale + 0.5f);
    }
}
