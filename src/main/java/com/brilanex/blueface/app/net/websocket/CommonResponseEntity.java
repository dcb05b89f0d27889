/*
 * Holds one parsed websocket message: the constructor copies the type, opera, result, code,
 * message, callback id and param fields out of a JSON object, and getters expose them read-only. A
 * per-object counter lets a handler mark the message as already acted on, so the same entity
 * object is not acted on twice.
 */
package com.brilanex.blueface.app.net.websocket;

import com.brilanex.blueface.app.EventBase;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonResponseEntity extends EventBase {

    /**
     * Every key is read with a strict getter, so a missing key or a wrong value type throws
     * JSONException and no entity is built; "param" must be a JSON object, not null or a string.
     */
    public CommonResponseEntity(JSONObject object) throws JSONException {
        this.type =  object.getString("type");
        this.opera = object.getString("opera");
        this.result = object.getBoolean("result");
        this.resultCode = object.getString("resultCode");
        this.resultMsg = object.getString("resultMsg");
        this.callBackId = object.getString("callBackId");
        this.param =object.getJSONObject("param");
    }

    /** type */
    private String type;

    /** opera */
    private String opera;

    /**
     * result = true 成功 ，result = false
     * 失败
     */
    private boolean result;

    /** resultCode */
    private String resultCode;

    /** resultMsg */
    private String resultMsg;

    private String callBackId;

    private JSONObject param;

    public String getType() {
        return type;
    }
    public String getOpera() {
        return opera;
    }
    public boolean isResult() {
        return result;
    }
    public String getResultCode() {
        return resultCode;
    }
    public String getResultMsg() {
        return resultMsg;
    }
    public JSONObject getParam() {
        return param;
    }

    public String getCallBackId() {
        return callBackId;
    }
    /**
     * Starts at 0 and is changed only by addCount; BaseActivity checks getCount() < 1 before
     * logging out, so a given entity triggers that logout at most once.
     */
    private int count;
    public void addCount(){
        this.count++;
    }
    public int getCount() {
        return count;
    }
}
