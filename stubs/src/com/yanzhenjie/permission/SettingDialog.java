// Stand-in for AndPermission's setting dialog: tells the user a permission was refused for good
// and, on the positive button, opens this app's page in Android's settings.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SettingDialog {

    private final Activity mActivity;
    private final int mRequestCode;
    private final AlertDialog.Builder mBuilder;

    SettingDialog(Activity activity, int requestCode) {
        mActivity = activity;
        mRequestCode = requestCode;
        // Unlike AndPermission, whose dialog comes with its own default title, message and both
        // buttons, this stub's builder starts empty and shows only what the caller sets.
        mBuilder = new AlertDialog.Builder(activity).setCancelable(false);
    }

    public SettingDialog setTitle(int title) {
        mBuilder.setTitle(title);
        return this;
    }

    public SettingDialog setMessage(int message) {
        mBuilder.setMessage(message);
        return this;
    }

    public SettingDialog setPositiveButton(int text) {
        mBuilder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", mActivity.getPackageName(), null));
                mActivity.startActivityForResult(intent, mRequestCode);
            }
        });
        return this;
    }

    public SettingDialog setNegativeButton(int text, DialogInterface.OnClickListener listener) {
        mBuilder.setNegativeButton(text, listener);
        return this;
    }

    public void show() {
        mBuilder.show();
    }
}
