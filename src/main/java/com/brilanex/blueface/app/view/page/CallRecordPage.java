/*
 * Displays the call records from the CallRecordGet endpoint in a pull-to-refresh list, and can
 * clear them all through CallRecordClear. onCreateView builds the view, adapter and NetClient once
 * per view lifecycle and starts the first load. Every pull reloads the whole list, since loadData
 * sends no paging parameters. Both requests update the shared mListItems, the adapter and the
 * no-content label from their callbacks. onDestroyView cancels pending requests and drops ctx and
 * layout, so clearAllCall, which relies on ctx, must only be called while the view exists.
 */
package com.brilanex.blueface.app.view.page;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.adpter.CallRecordAdapter;
import com.brilanex.blueface.app.adpter.TimestampTypeAdapter;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.jsonbean.CallRecordInfo;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.net.http.NetClient;
import com.brilanex.blueface.app.view.activity.UserInfoActivity;

import java.sql.Timestamp;
import java.util.LinkedList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallRecordPage extends Fragment {

    protected NetClient netClient;
    private TextView txt_NoConent;
    /**
     * 下拉刷新列表（ListView）
     */
    private PullToRefreshListView mPullListView;
    private LinkedList<CallRecordInfo> mListItems;
    private CallRecordAdapter mAdapter;
    /**
     * Host activity, set when the view is built and cleared in onDestroyView; the inflater and the
     * toasts use it.
     */
    private Activity ctx;
    /**
     * Cached root view; null means the next onCreateView builds everything again.
     */
    private View layout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onDestroyView nulls layout, so each new view lifecycle takes this branch and recreates
        // the list, adapter and client.
        if (layout == null) {
            ctx = getActivity();
            layout = ctx.getLayoutInflater().inflate(R.layout.view_listview_pull, null);
            netClient = new NetClient(ctx);
            txt_NoConent = (TextView) layout.findViewById(R.id.tv_nocontent);
            mPullListView = (PullToRefreshListView) layout.findViewById(R.id.pull_refresh_list);
            mListItems = new LinkedList<>();
            mAdapter = new CallRecordAdapter(ctx, mListItems);
            mPullListView.setAdapter(mAdapter);
            // loadData needs txt_NoConent, mPullListView and mAdapter, which is why it runs only
            // after all three are assigned above.
            initDatas();
            initViews();
            setOnListener();
        } else {
            // A reused view may still be attached to its previous container, and Android refuses
            // to add a view that already has a parent, so it is detached before being returned.
            ViewGroup parent = (ViewGroup) layout.getParent();
            if (parent != null) {
                parent.removeView(layout);
            }
        }
        return layout;
    }

    @Override
    public void onDestroyView() {
        ctx = null;
        layout = null;
        netClient.cancelAllRequests();
        mListItems.clear();
        super.onDestroyView();
    }

    private void initDatas() {
        mListItems.clear();
        loadData();
    }

    protected void initViews() {
        // Right after the first load starts the list has just been cleared, so unless the response
        // has already arrived the label stays visible.
        if (mListItems.size() > 0) {
            txt_NoConent.setVisibility(View.GONE);
        } else {
            txt_NoConent.setVisibility(View.VISIBLE);
        }
    }

    private void setOnListener() {
        mPullListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    // Both pull directions run the same full reload; there is no next-page
                    // request.
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        loadData();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        loadData();
                    }
                });
        mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // Position counts the list's header row, hence the minus one; the user id comes
                // from the record's nested UserBaseInfo and reaches UserInfoActivity as "userId".
                CallRecordInfo record = mListItems.get(position - 1);
                Utils.start_Activity(getActivity(), UserInfoActivity.class,
                        new BasicNameValuePair("userId", record.getUserBaseInfo().getUserId()));
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        RequestParams params = new RequestParams();
        // The label is shown as a loading hint even when rows are already listed; the success
        // callback hides it again if rows come back.
        txt_NoConent.setVisibility(View.VISIBLE);
        txt_NoConent.setText(R.string.tip_load_refresh);

        netClient.post(HttpAction.CallRecordGet, params, new HttpResponseCallback() {

            @Override
            public void onResponseSuccess(JSONObject data) {

                // Clearing before parsing means a JSONException partway through the array leaves
                // only the records parsed before it.
                mListItems.clear();
                Gson gson = new GsonBuilder()
                        .registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
                        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                        .create();
                try {
                    JSONArray list = data.getJSONArray("recordList");
                    int len = list.length();
                    for (int i = 0; i < len; i++) {
                        // getString on an object element yields its JSON text, which Gson then
                        // maps onto CallRecordInfo.
                        CallRecordInfo info = gson.fromJson(list.getString(i), CallRecordInfo.class);
                        mListItems.add(info);
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                if (mListItems.size() == 0) {
                    txt_NoConent.setVisibility(View.VISIBLE);
                    txt_NoConent.setText(R.string.no_content);
                } else {
                    txt_NoConent.setVisibility(View.GONE);
                }

                mAdapter.notifyDataSetChanged();
                mPullListView.onRefreshComplete();
            }

            @Override
            public void onResponseFailure(String errorCode, String info) {
                // The hint text changes to the error, and its visibility stays as loadData left
                // it. With no rows the server message is also shown as a toast.
                if (mListItems.size() > 0) {
                    txt_NoConent.setText(R.string.tip_load_err);
                } else {
                    txt_NoConent.setText(R.string.tip_load_err);
                    Utils.showShortToast(ctx, "提示：" + info);
                }
                mAdapter.notifyDataSetChanged();
                mPullListView.onRefreshComplete();
            }

            @Override
            public void onTimeOut() {
                mPullListView.onRefreshComplete();
                mAdapter.notifyDataSetChanged();
                // Only the label text changes; its visibility stays as loadData left it, which is
                // shown.
                txt_NoConent.setText(R.string.tip_load_time_out);
            }
        });
    }

    /**
     * 清空所有通话记录
     */
    public void clearAllCall() {
        RequestParams params = new RequestParams();
        // The loading hint appears as a toast here, because the list label is left alone until the
        // server answers.
        Toast.makeText(ctx, getString(R.string.tip_load_refresh), Toast.LENGTH_SHORT).show();

        netClient.post(HttpAction.CallRecordClear, params, new HttpResponseCallback() {

            @Override
            public void onResponseSuccess(JSONObject data) {
                // Only the local copy is emptied on success; the response body is not read.
                mListItems.clear();
                mAdapter.notifyDataSetChanged();
                txt_NoConent.setVisibility(View.VISIBLE);
                txt_NoConent.setText(R.string.no_content);
                mPullListView.onRefreshComplete();
            }

            @Override
            public void onResponseFailure(String errorCode, String info) {
                // With rows still listed the error goes to the label text and its visibility is
                // left unchanged; with none, the server's message is toasted instead.
                if (mListItems.size() > 0) {
                    txt_NoConent.setText(R.string.tip_load_err);
                } else {
                    Utils.showShortToast(ctx, "提示：" + info);
                }
                mAdapter.notifyDataSetChanged();
                mPullListView.onRefreshComplete();
            }

            @Override
            public void onTimeOut() {
                mPullListView.onRefreshComplete();
                mAdapter.notifyDataSetChanged();
                Toast.makeText(ctx, getString(R.string.tip_load_err), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
