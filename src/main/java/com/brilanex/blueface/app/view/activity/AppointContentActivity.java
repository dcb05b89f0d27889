/*
 * Shows a single appointment passed in by the launching intent. initData reads the order id and
 * the serializable AppointInfo extra and wraps it in a one-element list, and initControl attaches
 * an AppointAdapter to the pull-to-refresh list. LoadData posts an empty parameter set and reports
 * a failure as a toast.
 */
package com.brilanex.blueface.app.view.activity;

import android.content.Intent;
import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.adpter.AppointAdapter;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.jsonbean.AppointInfo;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.view.BaseActivity;

import java.util.LinkedList;

import org.json.JSONObject;

/**
 * 预约详情页面
 */
public class AppointContentActivity extends BaseActivity {

    private PullToRefreshListView pullListView;
    private AppointAdapter mAdapter;
    private LinkedList<AppointInfo> mListItems;

    private String orderId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_welcome);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initControl() {
        pullListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mAdapter = new AppointAdapter(context, mListItems);
        pullListView.setAdapter(mAdapter);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();

        // 约会ID
        orderId = intent.getStringExtra("orderId");
        // The appointment arrives as a serialized object under orderData and becomes the list's
        // only element.
        AppointInfo info = (AppointInfo) intent.getSerializableExtra("orderData");

        mListItems = new LinkedList<AppointInfo>();
        mListItems.add(info);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void loadDataOnVisible() {

    }

    private void LoadData() {
        RequestParams params = new RequestParams();

        getLoadingDialog().show();
        netClient.post(HttpAction.UpataBaseInfo, params,

                new HttpResponseCallback() {

                    @Override
                    public void onResponseSuccess(JSONObject data) {

                    }

                    @Override
                    public void onResponseFailure(String errorCode, String info) {
                        // On failure the loading dialog is closed and the server's message is
                        // shown after a prompt prefix.
                        getLoadingDialog().dismiss();

                        Utils.showShortToast(getBaseContext(), "提示：" + info);
                    }

                    public void onTimeOut() {
                        super.onTimeOut();
                    }
                });
    }

}
