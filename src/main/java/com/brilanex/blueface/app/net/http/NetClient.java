/*
 * Wraps one AsyncHttpClient per instance, set to a 20-second timeout, plus a Context used for
 * stored login values and toasts. get sends a GET only when NetUtil reports a network. post builds
 * the URL from an HttpAction, adds requestType and, for actions that need a check, the stored
 * tokenId and phoneNumber. Exceptions thrown while a request is being issued are printed and
 * swallowed, so the handler hears only about requests that actually started. cancelAllRequests
 * leaves the instance with no client and no context.
 */
package com.brilanex.blueface.app.net.http;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.common.NetUtil;
import com.brilanex.blueface.app.common.StringUtil;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.net.AddrUtils;

/**
 *  网络请求客户端
 */
public class NetClient {

    private static final int TIMEOUT = 20000;  //超时时间
    private AsyncHttpClient client;
    private static String TAG = "HttpClient";
    private static String sessionID = null;
    private Context context;

    /**
     * 构造方法
     */
    public NetClient(Context context) {
        this.context = context;
        client = new AsyncHttpClient();
        client.setTimeout(TIMEOUT);
    }

    /**
     * 取消所有的请求，应该在调用方的onDestroy()中调用，因为响应handler中包含有外部的类引用
     */
    public void cancelAllRequests() {
        if (client != null) {
            //用于杀死请求线程，防止页面不存在时请求线程继续回调
            client.cancelAllRequests(true);
            // Nulling the client turns a repeated call into a no-op; the context is released as
            // well.
            client = null;
        }
        context = null;
    }

    /**
     * 取消所有的请求，保留Client
     */
    public void cancelAllRequestsOnly() {
        //用于杀死请求线程，防止页面不存在时请求线程继续回调
        client.cancelAllRequests(true);
    }


    /**
     * 设置请求的超时时间
     *
     * @param timeout 超时时间
     */
    public void setTimeout(int timeout) {
        client.setTimeout(timeout);
    }

    public static boolean IsLogined(){
        // Reads the global SystemConfig.MainUser, not the stored token that post checks.
        return SystemConfig.MainUser != null;
    }

    /**
     * GET请求
     *
     * @param url
     *            URL
     * @param params
     *            参数队列，可为null
     * @param res
     *            响应类
     */
    public void get(String url, RequestParams params, JsonHttpResponseHandler res) {
        // With no network, the request is dropped after a toast and the handler is never called.
        if(!NetUtil.checkNetWork(context)) {
            Utils.showLongToast(context, "网络错误，请稍后再试！");
            return;
        }
        try {
            if(params != null) {
                // 每个线程只能创建一个Looper
                if (Looper.myLooper() == null) {
                    // Looper.prepare throws if the thread already has a Looper, hence the check;
                    // the null-params branch does no such setup.
                    Looper.prepare();
                }
                client.get(url, params, res);
            }
            else
                client.get(url, res);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * post请求
     * @param type
     * @param  params
     * @param res
     */
    public void post(HttpAction type, RequestParams params, final JsonHttpResponseHandler res) {
        String url = AddrUtils.getRootURL() + type.getUrl();
        // sessionid授权查看
        if(type.isNeedCheck()){
            String  sessionId = Utils.getValue(context, "tokenId");
            String phoneNub = Utils.getValue(context, "phoneNumber");
            // A missing token or phone number only shows a toast. The request is still sent, just
            // without those fields.
            if(StringUtil.isNull(sessionId)  || StringUtil.isNull(phoneNub)) {
                Utils.showLongToast(context,"未登录，无法操作");
            }
            else{
                // With null params no credentials can be added, and further down requestType is
                // also left out.
                if( params != null ){  // 补充公共字段
                    params.put("tokenId", sessionId);
                    params.put("phoneNumber", phoneNub);
                }
            }
        }
        try {
            if(params != null){
                // Written into the caller's own params object, along with any credentials, so
                // reusing that object carries these fields into the next request.
                params.put("requestType", type.getType());
                // 参数中含有tokenId，不写入日志
                Log.w(TAG, "异步请求URL：" + url);
                client.post(url, params, res);
            }
            else {
                Log.w(TAG, "异步请求URL：" + url + " RequestParams：" + "null");
                client.post(url, res);
            }
        } catch (Exception e) {
            // Covers exceptions from client.post, including a null client after cancelAllRequests;
            // they are printed and the handler is never called.
            e.printStackTrace();
        }

    }
}
