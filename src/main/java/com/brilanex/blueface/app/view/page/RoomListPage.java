/*
 * Shows one paged grid of room entries whose sort type comes from the fragment arguments, and
 * loads them from the server through NetClient. A pull-down or the first load fetches page 1 and
 * replaces the grid, while a pull-up appends the next page; only the newest request's success is
 * applied. initView must run before initData because loadInfo uses the views it binds. When the
 * sort type is FOR_AITALITY, a top button posts TopMe and stores the returned cooldown on
 * SystemConfig.MainUser. A background ProgressRunable reads that shared cooldown and sends
 * messages to stateHandler, which disables the button, shows the remaining mm:ss and re-enables
 * it.
 */
package com.brilanex.blueface.app.view.page;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.DataConfig;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.adpter.RoomAdpter;
import com.brilanex.blueface.app.adpter.TimestampTypeAdapter;
import com.brilanex.blueface.app.common.StringUtil;
import com.brilanex.blueface.app.common.UIUtils;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.jsonbean.AdsInfo;
import com.brilanex.blueface.app.jsonbean.RoomInfo;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.net.http.NetClient;
import com.brilanex.blueface.app.view.activity.UserInfoActivity;
import com.brilanex.blueface.app.view.activity.VerifyActivity;
import com.brilanex.blueface.app.view.dialog.JumpActivityDialog;
import com.youth.banner.listener.OnBannerListener;

