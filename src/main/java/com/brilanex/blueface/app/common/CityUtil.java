/*
 * Loads the province and city list from the bundled JSON asset and keeps it in one shared instance
 * for a city picker. initJsonData parses the asset with Gson and builds a second list that holds
 * each province's city names at the same index. It then swaps both lists in under the instance
 * lock, so the synchronized getters see either the old pair or the new pair, never a mix. Until
 * initJsonData succeeds, both getters return empty lists. isMunicipality is a standalone check on
 * a province name.
 */
package com.brilanex.blueface.app.common;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市数据（assets/province.json），供城市选择器使用
 */
public class CityUtil {

    private static final String FILE = "province.json";
    private static final CityUtil instance = new CityUtil();

    private ArrayList<JsonBean> itemLv1 = new ArrayList<>();
    /**
     * Index i holds the city names of itemLv1 entry i, and the two fields are always replaced
     * together.
     */
    private ArrayList<ArrayList<String>> itemLv2 = new ArrayList<>();

    public interface OnDataReadCallback {
        void onReadDone();

        void onReadFailed();
    }

    public static CityUtil getSP() {
        return instance;
    }

    /** 读取数据（阻塞，在调用线程回调） */
    public void initJsonData(Context context, OnDataReadCallback callback) {
        try {
            // Reading and parsing run on the calling thread and block it; any IO or parse
            // exception jumps to the catch, which reports onReadFailed.
            Reader reader = new InputStreamReader(context.getAssets().open(FILE), "UTF-8");
            List<JsonBean> beans;
            try {
                beans = new Gson().fromJson(reader, new TypeToken<List<JsonBean>>() {
                }.getType());
            } finally {
                reader.close();
            }
            ArrayList<ArrayList<String>> lv2 = new ArrayList<>();
            for (JsonBean bean : beans) {
                // A province with no city array gets an empty list, which keeps the indexes
                // aligned with itemLv1.
                lv2.add(bean.getCity() == null ? new ArrayList<String>() : new ArrayList<>(bean.getCity()));
            }
            // Both fields are assigned in one locked block, so a getter can never pair a new
            // itemLv1 with an old itemLv2.
            synchronized (this) {
                itemLv1 = new ArrayList<>(beans);
                itemLv2 = lv2;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onReadFailed();
            }
            return;
        }
        // onReadDone is called outside the try, so an exception thrown inside the callback is not
        // reported as a read failure.
        if (callback != null) {
            callback.onReadDone();
        }
    }

    /**
     * Returns the field itself, so callers share the live list rather than a copy.
     */
    public synchronized ArrayList<JsonBean> getItemLv1() {
        return itemLv1;
    }

    public synchronized ArrayList<ArrayList<String>> getItemLv2() {
        return itemLv2;
    }

    /** 直辖市 */
    public static boolean isMunicipality(String province) {
        if (province == null) {
            return false;
        }
        // Strips one trailing 市 so the short and full names both match; e.g. 上海市 becomes 上海 and
        // returns true, and null returns false.
        String p = province.endsWith("市") ? province.substring(0, province.length() - 1) : province;
        return "北京".equals(p) || "上海".equals(p) || "天津".equals(p) || "重庆".equals(p);
    }
}
