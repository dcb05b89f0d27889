/*
 * UI helpers for QQ login and share callbacks: a dialog that is skipped for finishing activities,
 * and a toast that always posts to the UI thread.
 */
package com.brilanex.blueface.app.qq;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * QQ登录/分享用的提示框与提示
 */
public class Util {

    /** 带确定按钮的提示框；页面已关闭时不显示 */
    public static void showResultDialog(Context context, String msg, String title) {
        // Showing a dialog on a finishing Activity can fail for lack of a valid window, so it is
        // skipped; non-Activity contexts always show it.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setNegativeButton(android.R.string.ok, null)
                .create()
                .show();
    }

    public static void toastMessage(final Activity activity, final String message) {
        // runOnUiThread lets this be called from SDK callback threads.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 关闭进度框：本应用的QQ流程不显示进度框，无需关闭 */
    public static void dismissDialog() {
    }
}
