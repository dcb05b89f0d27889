package com.brilanex.blueface.app.download;

import android.content.Context;

/**
 * 新版本APK下载：由 WelcomeActivity 的 DownloadTask 完成，安装广播 ApkInstallReceiver 在清单中声明
 */
public class DownloadApk {

    /** 运行时没有注册下载完成的广播，无需注销 */
    public static void unregisterBroadcast(Context context) {
    }
}
