/*
 * Turns a password into the 32-character lowercase hex MD5 of its UTF-8 bytes, the form the server
 * compares.
 */
package com.brilanex.blueface.app.common;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 密码摘要：服务器比较的是密码的MD5（32位小写十六进制）
 */
public class DES {

    public static String md5Pwd(String pwd) {
        // A null password is hashed as the empty string instead of failing.
        if (pwd == null) {
            pwd = "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(pwd.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending, so each byte gives
                // exactly two hex digits; e.g. byte -1 gives ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is treated as unreachable.
            throw new IllegalStateException(e);
        }
    }
}
