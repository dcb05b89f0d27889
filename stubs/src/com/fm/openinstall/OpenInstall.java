// Stand-in for the OpenInstall SDK: a remote install-attribution service that can't be had
// here. The app was not installed through an attribution link, so the adapters get empty app
// data (no channel, no data); registrations are not reported anywhere.
package com.fm.openinstall;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

public class OpenInstall {

    public static void getInstall(final AppInstallAdapter adapter) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adapter.onInstall(new AppData("", ""));
            }
        });
    }

    /** Only an intent opened from a link (one with data) is a wake-up. */
    public static void getWakeUp(Intent intent, final AppWakeUpAdapter adapter) {
        if (intent.getData() == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adapter.onWakeUp(new AppData("", ""));
            }
        });
    }

    public static void reportRegister() {
    }
}
