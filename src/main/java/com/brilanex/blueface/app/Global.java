/*
 * Singleton that tracks live activities and holds the app-wide locale. Activities register and
 * unregister themselves here. exit finishes all of them and stops the heartbeat service, and can
 * open one page afterwards.
 */
package com.brilanex.blueface.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brilanex.blueface.app.net.HeartBeatService;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * 全局：Activity栈与语言区域
 */
public class Global {

    /**
     * Static, so all code shares it without going through the singleton.
     */
    public static Locale locale = Locale.CHINA;

    private static Global instance;

    private final List<Activity> activities = new LinkedList<>();

    public static synchronized Global getSP() {
        if (instance == null) {
            instance = new Global();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Registering the same activity twice is ignored, so the list keeps one entry per
        // activity.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void delActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 栈中是否有该类的存活实例
     */
    public boolean hasActivity(Class<?> cls) {
        for (Activity a : activities) {
            // Compares exact classes, so a subclass instance does not match; an activity that is
            // already finishing counts as gone.
            if (a.getClass() == cls && !a.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 关闭所有Activity并停止心跳（不结束进程，调用者之后可能还会启动新页面）
     */
    public void exit() {
        AppContext app = AppContext.getInstance();
        if (app != null) {
            app.stopService(new Intent(app, HeartBeatService.class));
        }
        // Loops over a copy after emptying the list, so any add or remove triggered while
        // activities finish cannot change the list being iterated.
        List<Activity> copy = new LinkedList<>(activities);
        activities.clear();
        for (Activity a : copy) {
            if (!a.isFinishing()) {
                a.finish();
            }
        }
    }

    /**
     * 关闭所有Activity后打开指定页面
     */
    public void exit(Context context, Class<?> cls) {
        exit();
        // The new page starts after exit() has emptied the list, so it can register itself afresh.
        context.startActivity(new Intent(context, cls));
    }
}
