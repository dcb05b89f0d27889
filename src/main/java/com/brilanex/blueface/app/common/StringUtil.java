/*
 * String helpers: an emptiness check that also counts the literal text null, and masking of a
 * number's digits.
 */
package com.brilanex.blueface.app.common;

/**
 * 字符串工具
 */
public class StringUtil {

    /** null、空串或"null"都视为空 */
    public static boolean isNull(String str) {
        return str == null || str.length() == 0 || "null".equalsIgnoreCase(str);
    }

    /** 隐藏数值：保留首位，其余用*代替 */
    public static String maskNumber(int number) {
        // e.g. 12345 gives 1****, and a negative number keeps its minus sign, so -42 gives -**.
        String s = String.valueOf(number);
        StringBuilder sb = new StringBuilder();
        sb.append(s.charAt(0));
        for (int i = 1; i < s.length(); i++) {
            sb.append('*');
        }
        return sb.toString();
    }
}
