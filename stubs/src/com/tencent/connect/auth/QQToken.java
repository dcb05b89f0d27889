// Stand-in for the QQ Open SDK's QQToken: the session (token, open id, expiry) that Tencent
// holds and UserInfo reads.
package com.tencent.connect.auth;

public class QQToken {

    private String mAccessToken;
    private String mOpenId;
    private long mExpireTime;

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public long getExpireTime() {
        return mExpireTime;
    }

    public void setAccessToken(String token, String expiresInSeconds) {
        mAccessToken = token;
        mExpireTime = 0;
        try {
            mExpireTime = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000;
        } catch (Exception ignored) {
        }
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }
}
