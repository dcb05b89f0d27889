/*
 * Replaces bracketed text codes such as [微笑] with their mapped strings, in place, on editable
 * text. SMILES is a fixed table filled once in the static block, and addSmiles applies it in
 * insertion order. getSmiledText wraps any CharSequence in a SpannableStringBuilder, which is
 * editable, so the replacement can run on it.
 */
package com.brilanex.blueface.app.common;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表情代码（如 [微笑]）转为表情字符
 */
public class SmileUtils {

    /**
     * LinkedHashMap keeps the replacement order the same as the order of the puts below.
     */
    private static final Map<String, String> SMILES = new LinkedHashMap<>();

    static {
        SMILES.put("[微笑]", "\uD83D\uDE42");
        SMILES.put("[大笑]", "\uD83D\uDE00");
        SMILES.put("[害羞]", "\uD83D\uDE0A");
        SMILES.put("[眨眼]", "\uD83D\uDE09");
        SMILES.put("[色]", "\uD83D\uDE0D");
        SMILES.put("[亲亲]", "\uD83D\uDE18");
        SMILES.put("[哭]", "\uD83D\uDE2D");
        SMILES.put("[生气]", "\uD83D\uDE20");
        SMILES.put("[惊讶]", "\uD83D\uDE2E");
        SMILES.put("[再见]", "\uD83D\uDC4B");
        SMILES.put("[爱心]", "\u2764");
        SMILES.put("[玫瑰]", "\uD83C\uDF39");
        SMILES.put("[赞]", "\uD83D\uDC4D");
    }

    /** 替换其中的表情代码，返回是否有替换（Spannable 需可编辑） */
    public static boolean addSmiles(Context context, Spannable spannable) {
        // Only Editable text can be changed in place; any other Spannable is left as it is, and
        // false is returned.
        if (!(spannable instanceof Editable)) {
            return false;
        }
        Editable text = (Editable) spannable;
        boolean changed = false;
        for (Map.Entry<String, String> e : SMILES.entrySet()) {
            int idx;
            // Searches again from the start after each replacement, so every occurrence is
            // replaced; e.g. [赞][赞] takes two passes of this loop.
            while ((idx = text.toString().indexOf(e.getKey())) >= 0) {
                text.replace(idx, idx + e.getKey().length(), e.getValue());
                changed = true;
            }
        }
        return changed;
    }

    public static Spannable getSmiledText(Context context, CharSequence text) {
        // Null text becomes an empty builder, which is returned unchanged.
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        addSmiles(context, builder);
        return builder;
    }
}
