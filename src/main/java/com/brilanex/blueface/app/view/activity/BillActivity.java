/*
 * Lists the signed-in user's bill records and lets them clear the history. The title bar gets a
 * back button and a right-hand text action, and initView shows the user's total coins from
 * SystemConfig.MainUser. loadDataOnVisible fetches the records and rebuilds mListItems in place.
 * The clear action asks the server to delete the records and empties the list only once the server
 * confirms. Both keep the list the adapter was given, so notifyDataSetChanged is enough to redraw.
 */
package com.brilanex.blueface.app.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.adpter.BillRerocdAdpter;
import com.brilanex.blueface.app.adpter.TimestampTypeAdapter;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.jsonbean.TradieRerocd;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.view.BaseActivity;

import java.sql.Timestamp;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillActivity extends BaseActivity implements View.OnClickListener {

	private PullToRefreshListView mPullListView;
	private BillRerocdAdpter mAdapter;
	private LinkedList<TradieRerocd> mListItems;

	private TextView txt_today_income;

	{
		mListItems = new LinkedList<TradieRerocd>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bill);
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initControl() {
		txt_back.setVisibility(View.VISIBLE);
		img_right.setVisibility(View.GONE);
		// The right-hand text view is looked up here and stored in the inherited field, then
		// labelled as the clear-records action that setListener wires to clearData.
		txt_right = (TextView) findViewById(R.id.txt_right);
		txt_right.setVisibility(View.VISIBLE);
		txt_right.setText("清空记录");

		// 设置当前标题
		txt_title.setText(getString(R.string.bill_list));
		txt_today_income = (TextView) findViewById(R.id.tv_income);

		// 初始化ListView控件
		this.mPullListView = (PullToRefreshListView) this
				.findViewById(R.id.pull_refresh_list);
		// Replaces the list built by the instance initializer before the adapter is created, so
		// the adapter and both callbacks share this instance.
		mListItems = new LinkedList<>();
		this.mAdapter = new BillRerocdAdpter(this.context, mListItems);
		this.mPullListView.setAdapter(this.mAdapter);
	}

	@Override
	protected void initView() {
		 txt_today_income.setText(String.format(getString(R.string.format_wealth), SystemConfig.MainUser.getTotalCoin()));
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		txt_back.setOnClickListener(this);
		txt_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			Utils.finish(this);
			break;
		case R.id.txt_right:
			clearData();
			break;
		}
	}

	protected void loadDataOnVisible() {

		RequestParams params = new RequestParams();

		getLoadingDialog().show();

		netClient.post(HttpAction.BillFind, params,

				new HttpResponseCallback() {

					@Override
					public void onResponseSuccess(JSONObject data) {

						Gson gson = new GsonBuilder()
								.registerTypeAdapter(Timestamp.class,
										new TimestampTypeAdapter())
								.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
								.create();
						// Cleared before parsing so each load shows only the latest records rather
						// than appending to old ones.
						mListItems.clear();

                        try{
							// Each element is parsed on its own from its string form, and null
							// results are skipped. A JSONException, such as a missing list key,
							// stops parsing and keeps the records read so far.
							JSONArray dataList = data.getJSONArray("list");

							int len = dataList.length();

							for(int i = 0; i < len;i++)
							{
								TradieRerocd one = gson.fromJson(dataList.getString(i), TradieRerocd.class);
								if(one != null)
								{
									mListItems.add(one);
								}
							}
                        }
                        catch (JSONException ex)
                        {
                            ex.printStackTrace();
                        }

						mAdapter.notifyDataSetChanged();
						getLoadingDialog().dismiss();
					}

					@Override
					public void onResponseFailure(String errorCode, String info) {
						getLoadingDialog().dismiss();
						Utils.showShortToast(getBaseContext(), "提示：" + info);
					}
				});
	}

	private void clearData() {

		RequestParams params = new RequestParams();

		getLoadingDialog().show();

		netClient.post(HttpAction.BillClear, params,

				new HttpResponseCallback() {

					@Override
					public void onResponseSuccess(JSONObject data) {

						// The local list is emptied only after the server confirms; on failure the
						// records stay and the reason is shown in a toast.
						mListItems.clear();

						mAdapter.notifyDataSetChanged();
						getLoadingDialog().dismiss();
					}

					@Override
					public void onResponseFailure(String errorCode, String info) {

						getLoadingDialog().dismiss();
						Utils.showShortToast(getBaseContext(), "提示：" + info);
					}
				});
	}
}
