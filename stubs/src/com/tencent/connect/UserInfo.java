// Stand-in for the QQ Open SDK's UserInfo: reading the QQ profile needs a valid QQ session and
// the QQ service, neither of which exists here, so the request reports an error.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final String detail = mToken.getAccessToken() == null
                ? "not logged in to QQ" : "QQ service is not reachable";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new UiError("get_user_info failed", detail));
            }
        });
    }
}
