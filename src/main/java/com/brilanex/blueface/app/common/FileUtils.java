package com.brilanex.blueface.app.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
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
            return size + "B";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return new BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }

    /** Uri转文件：file直接取路径，content先查路径，查不到则复制到缓存目录；失败返回null */
    public static File uriToFile(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        if (!"content".equals(uri.getScheme())) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (idx >= 0) {
                    String path = cursor.getString(idx);
                    if (path != null && new File(path).exists()) {
                        return new File(path);
                    }
                }
            }
        } catch (Exception e) {
            // 查不到路径时改为复制
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            File file = new File(context.getCacheDir(), "uri_" + System.currentTimeMillis());
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return file;
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** 不带扩展名的文件名 */
    public static String getFileNameNoEx(String filename) {
        if (filename == null) {
            return null;
        }
        int slash = filename.lastIndexOf('/');
        String name = slash >= 0 ? filename.substring(slash + 1) : filename;
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
