/*
 * Strips emoji and related symbols from text by walking it one code point at a time. containsEmoji
 * reuses the filter and reports whether anything was removed.
 */
package com.brilanex.blueface.app.common;

/**
 * 表情与特殊符号过滤
 */
public class EmojiFilter {

    private static boolean isEmojiCharacter(int codePoint) {
        // Every code point at or above 0x1F000 counts, plus the listed ranges and single values;
        // surrogate values only reach this check as unpaired halves, because codePointAt merges
        // valid pairs.
        return codePoint >= 0x1F000
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
                || codePoint == 0x200D || codePoint == 0x20E3
                || (codePoint >= 0xD800 && codePoint <= 0xDFFF);
    }

    public static boolean containsEmoji(String source) {
        return source != null && !filterEmoji(source).equals(source);
    }

    public static String filterEmoji(String source) {
        if (source == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < source.length(); ) {
            int cp = source.codePointAt(i);
            if (!isEmojiCharacter(cp)) {
                sb.appendCodePoint(cp);
            }
            // Advances by one or two chars, so a surrogate pair is never split.
            i += Character.charCount(cp);
        }
        return sb.toString();
    }
}
