/*
 * Shows a pull-to-refresh list of gift-send records for the logged-in user, fetched over HTTP each
 * time loadDataOnVisible runs. loadData empties mListItems, shows a loading tip, then posts
 * GiftRecordGetAll; the success callback parses each element of the reply's list array with Gson,
 * appends it and hides the tip. Failure and timeout show an error tip instead, and all three
 * callbacks end the pull-to-refresh animation. Tapping a record opens the profile of that record's
 * sender.
 */
package com.brilanex.blueface.app.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.adpter.GiftRecordAdpter;
import com.brilanex.blueface.app.adpter.TimestampTypeAdapter;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.jsonbean.GiftSendRecord;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.view.BaseActivity;

import java.sql.Timestamp;
import java.util.LinkedList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 送礼记录
 */
public class GiftRecordActivity extends BaseActivity implements View.OnClickListener {

    private GiftRecordAdpter mAdapter;
    /**
     * Handed to GiftRecordAdpter at construction; cleared at the start of each load and refilled
     * only by the success callback.
     */
    private LinkedList<GiftSendRecord> mListItems = new LinkedList<>();
    private PullToRefreshListView mPullListView;
    private TextView txt_NoConent, txt_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_list_pull);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {

    }


    @Override
    protected void initData() {

    }


    @Override
    protected void initControl() {
        txt_back.setVisibility(View.VISIBLE);
        txt_title.setText(getString(R.string.gift_record_title));
        txt_right = (TextView) findViewById(R.id.txt_right);
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setText(R.string.clear_records);

        txt_NoConent = (TextView) findViewById(R.id.tv_nocontent);
        mPullListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mAdapter = new GiftRecordAdpter(context, mListItems);
        mPullListView.setAdapter(mAdapter);

    }

    @Override
    protected void loadDataOnVisible() {
        loadData();
    }

    private void loadData() {
        RequestParams params = new RequestParams();
        // SystemConfig.MainUser must be set, because the request carries the current user's id.
        params.put("userId", SystemConfig.MainUser.getUserId());

        // The old records are dropped before the request, and the adapter is told at once.
        mListItems.clear();
        mAdapter.notifyDataSetChanged();

        txt_NoConent.setVisibility(View.VISIBLE);
        txt_NoConent.setText(R.string.tip_load_refresh);

        netClient.post(HttpAction.GiftRecordGetAll, params, new HttpResponseCallback() {

            @Override
            public void onResponseSuccess(JSONObject data) {
                // TimestampTypeAdapter and the date pattern let the Timestamp and date fields of
                // GiftSendRecord be parsed.
                Gson gson = new GsonBuilder()
                        .registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
                        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                        .create();
                try {

                    JSONArray array = data.getJSONArray("list");
                    int len = array.length();
                    // Each element is taken as a JSON string and parsed on its own; if the reply
                    // has no list array, the loop never runs and the list stays empty, yet the tip
                    // below is still hidden.
                    for (int i = 0; i < len; i++) {

                        GiftSendRecord info = gson.fromJson(array.getString(i), GiftSendRecord.class);
                        mListItems.add(info);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mAdapter.notifyDataSetChanged();
                // Only success hides the tip; failure and timeout keep it visible, now with an
                // error text.
                txt_NoConent.setVisibility(View.GONE);

                mPullListView.onRefreshComplete();
            }

            @Override
            public void onResponseFailure(String errorCode, String info) {
                Utils.showShortToast(getBaseContext(), "提示：" + info);
                txt_NoConent.setText(R.string.tip_load_err);
                mAdapter.notifyDataSetChanged();
                mPullListView.onRefreshComplete();
            }

            @Override
            public void onTimeOut() {
                mPullListView.onRefreshComplete();
                mAdapter.notifyDataSetChanged();
                txt_NoConent.setText(R.string.tip_load_time_out);
            }
        });

    }

    @Override
    protected void setListener() {
        txt_back.setOnClickListener(this);
        img_right.setOnClickListener(this);
        txt_right.setOnClickListener(this);

        mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position counts one row ahead of the records, so position 1 maps to
                // mListItems index 0.
                GiftSendRecord info = mListItems.get(position - 1);
                // The profile opened is the sender's, taken from getSendUserBaseInfo.
                Utils.start_Activity(context, UserInfoActivity.class, new BasicNameValuePair("userId", info.getSendUserBaseInfo().getUserId()));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                Utils.finish(this);
                break;
            // The clear-records label opens SettingActivity.
            case R.id.txt_right:
                Utils.start_Activity(context, SettingActivity.class);
                break;
        }
    }
}
