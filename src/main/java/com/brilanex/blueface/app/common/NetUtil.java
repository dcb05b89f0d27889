/*
 * Reports whether the device has a connected active network, and builds share links on the server
 * root that carry the signed-in user's id as inviter when there is one.
 */
package com.brilanex.blueface.app.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.net.AddrUtils;

/**
 * 网络状态与分享地址
 */
public class NetUtil {

    public static boolean checkNetWork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as offline.
        return info != null && info.isConnected();
    }

    /** 邀请分享页，带上当前用户作为邀请人 */
    public static String getShareUrl() {
        String url = AddrUtils.getRootURL() + "/share/invite";
        if (SystemConfig.MainUser != null) {
            // This is the first query parameter, so it starts with ?; with no signed-in user the
            // link has no inviter.
            url += "?inviter=" + SystemConfig.MainUser.getUserId();
        }
        return url;
    }

    /** 某个用户主页的分享页 */
    public static String getShareTargetUrl(String userId) {
        String url = AddrUtils.getRootURL() + "/share/user?userId=" + userId;
        if (SystemConfig.MainUser != null) {
            // userId already opens the query string, so inviter is joined with &.
            url += "&inviter=" + SystemConfig.MainUser.getUserId();
        }
        return url;
    }
}
