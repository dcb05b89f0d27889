/*
 * Application subclass that sets up location, the WeChat API and notification sounds when the
 * process starts. It exposes itself through a static instance, so code without a Context can reach
 * these objects. After login, callers pass the login name and token to initWebSocket, which hands
 * them as Intent extras to the WebSocket and heartbeat services. isRunningForeground tells callers
 * whether the app's main process is currently the foreground one.
 */
package com.brilanex.blueface.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.brilanex.blueface.app.common.SoundPlayUtils;
import com.brilanex.blueface.app.location.LocationService;
import com.brilanex.blueface.app.location.LocationUtils;
import com.brilanex.blueface.app.net.HeartBeatService;
import com.brilanex.blueface.app.websocket.WebSocketService;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

/**
 * 应用入口：定位、微信、提示音的初始化，以及登录后启动长连接与心跳服务
 */
public class AppContext extends Application {

    /**
     * Set in onCreate, so getInstance returns null until the system has created the Application.
     */
    private static AppContext instance;

    public LocationService locationService;
    public LocationUtils locationUtils;
    public IWXAPI api;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the setup below, so code run from those initializers can already call
        // getInstance.
        instance = this;
        // 定位
        locationService = new LocationService(getApplicationContext());
        locationUtils = new LocationUtils();
        locationUtils.initLocation(getApplicationContext(), locationService);
        // 微信
        String wxAppId = getString(R.string.wx_app_id);
        // The same app id from resources is used both to create the API object and to register it.
        api = WXAPIFactory.createWXAPI(this, wxAppId, true);
        api.registerApp(wxAppId);
        // 提示音
        SoundPlayUtils.init(this);
    }

    /**
     * 启动WebSocket长连接和心跳服务（不阻塞）
     */
    public void initWebSocket(String loginName, String token) {
        Intent ws = new Intent(this, WebSocketService.class);
        // The two services get the same login name under different keys: "phoneNumber" here and
        // "loginName" for the heartbeat service.
        ws.putExtra("phoneNumber", loginName);
        ws.putExtra("tokenId", token);
        // startService returns at once and each service does its own work after it starts, so this
        // method waits for neither of them.
        startService(ws);

        Intent heart = new Intent(this, HeartBeatService.class);
        heart.putExtra("tokenId", token);
        heart.putExtra("loginName", loginName);
        startService(heart);
    }

    /**
     * 应用进程是否在前台
     */
    public boolean isRunningForeground() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getPackageName();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null, and that case counts as not in the foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            // Only a process named exactly like the package counts, so a secondary process with a
            // ":suffix" name never matches.
            if (p.processName.equals(packageName)
                    && p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
