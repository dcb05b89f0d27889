/*
 * Checks whether external storage is currently mounted with read and write access.
 */
package com.brilanex.blueface.app.common;

import android.os.Environment;

/**
 * 存储路径
 */
public class PathUtil {

    /** SD卡是否可用 */
    public static boolean isExitsSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
