// Stand-in for the QQ Open SDK's Tencent entry point: QQ sign-in and share need the QQ client,
// which is not on this machine, so login and share report an error to the listener and a
// session is never valid. Tokens handed in are kept, as the real SDK does.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private static final String NO_QQ = "QQ client is not installed";

    private final QQToken mToken = new QQToken();

    public static Tencent createInstance(String appId, Context context) {
        // Every call returns a new instance with its own empty token, while the QQ SDK keeps and
        // hands back a single shared instance.
        return new Tencent();
    }

    public void setAccessToken(String token, String expiresIn) {
        mToken.setAccessToken(token, expiresIn);
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public QQToken getQQToken() {
        return mToken;
    }

    /** A session can only be checked with the QQ service, which is not reachable here. */
    public boolean checkSessionValid(String appId) {
        return false;
    }

    public boolean isSessionValid() {
        return false;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        postError(listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        postError(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        postError(listener);
    }

    public void logout(Context context) {
        mToken.setAccessToken(null, null);
        mToken.setOpenId(null);
    }

    /** The session kept in memory, in the SDK's JSON form; null when there is none. */
    public JSONObject loadSession(String appId) {
        if (mToken.getAccessToken() == null) return null;
        JSONObject json = new JSONObject();
        try {
            long left = (mToken.getExpireTime() - System.currentTimeMillis()) / 1000;
            json.put("access_token", mToken.getAccessToken());
            json.put("expires_in", String.valueOf(Math.max(0, left)));
            json.put("openid", mToken.getOpenId());
        } catch (JSONException ignored) {
        }
        return json;
    }

    public void initSessionCache(JSONObject session) {
        if (session == null) return;
        mToken.setAccessToken(session.optString("access_token", null), session.optString("expires_in", null));
        mToken.setOpenId(session.optString("openid", null));
    }

    /**
     * Hands a QQ activity result to the listener. No QQ activity can have produced it here: a
     * cancelled result is reported as cancelled, anything else as an error.
     */
    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (resultCode == Activity.RESULT_CANCELED) listener.onCancel();
        else listener.onError(new UiError(NO_QQ, "request " + requestCode));
    }

    private static void postError(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError(NO_QQ, NO_QQ));
            }
        });
    }
}
