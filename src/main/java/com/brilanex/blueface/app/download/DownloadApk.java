package com.brilanex.blueface.app.download;

import android.app.DownloadManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;

import com.brilanex.blueface.app.common.Utils;

/**
 * 通过系统 DownloadManager 下载新版本APK；下载完成由 ApkInstallReceiver 安装
 */
public class DownloadApk {

    private static ApkInstallReceiver receiver;

    /** 开始下载，下载id保存在 extra_download_id */
    public static void downloadApk(Context context, String url, String title) {
        Context app = context.getApplicationContext();
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(title);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(app, Environment.DIRECTORY_DOWNLOADS, "update.apk");
        long id = dm.enqueue(request);
        Utils.putLongValue(app, "extra_download_id", id);
        registerBroadcast(app);
    }

    private static synchronized void registerBroadcast(Context app) {
        if (receiver == null) {
            receiver = new ApkInstallReceiver();
            app.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
    }

    /** 注销下载完成的广播；未注册时什么也不做 */
    public static synchronized void unregisterBroadcast(Context context) {
        if (receiver != null) {
            try {
                context.getApplicationContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // 已注销
            }
            receiver = null;
        }
    }
}
