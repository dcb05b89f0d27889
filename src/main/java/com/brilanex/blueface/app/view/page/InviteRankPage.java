/*
 * Shows an invitation ranking whose kind comes from the InviteSort argument. initView builds a
 * plain ListView with InviteRecordAdpter over mListItems. initData posts InvitedRank with that
 * kind as rankType and appends the returned entries. initData uses netClient, the tip and sortType
 * set in initView, so it has to run after it. Only the FOR_ME ranking opens a user's profile on
 * tap.
 */
package com.brilanex.blueface.app.view.page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.adpter.InviteRecordAdpter;
import com.brilanex.blueface.app.adpter.TimestampTypeAdapter;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.jsonbean.InviteInfo;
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

/**
 * 邀请排行页面
 */
public class InviteRankPage extends BaseFragment {
	
	private Bundle arg;
	
	/**
	 * These are the values of the InviteSort argument; the same number is sent as rankType and
	 * given to the adapter.
	 */
	public static final int FOR_AWARD = 0;
	public static final int FOR_USER_NUM = 1;
	public static final int FOR_ME = 2;//邀请我的用户排行
	
	// 加载目标对象
	protected NetClient netClient;
	// 加载和结果显示
	private TextView txt_NoConent;
	private InviteRecordAdpter mAdapter;
	private ListView mPullListView;
	
	// 数据源
	private LinkedList<InviteInfo> mListItems;
	private int sortType;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		arg = getArguments();
	}
	
	@Override
	public View initView() {
		// arg is cached in onCreate, so arguments must be set before the view is built, as
		// newInstance does.
		sortType = arg.getInt("InviteSort");//排序类型
		netClient = new NetClient(mContext);
		mRootView = getLayoutInflater().inflate(R.layout.view_listview, null);
		txt_NoConent = (TextView) mRootView.findViewById(R.id.tv_nocontent);
		mPullListView = (ListView) mRootView.findViewById(R.id.list_view);
		mListItems = new LinkedList<InviteInfo>();
		mAdapter = new InviteRecordAdpter(mContext ,mListItems, sortType);
		mPullListView.setAdapter(mAdapter);
		// mListItems was just created, so at this point the tip is always shown.
		if (mListItems.size() > 0) {
			txt_NoConent.setVisibility(View.GONE);
		} else {
			txt_NoConent.setVisibility(View.VISIBLE);
		}
		setOnListener();
		return mRootView;
	}
	
	@Override
	public void initData() {
		RequestParams params = new RequestParams();
        params.put("rankType", sortType);
		txt_NoConent.setVisibility(View.VISIBLE);
        txt_NoConent.setText(R.string.tip_load_refresh);
        netClient.post(HttpAction.InvitedRank, params,
				new HttpResponseCallback() {
					@Override
					public void onResponseSuccess(JSONObject data) {
						JSONArray list = null;
						InviteInfo info;
						Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
								.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
								.create();
						try{
							list = data.getJSONArray("list");
							int len = list.length();
							// Entries are appended without clearing the list. A JSONException
							// stops the loop and keeps the earlier entries.
							for (int i=0; i<len; i++) {
								info = gson.fromJson(list.getString(i), InviteInfo.class);
								mListItems.add(info);
							}
						} catch (JSONException ex) {
							ex.printStackTrace();
						}
						mAdapter.notifyDataSetChanged();
						if (mListItems.size() > 0)
							txt_NoConent.setVisibility(View.GONE);
						else {
							txt_NoConent.setVisibility(View.VISIBLE);
							txt_NoConent.setText(R.string.no_content);
						}
						// Only a successful reply sets isFirstLoadDone; failure and timeout leave
						// it unset.
						isFirstLoadDone = true;
					}

					@Override
					public void onResponseFailure(String errorCode, String info) {
						// A failure both sets the tip text and shows a toast with the server's
						// message.
						txt_NoConent.setText(R.string.tip_load_err);
						Utils.showShortToast(mContext, "提示：" + info);
					}

					@Override
					public void onTimeOut() {
						txt_NoConent.setText(R.string.tip_load_time_out);
					}
				});
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public static InviteRankPage newInstance(Bundle args) {
		
		InviteRankPage fragment = new InviteRankPage();
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * 监听
	 */
	private void setOnListener() {
		mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (sortType == FOR_ME) {//如果是我的邀请人数排行才可以点击查看个人信息
					// There is no offset here: this plain ListView gets no header in this code, so
					// position indexes mListItems directly.
					InviteInfo info = mListItems.get(position);
					Utils.start_Activity(getActivity(), UserInfoActivity.class,
							new BasicNameValuePair("userId", info.getUserId()));
				}
			}
		});
	}
	
}