import java.lang.ref.WeakReference;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomListPage extends BaseFragment implements View.OnClickListener, OnBannerListener {
    /**
     * Sort types read from the "RoomSort" argument; loadInfo maps each one to its own HttpAction.
     */
    public static final int FOR_RECOMMEND = 0;
    public static final int FOR_AITALITY = 1;
    public static final int FOR_NEW = 2;
    public static final int FOR_NEAR = 3;
    public static final int FOR_FRIEND = 4;
    private static final int LOAD_TASK_INIT = 0;
    private static final int LOAD_TASK_MORE = 1;
    private static final int LOAD_TASK_NEW = 2;
    private static int PAGER_TIOME = 20000;
    protected String TAG = getClass().getSimpleName();
    private PullToRefreshGridView mPullListView;
    /**
     * Shared by reference with RoomAdpter, so it is only cleared or appended to after initView and
     * the adapter must be told through notifyDataSetChanged.
     */
    private LinkedList<RoomInfo> mListItems = new LinkedList<RoomInfo>();
    private RoomAdpter mAdapter;
    private TextView txt_NoConent;
    private int roomSrotType;
    private String city;
    private Bundle arg;
    /**
     * True from the moment loadInfo sends a request until a success, failure or timeout callback
     * clears it.
     */
    private boolean isOnLoad;
    /**
     * Pages accepted since the last refresh; the request asks for pageIndex + 1, so 0 asks for
     * page 1.
     */
    private int pageIndex = 0;
    /** Counts the loads sent; a success of an earlier one than the last is dropped. */
    private int loadCount;
    private Button btn_top;
    private Handler mHandler;
    private Thread topCdThread;
    /**
     * City set through setSelCity, sent only for FOR_NEAR.
     */
    private String selCity;
    NetClient netClient;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arg = getArguments();
        netClient = new NetClient(getActivity());

    }

    @Override
    public View initView() {
        // Reads the arguments saved in onCreate, so onCreate must have run first.
        roomSrotType = arg.getInt("RoomSort");
        city = arg.getString("city");
        mRootView = getLayoutInflater().inflate(R.layout.view_room, null);
        txt_NoConent = (TextView) mRootView.findViewById(R.id.tv_nocontent);
        mPullListView = (PullToRefreshGridView) mRootView.findViewById(R.id.pull_refresh_grid);
        // A fresh list is made before the adapter is built so both hold the same instance.
        mListItems = new LinkedList<RoomInfo>();
        mAdapter = new RoomAdpter(mContext, mListItems, roomSrotType);
        mPullListView.setAdapter(mAdapter);
        btn_top = (Button) mRootView.findViewById(R.id.btn_top);
        // Created on the thread running initView; ProgressRunable posts to it from its background
        // thread.
        mHandler = new stateHandler(this);
        // Runs after btn_top and mHandler are set, because it may change the button and start the
        // countdown thread.
        initViews();
        setOnListener();


        return mRootView;
    }

    @Override
    public void initData() {
        // The first load is a refresh, so it asks for page 1.
        loadInfo(true);

    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy:" + roomSrotType);
        super.onDestroy();
    }

    public static RoomListPage newInstance(Bundle args) {
        RoomListPage fragment = new RoomListPage();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Shows the top button only on the FOR_AITALITY list for a logged-in user whose isGirl is
     * true. It resumes the countdown if a cooldown is still running, for example 30000 ms after a
     * top with a 60000 ms cooldown, which shows about 00:30.
     */
    protected void initViews() {
        if (mListItems.size() > 0) {
            txt_NoConent.setVisibility(View.GONE);
        } else {
            txt_NoConent.setVisibility(View.VISIBLE);
        }
        if (roomSrotType == FOR_AITALITY) {
            if (SystemConfig.MainUser == null || !SystemConfig.MainUser.isGirl()) {
                btn_top.setVisibility(View.GONE);
            } else {
                btn_top.setVisibility(View.VISIBLE);
            }
        } else {
            btn_top.setVisibility(View.GONE);
        }
        if (SystemConfig.MainUser != null && (System.currentTimeMillis() - SystemConfig.MainUser.getTopSelfCreateTime() < SystemConfig.MainUser.getTopSelfCD())) {
            topCdThread = new Thread(new ProgressRunable());
            topCdThread.start();
        }
    }

    private void setOnListener() {
        btn_top.setOnClickListener(this);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

                loadInfo(true);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

                loadInfo(false);
            }

        });

        mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int row, long id) {
                // Takes the user id from the view holder that the adapter stored as the cell's
                // tag.
                Utils.start_Activity(getActivity(), UserInfoActivity.class, new BasicNameValuePair(
                        "userId", ((RoomAdpter.ViewHolder) view.getTag()).getUserId()));
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_top:
                // A user who still needs identity verification gets a dialog that leads to
                // VerifyActivity, and no TopMe request is sent.
                if (SystemConfig.MainUser.isNeedIden()) {
                    JumpActivityDialog dialog = new JumpActivityDialog(mContext, getString(R.string.verify_jump), null, VerifyActivity.class);
                    dialog.setSubTitle(getString(R.string.verify_jump_sub));
                    dialog.show();
                } else {
                    setTopMe();
                }
                break;
        }
    }

    /**
     * Posts TopMe with no parameters. In both outcomes it stores the server's begin time and
     * cooldown on MainUser and starts a new countdown thread.
     */
    private void setTopMe() {
        RequestParams params = new RequestParams();

        netClient.post(HttpAction.TopMe, params, new HttpResponseCallback() {

            @Override
            public void onResponseSuccess(JSONObject data) {
                try {
                    boolean isOk = data.getBoolean("topResult");
                    String topSelfCreateTime = data.getString("topselfBeginTime");
                    // The server time is parsed with a numeric zone offset pattern, the same one
                    // the list's Gson uses.
                    DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
                    Date date = sdf.parse(topSelfCreateTime);
                    int topSelfCD = data.getInt("topSelfCD");
                    if (isOk) {
                        Utils.showShortToast(mContext, "置顶成功");
                        // A successful top reloads the list from page 1.
                        loadInfo(true);

                    } else {
                        Utils.showShortToast(mContext, "置顶失败，已同步");
                    }
                    SystemConfig.MainUser.setTopSelfCreateTime(new Timestamp(date.getTime()));
                    SystemConfig.MainUser.setTopSelfCD(topSelfCD);
                    topCdThread = new Thread(new ProgressRunable());
                    topCdThread.start();

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseFailure(String errorCode, String info) {
                Utils.showShortToast(mContext, "提示：" + info);
            }
        });
    }

    /**
     * 广告栏按键监听
     */
    @Override
    public void OnBannerClick(int position) {
        // Positions past the end of the ads list are ignored.
        if (position < DataConfig.getInstance().getAdsConfigList().size()) {
            AdsInfo ad = DataConfig.getInstance().getAdsConfigList().get(position);
            Utils.start_ActivityForAds(getActivity(), ad);
        }
    }

    private void loadInfo(final boolean isRresh) {
        RequestParams params = new RequestParams();
        // If an earlier load is still marked in flight, its pull indicator is closed here. The
        // earlier request is not cancelled, and a new one is sent anyway; its rooms are dropped.
        if (isOnLoad) {
            mPullListView.onRefreshComplete();
        }
        // A refresh resets paging, so pageNum becomes 1 whatever was loaded before.
        if (isRresh) {
            pageIndex = 0;
        }

        // Example: after two accepted loads pageIndex is 2, so a pull-up asks for page 3 with 18
        // items per page.
        params.put("pageNum", pageIndex + 1);
        params.put("pageSize", 18);
        isOnLoad = true;
        // Each request keeps its own token to compare with loadCount when it answers.
        final int load = ++loadCount;
        // The loading text appears only while the grid is empty.
        if (mListItems.size() == 0) {
            txt_NoConent.setVisibility(View.VISIBLE);
            txt_NoConent.setText("正在加载信息");
        } else {
            txt_NoConent.setVisibility(View.GONE);
        }
        // Any sort type not listed below keeps the general FindUserCover action.
        HttpAction action = HttpAction.FindUserCover;
        if (roomSrotType == FOR_AITALITY) {
            action = HttpAction.FindUserCoverActivity;
        } else if (roomSrotType == FOR_RECOMMEND) {
            action = HttpAction.FindUserCoverRecommend;
        } else if (roomSrotType == FOR_NEW) {
            action = HttpAction.FindUserCoverNew;
        } else if (roomSrotType == FOR_NEAR) {
            action = HttpAction.FindUserCoverNear;
            // With no city picked through setSelCity, the nearby list uses the logged-in user's
            // own city, and with no user it sends none.
            if (StringUtil.isNull(selCity)) {
                params.put("selCity", SystemConfig.MainUser == null ? null : SystemConfig.MainUser.getCity());
            } else
                params.put("selCity", selCity);
        } else if (roomSrotType == FOR_FRIEND) {
            action = HttpAction.FindUserCoverFriend;
        }
        netClient.post(action, params, new HttpResponseCallback() {

            @Override
            public void onResponseSuccess(JSONObject data) {
                // Example: a refresh sends load 3, and a pull-up sends load 4 before it answers.
                // Load 3's success returns here and leaves isOnLoad and pageIndex unchanged.
                if (load != loadCount)
                    return;
                // Timestamps use the project's TimestampTypeAdapter, and other dates use the
                // offset pattern the server returns.
                Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter()).setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
                List<RoomInfo> newList = new ArrayList<RoomInfo>();
                // A JSONException, such as a missing userList, keeps whatever items were parsed
                // before it and carries on with that list.
                try {
                    JSONArray userList = data.getJSONArray("userList");
                    int len = userList.length();
                    for (int i = 0; i < len; i++) {
                        RoomInfo room = gson.fromJson(userList.get(i).toString(), RoomInfo.class);
                        newList.add(room);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A refresh replaces the whole list; an append adds items, and an empty page only
                // shows a toast.
                if (isRresh) {
                    mListItems.clear();
                    if (newList.size() > 0) {
                        mListItems.addAll(newList);
                    }
                } else {

                    if (newList.size() > 0) {
                        mListItems.addAll(newList);
                    } else {
                        Utils.showShortToast(mContext, "别拉了，已经到底了");
                    }
                }
                mAdapter.notifyDataSetChanged();
                mPullListView.onRefreshComplete();
                if (mListItems.size() > 0) {
                    txt_NoConent.setVisibility(View.GONE);
                } else {
                    txt_NoConent.setVisibility(View.VISIBLE);
                    txt_NoConent.setText(R.string.no_content);
                }
                isOnLoad = false;
                // pageIndex advances after every accepted success, including an empty page.
                pageIndex++;
            }

            @Override
            public void onResponseFailure(String errorCode, String info) {
                // A failure leaves pageIndex as it was, so the next pull-up asks for the same page
                // again.
                if (mListItems.size() == 0) {
                    txt_NoConent.setVisibility(View.VISIBLE);
                    txt_NoConent.setText(R.string.tip_load_err);
                } else {
                    txt_NoConent.setVisibility(View.GONE);
                }
                Utils.showShortToast(mContext, "提示：" + info);
                mPullListView.onRefreshComplete();
                isOnLoad = false;
            }

            @Override
            public void onTimeOut() {
                mPullListView.onRefreshComplete();
                if (mListItems.size() == 0) {
                    txt_NoConent.setVisibility(View.VISIBLE);
                    txt_NoConent.setText(R.string.tip_load_time_out);
                } else {
                    txt_NoConent.setVisibility(View.GONE);
                }
                isOnLoad = false;
            }
        });

    }

    /**
     * Empties the list and reloads page 1; the city takes effect only on the FOR_NEAR list.
     */
    public void setSelCity(String cityName) {
        selCity = cityName;
        mListItems.clear();
        loadInfo(true);

    }

    /**
     * Holds the fragment weakly so queued messages do not keep it alive. Code 0 disables the
     * button, code 2 sets its text from msg.obj, and code 1 restyles, enables and relabels it.
     */
    static class stateHandler extends Handler {

        WeakReference<RoomListPage> mActivity;

        stateHandler(RoomListPage activity) {
            mActivity = new WeakReference<RoomListPage>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final RoomListPage theClass = mActivity.get();
            if (theClass == null) {
                return;
            }

            switch (msg.what) {
                case 0:
                    theClass.btn_top.setEnabled(false);//更新BTN显示
                    break;
                case 1:
                    UIUtils.setRoundButtonEnabled(theClass.mContext, theClass.btn_top, true);
                    theClass.btn_top.setEnabled(true);//更新BTN显示
                    theClass.btn_top.setText("置顶");
                    break;
                case 2:
                    theClass.btn_top.setText((String) msg.obj);

                    break;
            }
        }
    }

    /**
     * Runs off the UI thread and sends button changes only through mHandler. Example: a 600000 ms
     * cooldown with 125500 ms passed leaves 474500 ms, which is 474 s and shows "07:54".
     */
    class ProgressRunable implements Runnable {

        @Override
        public void run() {
            mHandler.sendEmptyMessage(0);
            // MainUser is read again on every pass, so a cooldown stored later by setTopMe also
            // changes this loop's end.
            while (System.currentTimeMillis() < SystemConfig.MainUser.getTopSelfCreateTime() + SystemConfig.MainUser.getTopSelfCD()) {
                long second = ((SystemConfig.MainUser.getTopSelfCD() - (System.currentTimeMillis() - SystemConfig.MainUser.getTopSelfCreateTime())) / 1000);
                String timeText = String.format("%02d:%02d", second / 60, second % 60);
                if (mHandler == null) {
                    return;
                }
                Message msg = new Message();
                msg.what = 2;
                msg.obj = timeText;
                mHandler.sendMessage(msg);
                try {
                    // With a 90 ms sleep the displayed seconds change promptly, at the cost of
                    // about eleven messages per second.
                    Thread.sleep(90);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Sent once after the cooldown ends to restore the button.
            mHandler.sendEmptyMessage(1);
        }
    }
}
