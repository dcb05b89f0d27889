/*
 * Downloads the app's configuration (gifts, two tag lists, seven goods categories and ads) from
 * the server and keeps the parsed results in one shared instance for lookups. LoadAll builds an
 * ordered task list, each task pairing an HttpAction and request params with a parser. doLoadTask
 * posts these tasks one at a time and starts the next only after the previous response has parsed.
 * Each parsed task adds a fixed share to the progress reported through DataProgressCallback, and
 * the first failure ends the chain through DataLoadCallback.onError. The getters read whatever the
 * parsers last stored, and return null before the matching data has loaded.
 */
package com.brilanex.blueface.app;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.adpter.TimestampTypeAdapter;
import com.brilanex.blueface.app.jsonbean.AdsInfo;
import com.brilanex.blueface.app.jsonbean.DailyTask;
import com.brilanex.blueface.app.jsonbean.GiftInfo;
import com.brilanex.blueface.app.jsonbean.GoodInfo;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.net.http.NetClient;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataConfig {
    private static DataConfig instance;
    private DataLoadCallback dataLoadCallback;
    private DataProgressCallback dataProgressCallback;
    private NetClient netClient;
    /**
     * Rebuilt by each LoadAll; doLoadTask walks it by index, and its size together with mStep
     * decides whether a previous load finished.
     */
    private List<LoadTaskConfig> taskList;
    /**
     * Sum of mStep over parsed tasks; it equals mStep * taskList.size() only after every task of
     * the current list succeeded.
     */
    private int mCurProgress;
    /**
     * Progress share per task; 10 until LoadAll sets it to 100 / task count, which is 9 for the 11
     * tasks there, so a full load reaches 99, not 100.
     */
    private int mStep = 10;

    /**
     * Replaces giftInfoList with the entries of presentList, each element read as a string and
     * mapped by Gson with a Timestamp adapter. A null mapping throws, leaving the entries parsed
     * so far in the new list.
     */
    private ParseTool giftParse = new ParseTool() {
        @Override
        public void ParseData(JSONObject returnJson, int what) throws JSONException {
            Gson mGson = new GsonBuilder()
                    .registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
            giftInfoList = new ArrayList<>();
            JSONArray infoArray = returnJson.getJSONArray("presentList");
            int len = infoArray.length();
            for (int i = 0; i < len; ++i) {
                GiftInfo giftInfo = mGson.fromJson(infoArray.getString(i), GiftInfo.class);
                if (giftInfo != null)
                    giftInfoList.add(giftInfo);
                else
                    throw new JSONException("配置数据加载失败");
            }
        }
    };

    /**
     * what picks the target list: 0 fills chatTagList, 1 fills natureList, and any other value
     * throws before either list is touched. Only the name field of each element is kept.
     */
    private ParseTool tagParse = new ParseTool() {
        @Override
        public void ParseData(JSONObject returnJson, int what) throws JSONException {

            if (what == 0) {
                chatTagList = new ArrayList<>();
            } else if (what == 1) {
                natureList = new ArrayList<>();
            } else {
                throw new JSONException("错误的TAG类型");
            }


            JSONArray infoArray = returnJson.getJSONArray("list");
            int len = infoArray.length();
            for (int i = 0; i < len; ++i) {

                String tagName = infoArray.getJSONObject(i).getString("name");

                if (tagName != null) {
                    if (what == 0) {
                        chatTagList.add(tagName);
                    } else if (what == 1) {
                        natureList.add(tagName);
                    } else {
                        throw new JSONException("错误的TAG类型");
                    }
                } else {
                    throw new JSONException("配置数据加载失败");
                }
            }
        }
    };

    private ParseTool dayTaskParse = new ParseTool() {
        @Override
        public void ParseData(JSONObject returnJson, int what) throws JSONException {
            Gson mGson = new GsonBuilder()
                    .registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
            dailyTasksList = new ArrayList<>();
            JSONArray infoArray = returnJson.getJSONArray("list");
            int len = infoArray.length();
            for (int i = 0; i < len; ++i) {
                DailyTask dailyTask = mGson.fromJson(infoArray.getString(i), DailyTask.class);
                if (dailyTask != null)
                    dailyTasksList.add(dailyTask);
                else
                    throw new JSONException("配置数据加载失败");
            }
        }
    };

    /**
     * Keeps one list per goods type, keyed by what (0 to 6 from LoadAll). An existing list is
     * cleared and refilled rather than replaced, so reloading type 3 empties and refills the same
     * object a caller may already hold.
     */
    private ParseTool goodsParse = new ParseTool() {
        @Override
        public void ParseData(JSONObject returnJson, int what) throws JSONException {
            Gson mGson = new GsonBuilder()
                    .registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();

            // Created on the first goods response and then kept across reloads.
            if (goodInfoList == null) {
                goodInfoList = new Hashtable<>();
            }

            List<GoodInfo> list;
            if (goodInfoList.containsKey(what)) {
                list = goodInfoList.get(what);
                list.clear();
            }else{
                list = new ArrayList<>();
                goodInfoList.put(what, list);
            }

            JSONArray infoArray = returnJson.getJSONArray("list");
            int len = infoArray.length();
            for (int i = 0; i < len; ++i) {
                GoodInfo goodInfo = mGson.fromJson(infoArray.getString(i), GoodInfo.class);
                if (goodInfo != null)
                    list.add(goodInfo);
                else
                    throw new JSONException("配置数据加载失败");
            }
        }
    };

    /**
     * Replaces adsConfigList with the Gson-mapped entries of list, failing on a null mapping as
     * the gift parser does.
     */
    private ParseTool adsParse = new ParseTool() {
        @Override
        public void ParseData(JSONObject returnJson, int what) throws JSONException {
            Gson mGson = new GsonBuilder()
                    .registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
            adsConfigList = new ArrayList<>();
            JSONArray infoArray = returnJson.getJSONArray("list");
            int len = infoArray.length();
            for (int i = 0; i < len; ++i) {
                AdsInfo adsInfo = mGson.fromJson(infoArray.getString(i), AdsInfo.class);
                if (adsInfo != null)
                    adsConfigList.add(adsInfo);
                else
                    throw new JSONException("配置数据加载失败");
            }
        }
    };

    //     礼物信息
    private List<GiftInfo> giftInfoList;

    private List<String> chatTagList;
    private List<String> natureList;
    private List<DailyTask> dailyTasksList;
    private Map<Integer, List<GoodInfo>> goodInfoList;

    //    广告配置信息
    private List<AdsInfo> adsConfigList;

    /**
     * Lazily creates the single instance on first call, so every caller shares the same loaded
     * data and callbacks.
     */
    public static DataConfig getInstance() {
        if (instance == null) {
            instance = new DataConfig();
        }
        return instance;
    }

    private DataConfig() {
    }

    /**
     * A call after a finished load reports done at once. After a failed or cancelled load, or
     * during one, it cancels what is pending and loads everything again.
     */
    public void LoadAll(Context context, DataLoadCallback callback) {
        // Only a finished load makes these equal: with 11 tasks, all successes give 9 * 11 = 99.
        // Before the first LoadAll taskList is null, so loading proceeds.
        if (taskList != null && mCurProgress == mStep * taskList.size()) {
            callback.onDone();
            return;
        }

        // Cancels the earlier load's requests before a fresh client replaces it; progress restarts
        // at 0 below.
        if (netClient != null)
            netClient.cancelAllRequests();
        netClient = new NetClient(context);


        dataLoadCallback = callback;
        mCurProgress = 0;

        // The order of adds is the order of requests: gifts, tags of type 0 and 1, goods types 0
        // to 6, then ads.
        taskList = new ArrayList<>();

        LoadTaskConfig task = new LoadTaskConfig();
        task.tip = "加载礼物信息...";
        task.action = HttpAction.LoadConfigGift;
        task.parser = giftParse;

        taskList.add(task);

        task = new LoadTaskConfig();
        task.tip = "加载用户配置信息...";
        task.action = HttpAction.LoadConfigTag;
        task.parser = tagParse;
        task.what = 0;
        // what selects the parser's target list, and type is the matching value sent to the
        // server.
        task.params.put("type", 0);
        taskList.add(task);

        task = new LoadTaskConfig();
        task.tip = "加载用户配置信息...";
        task.action = HttpAction.LoadConfigTag;
        task.parser = tagParse;
        task.what = 1;
        task.params.put("type", 1);
        taskList.add(task);

        // Seven goods categories, types 0 to 6; each type also becomes the key of its list in
        // goodInfoList.
        for (int i = 0; i < 7; ++i) {
            task = new LoadTaskConfig();
            task.tip = "加载商品信息...";
            task.action = HttpAction.LoadConfigGoods;
            task.parser = goodsParse;
            task.what = i;
            task.params.put("type", i);
            taskList.add(task);
        }

        task = new LoadTaskConfig();
        task.tip = "加载广告信息...";
        task.action = HttpAction.LoadConfigAds;
        task.parser = adsParse;

        taskList.add(task);

        // Integer division, e.g. 100 / 11 = 9 per task.
        mStep = 100 / taskList.size();

        doLoadTask(0);
    }

    /**
     * One request of the chain: tip is shown before it is sent, action and params form the POST,
     * and parser receives the response together with what.
     */
    class LoadTaskConfig {
        String tip;
        HttpAction action;
        ParseTool parser;
        RequestParams params = new RequestParams();
        int what;
    }

    /**
     * Posts the task at index and, once its response parses, calls itself with index + 1 from the
     * callback, so only one request of the chain is pending at a time.
     */
    private void doLoadTask(final int index) {

        final LoadTaskConfig task = taskList.get(index);

        if (dataProgressCallback != null)
            dataProgressCallback.onLoadTipChanged(task.tip);

        // netClient is null after loadDoneDoClear; the chain then ends with an error instead of
        // posting.
        if (netClient == null) {
            if (dataLoadCallback != null)
                dataLoadCallback.onError("数据下载失败，请重试：");
            return;
        }

        netClient.post(task.action, task.params, new HttpResponseCallback() {
            @Override
            public void onResponseSuccess(JSONObject returnJson) {
                try {
                    task.parser.ParseData(returnJson, task.what);

                    // Progress counts only parsed tasks, e.g. after the third success with step 9
                    // it reports 27.
                    mCurProgress += mStep;
                    if (dataProgressCallback != null)
                        dataProgressCallback.onProgressChanged(mCurProgress);

                    // The last index reports done, calling onDone before the final tip is shown.
                    if (index < taskList.size() - 1)
                        doLoadTask(index + 1);
                    else {
                        dataLoadCallback.onDone();
                        if (dataProgressCallback != null)
                            dataProgressCallback.onLoadTipChanged("所有数据加载完毕");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure ends the chain: later tasks are not requested and data
                    // parsed so far stays.
                    dataLoadCallback.onError("数据解析异常：" + e.getMessage());
                }
            }

            @Override
            public void onResponseFailure(String err_code, String err_msg) {
                // Network failure and timeout also end the chain without retrying; a new LoadAll
                // starts again from the first task.
                dataLoadCallback.onError("数据读取错误：" + err_code + " - " + err_msg);
            }

            @Override
            public void onTimeOut() {
                dataLoadCallback.onError("数据读取错误：网络超时");
            }
        });

    }

    public void setDataProgressCallback(DataProgressCallback dataProgressCallback) {
        this.dataProgressCallback = dataProgressCallback;
    }

    /**
     * Cancels pending requests and drops both callbacks. Parsed data and taskList remain, so a
     * later LoadAll reports done without reloading when the load had finished.
     */
    public void loadDoneDoClear() {
        if (netClient != null) {
            netClient.cancelAllRequests();
            netClient = null;
        }

        dataProgressCallback = null;
        dataLoadCallback = null;
    }

    public List<String> getChatTagList() {
        return chatTagList;
    }

    public List<String> getNatureList() {
        return natureList;
    }

    /**
     * Linear scan with a case-insensitive id match; null when gifts are not loaded or no id
     * matches.
     */
    public GiftInfo getGiftInfo(String id) {
        if (giftInfoList == null) {
            return null;
        }
        for (GiftInfo info : giftInfoList) {
            if (info.getId().equalsIgnoreCase(id)) {
                return info;
            }
        }
        return null;
    }

    public List<GiftInfo> getGiftInfoList() {
        return giftInfoList;
    }

    /**
     * Returns the live list for a goods type, which a reload clears and refills; null before any
     * goods load or for a type never requested, such as 7.
     */
    public List<GoodInfo> getGoodInfoList(Integer type) {
        if (goodInfoList == null)
            return null;

        if (goodInfoList.containsKey(type))
            return goodInfoList.get(type);

        return null;
    }

    /**
     * Searches every goods type; Hashtable values come in no defined order, so if two types hold
     * the same id either may be returned.
     */
    public GoodInfo findGoods(String id) {
        if (goodInfoList == null){
            return null;
        }

        for (List<GoodInfo> list : goodInfoList.values()) {
            for (GoodInfo info : list) {
                if (info.getId().equalsIgnoreCase(id)) {
                    return info;
                }
            }
        }
        return  null;
    }

    /**
     * Parsers write straight into this instance's fields; what tells a shared parser which list or
     * type the response belongs to.
     */
    private interface ParseTool {
        void ParseData(JSONObject returnJson, int what) throws JSONException;
    }

    public interface DataLoadCallback {
        void onDone();

        void onError(String err_msg);
    }

    public interface DataProgressCallback {
        /**
         * rate100 is cumulative progress; with integer steps it can end below 100, e.g. 99.
         */
        void onProgressChanged(int rate100);

        void onLoadTipChanged(String tip);
    }

    /**
     * Replaces the callback a pending chain reports to; the done, error and timeout paths call it
     * directly, so it must be set while a load runs.
     */
    public void setDataLoadCallback(DataLoadCallback callback) {
        this.dataLoadCallback = callback;
    }

    public List<AdsInfo> getAdsConfigList() {
        return adsConfigList;
    }

}
