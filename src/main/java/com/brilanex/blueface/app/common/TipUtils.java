/*
 * Keeps badge counts by key name and pushes each count to every TextView attached under that key.
 * NotifyTip stores the count and refreshes the attached views. AttachView registers a view and at
 * once shows the last known count, so a view attached after a notification still shows it. The
 * lists hold strong references, so screens must detach their views when they go away.
 */
package com.brilanex.blueface.app.common;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 角标中心：按键名（Chat、Visitor、Identity）保存数目并刷新绑定的角标
 */
public class TipUtils {

    private static final String KEY_IDENTITY = "Identity";
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static TipUtils instance;

    private final Map<String, List<TextView>> views = new HashMap<>();
    private final Map<String, Integer> counts = new HashMap<>();

    public static synchronized TipUtils getInstance() {
        if (instance == null) {
            instance = new TipUtils();
        }
        return instance;
    }

    public void AttachView(String key, TextView view) {
        List<TextView> list = views.get(key);
        if (list == null) {
            list = new ArrayList<>();
            views.put(key, list);
        }
        // A view attached twice under the same key is kept only once.
        if (!list.contains(view)) {
            list.add(view);
        }
        Integer count = counts.get(key);
        // With no count stored yet for the key, the view is left as it is.
        if (count != null) {
            show(key, view, count);
        }
    }

    public void DeattachView(String key, TextView view) {
        List<TextView> list = views.get(key);
        if (list != null) {
            list.remove(view);
        }
    }

    public void NotifyTip(String key, int count) {
        // Stored even when no view is attached, so views attached later pick it up.
        counts.put(key, count);
        List<TextView> list = views.get(key);
        if (list != null) {
            for (TextView v : list) {
                show(key, v, count);
            }
        }
    }

    /** 大于0显示数目（Identity只显示红点），0隐藏 */
    private void show(String key, TextView view, int count) {
        if (count > 0) {
            // For the Identity key the text is cleared, so the badge shows as a plain dot; other
            // keys show the number, e.g. 3 on Chat shows 3.
            view.setText(KEY_IDENTITY.equals(key) ? "" : String.valueOf(count));
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
