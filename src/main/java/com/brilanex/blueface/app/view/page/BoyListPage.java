/*
 * Shows a paged, pull-to-refresh list of users fetched from the FindBoy endpoint, and opens a chat
 * with the user that is tapped. The "RoomSort" argument, read when the view is built, decides
 * whether each request carries the findNear flag. The first load from initData and every pull both
 * go through loadInfo. It posts pageNum and pageSize, and its callbacks rebuild or extend the
 * shared mListItems behind the adapter, then update the empty-state label. pageIndex and isOnLoad
 * carry paging and in-flight state between calls, and loadInfo touches views, so initView must
 * have run before any load.
 */
package com.brilanex.blueface.app.view.page;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.adpter.BoyAdapter;
import com.brilanex.blueface.app.adpter.TimestampTypeAdapter;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.jsonbean.BoyUserInfo;
import com.brilanex.blueface.app.jsonbean.UserBaseInfo;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.net.http.NetClient;
import com.brilanex.blueface.app.view.activity.ChatActivity;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoyListPage extends BaseFragment implements View.OnClickListener {

    protected String TAG = this.getClass().getSimpleName();
    /** 推荐热门房间同步 */
    public final static int FOR_AITALITY = 0;
    /** 附近的房间同步 */
    public final static int FOR_NEAR = 1;

    /**
     * Arguments captured in onCreate; initView reads the "RoomSort" int from them, so the fragment
     * needs arguments, as newInstance supplies.
     */
    private Bundle arg;
    /**
     * Either FOR_AITALITY or FOR_NEAR, and only FOR_NEAR changes the request; Bundle.getInt yields
     * 0 for a missing key, so an absent "RoomSort" behaves as FOR_AITALITY.
     */
    private int sortType;
    /**
     * True from the moment loadInfo sends a request until one of its callbacks runs; a load
     * started meanwhile only stops the pull indicator before sending its own request.
     */
    private boolean isOnLoad;
    private PullToRefreshListView mPullListView;
    private BoyAdapter mAdapter;
    /**
     * Shared with the adapter and the click handler; initView replaces this instance before the
     * adapter is built, and the callbacks mutate it in place so the adapter picks up changes on
     * notifyDataSetChanged.
     */
    private LinkedList<BoyUserInfo> mListItems = new LinkedList<>();
    private TextView txt_NoConent;
    /** 当前分页页码 */
    private int pageIndex = 0;
    NetClient netClient;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arg = getArguments();
        netClient = new NetClient(getActivity());
    }

    @Override
    public View initView() {
        // 获取任务类型
        sortType = arg.getInt("RoomSort");
        mRootView = getLayoutInflater().inflate(
                R.layout.view_listview_pull, null);

        txt_NoConent = (TextView) mRootView.findViewById(R.id.tv_nocontent);
        mPullListView = (PullToRefreshListView) mRootView
                .findViewById(R.id.pull_refresh_list);
        mListItems = new LinkedList<BoyUserInfo>();
        mAdapter = new BoyAdapter(mContext, mListItems);
        mPullListView.setAdapter(mAdapter);

        // Runs before any response, so the list is still empty and the no-content label is shown.
        initViews();
        setOnListener();
        return mRootView;
    }

    @Override
    public void initData() {
        // A refresh load: pageIndex resets to 0 and the first request asks for page 1.
        loadInfo(true);
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy:" + sortType);
        super.onDestroy();
    }

    public static BoyListPage newInstance(Bundle args) {
        BoyListPage fragment = new BoyListPage();
        fragment.setArguments(args);
        return fragment;
    }

    protected void initViews() {

        if (mListItems.size() > 0) {
            txt_NoConent.setVisibility(View.GONE);
        } else {
            txt_NoConent.setVisibility(View.VISIBLE);
        }
    }

    private void setOnListener() {
        // Pull-down reloads from the first page; pull-up asks for the page after the last
        // successful one.
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadInfo(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadInfo(false);
            }
        });
        mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The pull-to-refresh list counts its header row in position, so the first user
                // row arrives as 1 and maps to index 0.
                UserBaseInfo info = mListItems.get(position - 1);
                FragmentActivity activity = getActivity();
                if (activity == null)
                    return;
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(activity, ChatActivity.class);
                // The whole record travels as a Serializable under "userData", and its id is also
                // sent on its own as "userId".
                bundle.putSerializable("userData", info);
                bundle.putString("userId", info.getUserId());
                intent.putExtras(bundle);
                Utils.start_Activity(activity, intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {

            default:
                break;
        }
    }

    /**
     * 异步加载数据
     */
    private void loadInfo(final boolean isRresh) {
        RequestParams params = new RequestParams();
        // 加入附近类型 , 其他类型不传递
        if (sortType == FOR_NEAR) {
            params.put("findNear", 1);
        }
        // 如果正在加载中 , 那么取消删除正在加载
        if (isOnLoad) {
            // Ends the pull indicator of the earlier load; that request itself is not cancelled,
            // so its callback may still run.
            mPullListView.onRefreshComplete();
        }
        if (isRresh) {
            pageIndex = 0;
        }
        // 分页的一些参数
        params.put("pageNum", pageIndex + 1);
        params.put("pageSize", 10);
        isOnLoad = true;

        // With no rows yet, the label serves as a loading hint until a callback replaces its text.
        if (mListItems.size() == 0) {
            txt_NoConent.setVisibility(View.VISIBLE);
            txt_NoConent.setText(R.string.tip_load_refresh);
        }

        netClient.post(HttpAction.FindBoy, params,
                new HttpResponseCallback() {
                    @Override
                    public void onResponseSuccess(JSONObject data) {
                        // Timestamp fields go through TimestampTypeAdapter; the date format
                        // applies to other Date fields.
                        Gson gson = new GsonBuilder()
                                .registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
                                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                                .create();

                        List<BoyUserInfo> newList = new ArrayList<>();
                        try {
                            // Users parsed before a JSONException stay in newList and are still
                            // shown.
                            JSONArray userList = data.getJSONArray("list");
                            int len = userList.length();
                            for (int i = 0; i < len; i++) {
                                BoyUserInfo user = gson.fromJson(userList.get(i).toString(), BoyUserInfo.class);
                                newList.add(user);
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }

                        // A refresh replaces the list even when the response is empty; load-more
                        // only appends, and an empty page shows the end-of-list toast instead.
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
                        // Advances on every success, including an empty load-more page, so a later
                        // pull-up asks for the page after that one.
                        pageIndex++;

                    }

                    @Override
                    public void onResponseFailure(String errorCode,
                                                  String info) {
                        // Failure and timeout leave pageIndex unchanged, so the next pull-up asks
                        // for the same page again.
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
}
