/*
 * Static helpers used across the app. They start activities from intents, classes or ad
 * descriptions, show toasts from any thread, post notifications or in-app dialogs, and read and
 * write one private SharedPreferences file. An ad click goes through getActivityForStr, which
 * turns a page name into an Activity class, and then through start_Activity. Every preference
 * accessor goes through sp, which always uses the application context and the same file name. All
 * keys therefore share one namespace, and a missing key reads as empty, false or 0.
 */
package com.brilanex.blueface.app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.brilanex.blueface.app.AppContext;
import com.brilanex.blueface.app.Global;
import com.brilanex.blueface.app.MainActivity;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.jsonbean.AdsInfo;
import com.brilanex.blueface.app.view.activity.BillActivity;
import com.brilanex.blueface.app.view.activity.VipActivity;
import com.brilanex.blueface.app.view.activity.VisitorActivity;
import com.brilanex.blueface.app.view.activity.WebViewActivity;

import org.apache.http.message.BasicNameValuePair;

import java.util.regex.Pattern;

/**
 * 常用工具：页面跳转、提示、通知、本地存储
 */
public class Utils {

    private static final String PREF_NAME = "blueface_pref";
    /**
     * Every notification uses this one channel; on Android O and later it is created again on each
     * post, and creating a channel that already exists does not change its importance.
     */
    private static final String CHANNEL_ID = "blueface_notify";
    /**
     * Only its hashCode is used, as a fixed notification id, so each new in-app notice replaces
     * the one before it.
     */
    private static final String NOTIFY_ID_APP = "notify_app";
    /**
     * Eleven digits: a 1, then 3 to 9, then nine more digits; e.g. 13812345678 matches and
     * 12812345678 does not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    // ---------------- 页面 ----------------

    public static void start_Activity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    /** 打开页面，每个键值对作为String类型的extra */
    public static void start_Activity(Activity activity, Class<?> cls, BasicNameValuePair... pairs) {
        Intent intent = new Intent(activity, cls);
        // A null varargs array and null entries are skipped; each value becomes a String extra
        // under its name.
        if (pairs != null) {
            for (BasicNameValuePair pair : pairs) {
                if (pair != null) {
                    intent.putExtra(pair.getName(), pair.getValue());
                }
            }
        }
        activity.startActivity(intent);
    }

    /** 广告点击：打开应用内页面或网页 */
    public static void start_ActivityForAds(Activity activity, AdsInfo ad) {
        if (ad == null) {
            return;
        }
        // getClickType must return the ordinal of the matching AdsInfo.ClickType constant; any
        // other value does nothing.
        if (ad.getClickType() == AdsInfo.ClickType.JumpActivity.ordinal()) {
            Class<?> cls = getActivityForStr(ad.getParam());
            // Page names that resolve to no class are ignored without any message.
            if (cls != null) {
                start_Activity(activity, cls);
            }
        } else if (ad.getClickType() == AdsInfo.ClickType.GotoWebUrl.ordinal()) {
            // A missing description becomes an empty title, and the param is used as the URL.
            String title = ad.getDescript() == null ? "" : ad.getDescript();
            start_Activity(activity, WebViewActivity.class,
                    new BasicNameValuePair("Title", title),
                    new BasicNameValuePair("URL", ad.getParam()));
        }
    }

    public static void finish(Activity activity) {
        activity.finish();
    }

    /** 页面名转Activity类：bill/vip/visitor，或 view.activity 下的类名（可省略Activity后缀），未知返回null */
    public static Class<?> getActivityForStr(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // Known short names are matched case-insensitively before any reflection is tried.
        if ("bill".equalsIgnoreCase(name)) {
            return BillActivity.class;
        } else if ("vip".equalsIgnoreCase(name)) {
            return VipActivity.class;
        } else if ("visitor".equalsIgnoreCase(name)) {
            return VisitorActivity.class;
        } else if ("main".equalsIgnoreCase(name)) {
            return MainActivity.class;
        }
        String pkg = "com.brilanex.blueface.app.view.activity.";
        // The first letter is capitalized, and the plain name is tried before the name with an
        // Activity suffix; e.g. setting tries Setting, then SettingActivity, in the view.activity
        // package.
        String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        String[] names = {pkg + cap, pkg + cap + "Activity"};
        for (String n : names) {
            try {
                Class<?> cls = Class.forName(n);
                // A found class that is not an Activity is skipped, so only screens that can be
                // launched are returned.
                if (Activity.class.isAssignableFrom(cls)) {
                    return cls;
                }
            } catch (ClassNotFoundException e) {
                // 继续尝试
            }
        }
        return null;
    }

