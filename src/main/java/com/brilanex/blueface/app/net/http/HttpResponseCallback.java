/*
 * Adapts loopj's JSON handler to the server's reply envelope. Each successful HTTP reply must
 * carry requestType and result. When result is true, param goes to onResponseSuccess; otherwise
 * errorCode and errorMsg go to onResponseFailure. A LOGIN_OUT_OF_TIME code instead posts an
 * OfflineEvent and calls neither abstract method. Transport failures go to the overridable
 * onTimeOut, except a plain-text body of "true", which is reported as a network error.
 */
package com.brilanex.blueface.app.net.http;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.brilanex.blueface.app.net.NetErrorCode;
import com.brilanex.blueface.app.net.OfflineEvent;

import cz.msebera.android.httpclient.Header;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpResponseCallback extends JsonHttpResponseHandler {

    private static String TAG = "HttpClient";

    /**
     * 返回JSONObject
     * @param statusCode
     * @param headers
     * @param response
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Log.w(TAG, "onSuccess:" + response.toString());
        try {
            // 抽取公共信息
            String requestType = response.getString("requestType");
            boolean result = response.getBoolean("result");
            // requestType不需要判断

            if(result == true){
                // Throws if param is absent or not an object, so such a "successful" reply ends in
                // onResponseFailure with JSON_FORMAT_ERROR.
                JSONObject data = response.getJSONObject("param");
                onResponseSuccess(data);
            }else{
                String errorMsg = response.getString("errorMsg");
                String errorCode = response.getString("errorCode");
                // A timed-out login bypasses onResponseFailure; subclasses learn of it only
                // through the OfflineEvent posted on EventBus.
                if(errorCode.equals(NetErrorCode.LoginTimeOut)) {
                    onLoginOut(errorCode, response);
                } else {
                    onResponseFailure(errorCode,errorMsg);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Also reached when result is false but errorMsg or errorCode is missing.
            onResponseFailure(NetErrorCode.JsonParesError, "提示:" + e.getMessage());
        }
    }

    /**
     * 返回String
     * @param statusCode
     * @param headers
     * @param responseString
     * @param throwable
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // Exact, case-sensitive match; a null body or any other text goes to onTimeOut.
        if ("true".equals(responseString)) {
            onResponseFailure(NetErrorCode.NetContactError, responseString);
        } else {
            onTimeOut();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        // Failures with a JSON object or array body all count as timeouts, whatever the status
        // code.
        onTimeOut();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        onTimeOut();
    }

    @Override
    public void onUserException(Throwable error) {
        // Only logged, so nothing else reacts to the error.
        Log.w(TAG, "onUserException:" + error.toString());

    }

    /**
     * 服务器返回成功，且业务无问题
     * @param data
     */
    public abstract void onResponseSuccess(JSONObject data);

    /**
     * 服务器业务出错或返回数据解析出错时调用
     * @param errorCode
     * @param info
     */
    public abstract void onResponseFailure(String errorCode, String info);

    /**
     * 只做超时处理
     */
    protected void onTimeOut(){
    }

    /**
     * 在线业务出错
     */
    private void onLoginOut(String info, JSONObject param){
        // Posted to the default bus on whatever thread delivered the reply.
        EventBus.getDefault().post(new OfflineEvent(info, param));
    }
}
