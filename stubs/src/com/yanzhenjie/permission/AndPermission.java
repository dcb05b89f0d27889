// Stand-in for yanzhenjie's AndPermission 1.0.x: runtime permissions through Android's own API
// (ActivityCompat). Results are handed to the target's methods annotated @PermissionYes or
// @PermissionNo with the request code, from send() or from onRequestPermissionsResult.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AndPermission {

    public static Request with(Activity activity) {
        return new Request(activity);
    }

    /** Splits the result into granted and denied and calls the matching annotated method. */
    public static void onRequestPermissionsResult(Object target, int requestCode, String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) granted.add(permissions[i]);
            else denied.add(permissions[i]);
        }
        if (permissions.length == 0) return;
        if (denied.isEmpty()) callAnnotated(target, requestCode, true, granted);
        else callAnnotated(target, requestCode, false, denied);
    }

    /** True when one of the denied permissions was refused with "don't ask again". */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> deniedPermissions) {
        for (String p : deniedPermissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) return true;
        }
        return false;
    }

    public static SettingDialog defaultSettingDialog(Activity activity, int requestCode) {
        return new SettingDialog(activity, requestCode);
    }

    static void callAnnotated(Object target, int requestCode, boolean yes, List<String> permissions) {
        for (Method m : target.getClass().getDeclaredMethods()) {
            PermissionYes y = m.getAnnotation(PermissionYes.class);
            PermissionNo n = m.getAnnotation(PermissionNo.class);
            boolean match = yes ? y != null && y.value() == requestCode : n != null && n.value() == requestCode;
            if (!match) continue;
            try {
                m.setAccessible(true);
                m.invoke(target, permissions);
            } catch (Exception e) {
                throw new RuntimeException("AndPermission: cannot call " + m, e);
            }
            return;
        }
    }
}