    /** 主界面是否还在运行 */
    public static boolean activityIsRun(Activity activity) {
        // Looks in Global's tracked activities for a MainActivity.
        return Global.getSP().hasActivity(MainActivity.class);
    }

    public static boolean IsForeground(Context context) {
        // The application object must be an AppContext, otherwise this cast throws.
        return ((AppContext) context.getApplicationContext()).isRunningForeground();
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetUtil.checkNetWork(context);
    }

    public static boolean isMobileNO(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    // ---------------- 提示 ----------------

    public static void showShortToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String msg) {
        showToast(context, msg, Toast.LENGTH_LONG);
    }

    private static void showToast(final Context context, final String msg, final int duration) {
        // A Toast needs a Looper thread, so calls from background threads are posted to the main
        // thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, duration).show();
                }
            });
        }
    }

    /**
     * 发送通知。smallIconRes为-1时用应用图标；intent可为null；isWake为true时点亮屏幕（锁屏来电）
     */
    public static void showNotificationAuto(Context context, boolean isWake, String ticker, int smallIconRes,
                                            String title, String content, Intent intent, int notifyId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notify_channel_name), NotificationManager.IMPORTANCE_HIGH);
            nm.createNotificationChannel(channel);
        }
        // -1 selects the app's launcher icon from ApplicationInfo.
        int icon = smallIconRes == -1 ? context.getApplicationInfo().icon : smallIconRes;
        // DEFAULT_ALL adds the default sound, vibration and lights, and auto-cancel removes the
        // notification when it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setTicker(ticker)
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setPriority(isWake ? NotificationCompat.PRIORITY_MAX : NotificationCompat.PRIORITY_DEFAULT);
        if (intent != null) {
            // notifyId is also the PendingIntent request code, so different notifications keep
            // separate intents, and a repeated id updates the extras.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Targeting Android S and later requires a mutability flag, so FLAG_IMMUTABLE is
                // added from M, where the flag first exists.
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            builder.setContentIntent(PendingIntent.getActivity(context, notifyId, intent, flags));
        }
        // Wake mode marks the notification as a call and turns the screen on for at most 10
        // seconds; the timed acquire releases the lock by itself.
        if (isWake) {
            builder.setCategory(NotificationCompat.CATEGORY_CALL);
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm != null) {
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP, "blueface:notify");
                wl.acquire(10000);
            }
        }
        nm.notify(notifyId, builder.build());
    }

    /**
     * 应用内提示：页面可见时弹框，否则发通知（调用者的intent都为null）
     */
    public static void showApppNotify(Context context, String title, String content, Intent intent) {
        // A live Activity gets a dialog; any other context, or an Activity that is finishing,
        // falls back to a system notification.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(content)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        } else {
            // The title doubles as the ticker, and -1 picks the app icon.
            showNotificationAuto(context, false, title, -1, title, content, intent, NOTIFY_ID_APP.hashCode());
        }
    }

    // ---------------- 本地存储（同一个SharedPreferences文件） ----------------

    private static SharedPreferences sp(Context context) {
        // The application context avoids holding an Activity, and MODE_PRIVATE keeps the file
        // private to this app.
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getValue(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void putValue(Context context, String key, String value) {
        // apply writes to disk in the background; reads in the same process see the new value at
        // once.
        sp(context).edit().putString(key, value).apply();
    }

    public static void RemoveValue(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    public static boolean getBooleanValue(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static void putBooleanValue(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static int getIntValue(Context context, String key) {
        return sp(context).getInt(key, 0);
    }

    public static void putIntValue(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    /**
     * Unlike the other getters, this one takes its default from the caller.
     */
    public static long getLongValue(Context context, String key, long def) {
        return sp(context).getLong(key, def);
    }

    public static void putFloatValue(Context context, String key, float value) {
        sp(context).edit().putFloat(key, value).apply();
    }
}
