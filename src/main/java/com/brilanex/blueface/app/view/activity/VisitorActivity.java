/*
 * Lists the users who viewed a profile: the signed-in user's own when no userId extra is passed,
 * otherwise that given user's. Each time the screen becomes visible, it posts the target id and
 * parses each entry of the whoLookMe array with Gson into mListItems, which the adapter displays.
 * For the own list, it also asks the server to reset the unread-visitor count and then clears the
 * local counter and tip. Tapping a row opens that visitor's profile.
 */
package com.brilanex.blueface.app.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.adpter.TimestampTypeAdapter;
import com.brilanex.blueface.app.adpter.VisitorRecordAdpter;
import com.brilanex.blueface.app.common.TipUtils;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.jsonbean.VisitorRecordInfo;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.view.BaseActivity;

import java.sql.Timestamp;
import java.util.LinkedList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitorActivity extends BaseActivity implements View.OnClickListener {
	private VisitorRecordAdpter mAdapter;
	private PullToRefreshListView mPullListView;
	private LinkedList<VisitorRecordInfo> mListItems = new LinkedList<VisitorRecordInfo>();
	private TextView txt_NoConent;
	/**
	 * Both values come from the launching intent. An empty or absent targetId means the signed-in
	 * user's own visitors.
	 */
	String targetId, targetName;

	protected void onCreate(Bundle savedInstanceState) {
		targetId = getIntent().getStringExtra("userId");
		targetName = getIntent().getStringExtra("nickName");
		setContentView(R.layout.activity_visitor);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initControl() {
		txt_back.setVisibility(View.VISIBLE);
		// This flag picks the title and is also passed to the adapter.
		boolean isLookNe = TextUtils.isEmpty(targetId);
		if (isLookNe) {
			txt_title.setText(getString(R.string.who_see));
		} else {
			txt_title.setText(String.format(getString(R.string.who_see_other),
					targetName));
		}
		txt_NoConent = (TextView) findViewById(R.id.tv_nocontent);
		mPullListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mAdapter = new VisitorRecordAdpter(context, mListItems, isLookNe);
		mPullListView.setAdapter(mAdapter);
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void loadDataOnVisible() {
		loadData();
		// Only the own list resets the unread counter. Viewing another user's visitors leaves it
		// unchanged.
		if (TextUtils.isEmpty(targetId)) {
			markUnread();			
		}
	}

	private void loadData() {
		RequestParams params = new RequestParams();
		// The empty-state text doubles as a loading message until a reply arrives.
		txt_NoConent.setVisibility(View.VISIBLE);
		txt_NoConent.setText(R.string.tip_load_refresh);
		// targetId is sent as it is, including when empty for the own list.
		params.put("targetId", targetId);
		netClient.post(HttpAction.WhoLookMe, params,
				new HttpResponseCallback() {

					@Override
					public void onResponseSuccess(JSONObject data) {
						// Timestamp fields go through TimestampTypeAdapter. Other date fields use
						// this pattern, which includes milliseconds and a zone offset.
						Gson gson = new GsonBuilder().registerTypeAdapter(
								Timestamp.class, new TimestampTypeAdapter())
								.setDateFormat(
										"yyyy-MM-dd'T'HH:mm:ss.SSSZ")
								.create();
						try {
							JSONArray list = data.getJSONArray("whoLookMe");
							int len = list.length();
							for (int i = 0; i < len; ++i) {
								VisitorRecordInfo info = gson.fromJson(
										list.getString(i),
										VisitorRecordInfo.class);
								// New records are appended to the list the adapter shares, without
								// clearing earlier ones.
								mListItems.add(info);
							}
						} catch (JSONException | JsonParseException e) {
							// A reply without the list or with a bad entry ends as a failed load.
							onResponseFailure(null, getString(R.string.tip_load_err));
							return;
						}
						// Reached only when every entry parsed. The empty-state text is then
						// hidden.
						mAdapter.notifyDataSetChanged();
						txt_NoConent.setVisibility(View.GONE);
						mPullListView.onRefreshComplete();
					}

					@Override
					public void onResponseFailure(String errorCode, String info) {
						// Hides the loading dialog and keeps the empty-state view visible with the
						// error text.
						dismissLoadingDialog();
						Utils.showShortToast(getBaseContext(), "提示：" + info);
						txt_NoConent.setText(R.string.tip_load_err);
						mAdapter.notifyDataSetChanged();
						mPullListView.onRefreshComplete();
					}

					@Override
					public void onTimeOut() {
						// On timeout the list stays as it was, and the empty-state text reports
						// the timeout.
						mPullListView.onRefreshComplete();
						mAdapter.notifyDataSetChanged();
						txt_NoConent.setText(R.string.tip_load_time_out);
					}
				});
	}

	/**
	 * On success, the local unread-visitor count and the Visitor tip both drop to 0. Failures and
	 * timeouts are ignored, so the counters stay as they were.
	 */
	private void markUnread() {
		RequestParams params = new RequestParams();
		netClient.post(HttpAction.MarkVisitorUnread, params,
				new HttpResponseCallback() {

					@Override
					public void onResponseSuccess(JSONObject data) {
						// The cached user is updated only when present, but the tip is reset
						// either way.
						if (SystemConfig.MainUser != null) {
							SystemConfig.MainUser.setUnreadVisitor(0);
						}
						TipUtils.getInstance().NotifyTip("Visitor", 0);
					}

					@Override
					public void onResponseFailure(String errorCode, String info) {
					}

					@Override
					public void onTimeOut() {
					}
				});		
	}
	
	@Override
	protected void setListener() {
		txt_back.setOnClickListener(this);
		img_right.setOnClickListener(this);
		mPullListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// List positions run one ahead of mListItems, so position 1 maps to index
						// 0.
						VisitorRecordInfo info = mListItems.get(position - 1);
						Utils.start_Activity(context, UserInfoActivity.class,
								new BasicNameValuePair("userId", info
										.getUserId()));

					}
				});
	}

	@Override
	public void onClick(View v) {
		// Only the back button has a case here. Clicks on img_right reach this method but match no
		// case, so they do nothing.
		switch (v.getId()) {
		case R.id.img_back:
			Utils.finish(this);
			break;
		}
	}
}
