// Stand-in for the Qiniu SDK's UploadManager: Qiniu cloud storage can't be had here, so a put
// stores the file under its key in a local folder (java.io.tmpdir/qiniu, the app's cache on
// Android) on a worker thread, and completes on the main thread with Qiniu's reply
// ({"key","hash"}, the hash being Qiniu's etag of the content).
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class UploadManager {

    private static final int BLOCK = 4 * 1024 * 1024;

    public UploadManager() {
    }

    public static File storeDir() {
        return new File(System.getProperty("java.io.tmpdir"), "qiniu");
    }

    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler handler, UploadOptions options) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long t0 = System.currentTimeMillis();
                ResponseInfo info;
                JSONObject res = null;
                File src = filePath == null ? null : new File(filePath);
                if (token == null || token.isEmpty()) {
                    info = new ResponseInfo(ResponseInfo.InvalidToken, "invalid token", 0);
                } else if (src == null || !src.isFile() || src.length() == 0) {
                    info = new ResponseInfo(ResponseInfo.InvalidFile, "file not found or empty", 0);
                } else {
                    try {
                        File dir = storeDir();
                        dir.mkdirs();
                        String name = key != null ? key : src.getName();
                        String hash = copyAndHash(src, new File(dir, name));
                        res = new JSONObject();
                        res.put("key", name);
                        res.put("hash", hash);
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

    /** Copies the file and returns Qiniu's etag: SHA-1 per 4 MB block, url-safe Base64 with a prefix byte. */
    private static String copyAndHash(File src, File dst) throws Exception {
        ByteArrayOutputStream digests = new ByteArrayOutputStream();
        MessageDigest block = MessageDigest.getInstance("SHA-1");
        byte[] buf = new byte[64 * 1024];
        int blocks = 0;
        int inBlock = 0;
        int n;
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);
        try {
            while ((n = in.read(buf, 0, Math.min(buf.length, BLOCK - inBlock))) > 0) {
                out.write(buf, 0, n);
                block.update(buf, 0, n);
                inBlock += n;
                if (inBlock == BLOCK) {
                    digests.write(block.digest());
                    blocks++;
                    inBlock = 0;
                }
            }
        } finally {
            in.close();
            out.close();
        }
        if (inBlock > 0) {
            digests.write(block.digest());
            blocks++;
        }
        byte[] sha = digests.toByteArray();
        byte prefix = 0x16;
        if (blocks > 1) {
            sha = MessageDigest.getInstance("SHA-1").digest(sha);
            prefix = (byte) 0x96;
        }
        byte[] tag = new byte[sha.length + 1];
        tag[0] = prefix;
        System.arraycopy(sha, 0, tag, 1, sha.length);
        return Base64.encodeToString(tag, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
