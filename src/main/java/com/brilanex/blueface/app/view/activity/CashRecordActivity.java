/*
 * Shows the user's withdrawal records in a pull-to-refresh list. loadData posts an empty request
 * to CashRecordRead. It parses each element of the reply's "list" array with Gson into
 * CashRecordInfo and refills mListItems in place, and the adapter shares that same list. A reload
 * runs from loadDataOnVisible and from both pull directions. Every callback ends the refresh
 * animation. The tv_nocontent view serves as the loading, empty and error status line.
 */
package com.brilanex.blueface.app.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.adpter.CashRecordAdpter;
import com.brilanex.blueface.app.adpter.TimestampTypeAdapter;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.jsonbean.CashRecordInfo;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.view.BaseActivity;

import java.sql.Timestamp;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现记录
 */
public class CashRecordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The adapter reads mListItems directly, so every change to that list is followed by
     * notifyDataSetChanged.
     */
    private CashRecordAdpter mAdapter;
    /**
     * This one instance is handed to the adapter and only ever cleared and refilled, never
     * replaced, so the adapter keeps seeing its contents.
     */
    private LinkedList<CashRecordInfo> mListItems = new LinkedList<>();
    private PullToRefreshListView mPullListView;
    private TextView txt_NoConent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so the views looked up in initControl already
        // exist.
        setContentView(R.layout.activity_list_pull);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initControl() {
        txt_back.setVisibility(View.VISIBLE);
        txt_title.setText(R.string.cash_record);
        txt_NoConent = (TextView) findViewById(R.id.tv_nocontent);
        mPullListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mAdapter = new CashRecordAdpter(context, mListItems);
        mPullListView.setAdapter(mAdapter);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void loadDataOnVisible() {
        // Each time the base class reports the page visible, the whole list is fetched again.
        loadData();
    }

    private void loadData() {
        // The status line is shown with loading text before the request. Success hides it only
        // when at least one row arrived.
        txt_NoConent.setVisibility(View.VISIBLE);
        txt_NoConent.setText(R.string.tip_load_refresh);

        netClient.post(HttpAction.CashRecordRead, new RequestParams(), new HttpResponseCallback() {

            @Override
            public void onResponseSuccess(JSONObject data) {
                // Timestamp fields go through TimestampTypeAdapter. Other Date fields use a
                // pattern with milliseconds and a zone offset, such as
                // 2020-01-02T03:04:05.678+0800.
                Gson gson = new GsonBuilder()
                        .registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
                        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                        .create();
                // The list is cleared before parsing. If "list" is missing, the page ends empty
                // and shows no-content. If parsing fails partway, the elements added before the
                // failure are kept.
                mListItems.clear();
                try {
                    JSONArray array = data.getJSONArray("list");
                    for (int i = 0; i < array.length(); i++) {
                        // Each array element is read back as JSON text and handed to Gson as one
                        // CashRecordInfo.
                        mListItems.add(gson.fromJson(array.getString(i), CashRecordInfo.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mAdapter.notifyDataSetChanged();
                if (mListItems.size() > 0) {
                    txt_NoConent.setVisibility(View.GONE);
                } else {
                    // An empty result leaves the status line visible and swaps the loading text
                    // for the no-content text.
                    txt_NoConent.setText(R.string.no_content);
                }
                mPullListView.onRefreshComplete();
            }

            @Override
            public void onResponseFailure(String errorCode, String info) {
                // On failure the previous rows are not cleared, and the status line shows the
                // error text.
                showShortToast("提示：" + info);
                txt_NoConent.setText(R.string.tip_load_err);
                mPullListView.onRefreshComplete();
            }

            @Override
            public void onTimeOut() {
                // A timeout shows no toast, only the status text.
                txt_NoConent.setText(R.string.tip_load_time_out);
                mPullListView.onRefreshComplete();
            }
        });
    }

    @Override
    protected void setListener() {
        txt_back.setOnClickListener(this);
        // OnRefreshListener2 gives separate pull-down and pull-up callbacks, and both do the same
        // full reload without paging. For example, pulling up after 20 rows fetches the same list
        // again rather than appending to it.
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                Utils.finish(this);
                break;
        }
    }
}
