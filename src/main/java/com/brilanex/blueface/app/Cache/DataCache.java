/*
 * Process-wide singleton that holds the ranking lists fetched during the current login; onLoginOut
 * empties it so the next login starts fresh. For example, rankClass 2 with rankTimeLong 3 is
 * stored under key 203.
 */
package com.brilanex.blueface.app.Cache;

import com.brilanex.blueface.app.jsonbean.RankInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本次登录期间的数据缓存（排行榜）
 */
public class DataCache {

    private static DataCache instance;

    /** key: rankClass*100 + rankTimeLong */
    public Map<Integer, List<RankInfo>> map = new HashMap<>();

    /**
     * Created lazily under the class lock, so concurrent first calls still share one instance.
     */
    public static synchronized DataCache getSP() {
        if (instance == null) {
            instance = new DataCache();
        }
        return instance;
    }

    public void onLoginOut() {
        map.clear();
    }
}
