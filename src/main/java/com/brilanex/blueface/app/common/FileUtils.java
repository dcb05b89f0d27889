/*
 * Static helpers over file paths: existence checks, single-file and recursive deletion,
 * human-readable sizes, conversion of file-scheme Uris and base-name extraction. Null paths return
 * false or null instead of throwing.
 */
package com.brilanex.blueface.app.common;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.math.BigDecimal;

/**
 * 文件工具
 */
public class FileUtils {

    public static boolean fileIsExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean delFile(String path) {
        if (path == null) {
            return false;
        }
        File f = new File(path);
        // Only regular files are deleted; a directory path returns false.
        return f.isFile() && f.delete();
    }

    /** 递归删除目录 */
    public static boolean deleteDir(String path) {
        if (path == null) {
            return false;
        }
        return deleteFile(new File(path));
    }

    private static boolean deleteFile(File f) {
        // Children are removed first because a directory can only be deleted once it is empty; a
        // failed child delete shows up as the parent's delete returning false.
        if (f.isDirectory()) {
            File[] children = f.listFiles();
            if (children != null) {
                for (File c : children) {
                    deleteFile(c);
                }
            }
        }
        return f.delete();
    }

    /** 可读的大小，如 1.25MB */
    public static String getFormatSize(double size) {
        double kb = size / 1024;
        if (kb < 1) {
            // Below 1024 the raw double is printed, e.g. 512 gives 512.0B.
            return size + "B";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            // Rounded half-up to two decimals, e.g. 1536 gives 1.50KB.
            return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            // e.g. 1310720 bytes is 1280 KB, which gives 1.25MB.
            return new BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }

    /** file:// Uri转文件（唯一调用者传的是裁剪输出的 Uri.fromFile），其他返回null */
    public static File uriToFile(Uri uri, Context context) {
        // Any scheme other than file, including content, yields null; the context is not used.
        return "file".equals(uri.getScheme()) ? new File(uri.getPath()) : null;
    }

    /** 不带扩展名的文件名 */
    public static String getFileNameNoEx(String filename) {
        if (filename == null) {
            return null;
        }
        int slash = filename.lastIndexOf('/');
        String name = slash >= 0 ? filename.substring(slash + 1) : filename;
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that starts with a dot whole, e.g. .nomedia stays .nomedia, while
        // /a/b/photo.tar.gz gives photo.tar.
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
