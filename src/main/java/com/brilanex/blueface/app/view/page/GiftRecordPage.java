/*
 * Loads and lists the gift records of one friend circle post. newInstance passes a Bundle, and the
 * first onCreateView reads friendCircleId from it, builds the view, attaches GiftRecordAdpter to
 * mList and starts one HTTP post. The callback fills mList and updates the empty tip. onDestroy
 * cancels pending requests through the NetClient before dropping its references.
 */
package com.brilanex.blueface.app.view.page;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.adpter.GiftRecordAdpter;
import com.brilanex.blueface.app.adpter.TimestampTypeAdapter;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.jsonbean.GiftSendRecord;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.net.http.NetClient;

import java.sql.Timestamp;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftRecordPage extends Fragment {
	
	private Activity ctx;
	private View layout;
	private Bundle arg ;
	
	// 加载目标对象
	private NetClient netClient;
	private String friendCircleId;
	// 加载和结果显示
	private TextView txt_NoConent;
	private GiftRecordAdpter mAdapter;
	private PullToRefreshListView mPullListView;
	
	// 数据源
	private LinkedList<GiftSendRecord> mList = new LinkedList<GiftSendRecord>();
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreateView reads friendCircleId from this Bundle, so arguments must be set before the
		// view is created, as newInstance does.
		arg = getArguments() ;
	}
	
	public static GiftRecordPage newInstance(Bundle args) {
		GiftRecordPage fragment = new GiftRecordPage();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once, and later calls detach it from its old parent and reuse it,
		// so the record request runs only once per fragment instance.
		if (layout == null) {
			ctx = getActivity();
			netClient = new NetClient(ctx);
			friendCircleId = arg.getString("friendCircleId");
			layout = ctx.getLayoutInflater().inflate(R.layout.view_listview_pull, null);
			txt_NoConent = (TextView) layout.findViewById(R.id.tv_nocontent);
			mPullListView = (PullToRefreshListView) layout.findViewById(R.id.pull_refresh_list);
			mAdapter = new GiftRecordAdpter(ctx, mList);
			mPullListView.setAdapter(mAdapter);
			initDatas();
			initViews();
			setOnListener();
		} else {
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null) {
				parent.removeView(layout);
			}
		}
		return layout;
	}
	
	@Override
	public void onDestroy() {
		layout = null;
		ctx = null;
		netClient.cancelAllRequests();
		netClient = null;
		mAdapter = null;
		mList.clear();
		super.onDestroy();
	}
	
	/**
	 * 加载数据
	 */
	private void initDatas() {
		RequestParams params = new RequestParams();
		params.put("friendCircleId", friendCircleId);
		txt_NoConent.setVisibility(View.VISIBLE);
		txt_NoConent.setText(R.string.tip_onloading);
		netClient.post(HttpAction.GiftRecordGetAll, params,
				new HttpResponseCallback() {
					@Override
					public void onResponseSuccess(JSONObject data) {
						// Records are appended to mList without clearing it first. A JSONException
						// ends the loop and keeps the records already added.
						JSONArray array = null;
						GiftSendRecord info;
						Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
								.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
								.create();
						try {
							array = data.getJSONArray("list");
							int len = array.length();
							for (int i = 0; i < len; i++) {
								info = gson.fromJson(array.getString(i), GiftSendRecord.class);
								mList.add(info);
							}
						} catch (JSONException ex) {
							ex.printStackTrace();
						}
						// An empty result replaces the loading text with no_content; otherwise the
						// tip is hidden.
						if (mList.size() == 0) {
							txt_NoConent.setText(R.string.no_content);
						} else {
							txt_NoConent.setVisibility(View.GONE);
						}
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void onResponseFailure(String errorCode, String info) {
						// With no rows, the failure shows in the tip. With rows already on screen,
						// the server's message goes to a toast instead.
						if (mList.size() == 0) {
							txt_NoConent.setVisibility(View.VISIBLE);
							txt_NoConent.setText(R.string.tip_load_err);
						}else{
							Utils.showShortToast(ctx, "提示：" + info);
						}
					}

					@Override
					public void onTimeOut() {
						// A timeout only changes the text, because the tip was already made
						// visible when the request started.
						txt_NoConent.setText(R.string.tip_load_time_out);
					}
				});
	}
	
	/**
	 * 设置ListView为空时的提示信息
	 */
	protected void initViews() {
		if (mList.size() > 0) {
			txt_NoConent.setVisibility(View.GONE);
		} else {
			txt_NoConent.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 监听
	 */
	private void setOnListener() {
	}
	
}
