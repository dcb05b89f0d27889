// Stand-in for AndPermission's permission request: asks Android for the permissions not yet
// granted (ActivityCompat.requestPermissions), first through the RationaleListener when Android
// says a rationale should be shown. When nothing is missing, or the rationale is cancelled, the
// activity's @PermissionYes / @PermissionNo method is called at once.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Request {

    private final Activity mActivity;
    private int mRequestCode;
    private String[] mPermissions;
    private RationaleListener mRationaleListener;

    Request(Activity activity) {
        mActivity = activity;
    }

    public Request requestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public Request permission(String... permissions) {
        mPermissions = permissions;
        return this;
    }

    public Request rationale(RationaleListener listener) {
        mRationaleListener = listener;
        return this;
    }

    public void send() {
        final List<String> denied = new ArrayList<String>();
        boolean rationale = false;
        for (String p : mPermissions) {
            if (ContextCompat.checkSelfPermission(mActivity, p) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
                rationale |= ActivityCompat.shouldShowRequestPermissionRationale(mActivity, p);
            }
        }
        if (denied.isEmpty()) {
            AndPermission.callAnnotated(mActivity, mRequestCode, true, new ArrayList<String>(Arrays.asList(mPermissions)));
        } else if (rationale) {
            mRationaleListener.showRequestPermissionRationale(mRequestCode, new Rationale() {
                @Override
                public void resume() {
                    ask(denied);
                }

                @Override
                public void cancel() {
                    AndPermission.callAnnotated(mActivity, mRequestCode, false, denied);
                }
            });
        } else {
            ask(denied);
        }
    }

    private void ask(List<String> denied) {
        ActivityCompat.requestPermissions(mActivity, denied.toArray(new String[denied.size()]), mRequestCode);
    }
}
