// Stand-in for the Qiniu SDK's UploadManager: Qiniu cloud storage can't be had here, so a put
// stores the file under its key in a local folder (java.io.tmpdir/qiniu, the app's cache on
// Android) on a worker thread, and completes on the main thread with Qiniu's reply ({"key"}).
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class UploadManager {

    private static File storeDir() {
        return new File(System.getProperty("java.io.tmpdir"), "qiniu");
    }

    /**
     * The options argument is ignored, so no progress callback, MIME type or custom parameter from
     * an UploadOptions takes effect, unlike in the Qiniu SDK.
     */
    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler handler, UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long t0 = System.currentTimeMillis();
                ResponseInfo info;
                JSONObject res = null;
                File src = new File(filePath);
                if (token == null || token.isEmpty()) {
                    info = new ResponseInfo(ResponseInfo.InvalidToken, "invalid token", 0);
                } else if (!src.isFile() || src.length() == 0) {
                    info = new ResponseInfo(ResponseInfo.InvalidFile, "file not found or empty", 0);
                } else {
                    try {
                        File dir = storeDir();
                        dir.mkdirs();
                        copy(src, new File(dir, key));
                        res = new JSONObject().put("key", key);
                        info = new ResponseInfo(200, null, System.currentTimeMillis() - t0);
                    } catch (Exception e) {
                        info = new ResponseInfo(-1, e.toString(), System.currentTimeMillis() - t0);
                    }
                }
                final ResponseInfo fInfo = info;
                final JSONObject fRes = res;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        handler.complete(key, fInfo, fRes);
                    }
                });
            }
        }, "QiniuUpload").start();
    }

    private static void copy(File src, File dst) throws Exception {
        byte[] buf = new byte[64 * 1024];
        int n;
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);
        try {
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        } finally {
            in.close();
            out.close();
        }
    }
}
