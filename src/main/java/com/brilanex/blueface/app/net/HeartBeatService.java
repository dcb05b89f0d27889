package com.brilanex.blueface.app.net;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;

import org.json.JSONObject;

/**
 * 心跳包循环发送服务
 */

public class HeartBeatService extends Service {

    private static final String TAG = "HeartBeatService";
    /**
     * 20,000 ms, which is 20 seconds.
     */
    private static final int TIMEOUT = 20000;  //超时时间
    /**
     * Written by onDestroy on the main thread and read by the loop thread, hence volatile.
     */
    private volatile boolean isStop = false;
    /**
     * The one loop thread; a later start replaces it, and the old one ends.
     */
    private volatile Thread heartBeat;
    private HttpBinder mBinder = new HttpBinder();
    private AsyncHttpClient client;
    private int gap;
    private String tokenId;
    private String loginName;


    public HeartBeatService() {
        client = new AsyncHttpClient();
        client.setTimeout(TIMEOUT);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate: ");
    }

    //Service被启动和使用startService（intent）时走这个方法
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand: ");
        // A restart by the system after the process was killed brings no intent: the stored login
        // goes on.
        if (intent == null)
            intent = new Intent().putExtra("tokenId", Utils.getValue(this, "tokenId"))
                    .putExtra("loginName", Utils.getValue(this, "phoneNumber"));
        tokenId = intent.getStringExtra("tokenId");
        loginName = intent.getStringExtra("loginName");
        gap = intent.getIntExtra("gap", 30 * 60 * 1000);  //默认为0.5个小时发送一次
        startHeartBeat();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 结束心跳线程
        isStop = true;
        if (heartBeat != null)
            heartBeat.interrupt();
        stopSelf();
        Log.i(TAG, "onDestroy: ");
    }

    //Service被绑定和使用bindService(intent)时走这个方法
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    //Service被解绑和使用unbindService时走这个方法
    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind: ");
        return super.onUnbind(intent);
    }

    //Service被重新绑定时走这个方法
    @Override
    public void onRebind(Intent intent) {
        Log.i(TAG, "onRebind: ");
        super.onRebind(intent);
    }

    private void startHeartBeat() {
        // Every onStartCommand starts a new loop thread with the latest extras and then wakes the
        // old one, which ends; all of them end once isStop is set.
        Thread old = heartBeat;
        heartBeat = new Thread(new Runnable() {
            @Override
            public void run() {
                // Params are built once, so tokenId and loginName are fixed at the moment the
                // thread starts.
                final RequestParams params = new RequestParams();
                params.put("requestType", HttpAction.HeartBeat.getType());
                params.put("tokenId", tokenId);
                params.put("phoneNumber", loginName);
                // An interrupt is swallowed and the loop checks again: isStop or a newer loop ends it.
                while(!isStop && heartBeat == Thread.currentThread()) {
                    try {
                        // Sleeps before sending, so the first heartbeat goes out one gap after
                        // start.
                        Thread.sleep(gap);
                        client.get(AddrUtils.getRootURL() + HttpAction.HeartBeat.getUrl(), params, new HttpResponseCallback() {
                            { setUsePoolThread(true); } // this thread has no Looper: replies run on loopj's pool thread
                            @Override
                            public void onResponseSuccess(JSONObject data) {
                                Log.w(TAG, "颜值发送成功");
                            }

                            @Override
                            public void onResponseFailure(String errorCode, String info) {
                                Utils.showShortToast(getBaseContext(), "提示：" + info);
                            }
                        });
                    }catch (InterruptedException e){

                    }
                }
            }
        });
        heartBeat.start();
        if (old != null)
            old.interrupt();
    }

    public class HttpBinder extends Binder{
        /**
         * Lets a bound client call the service instance directly.
         */
        public HeartBeatService getService() {
            return HeartBeatService.this;
        }
    }

}
