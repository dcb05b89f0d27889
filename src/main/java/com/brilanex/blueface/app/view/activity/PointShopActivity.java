/*
 * Points-exchange screen: it lists the goods from DataConfig.getGoodInfoList(6) that match the
 * current user, shows the user's point balance, and lets one item be picked and exchanged after a
 * confirmation dialog. The picked item is held in selectGoods and lastSelect. Both are set first
 * to the top row, then by the adapter's select callback. btn_buy opens CustomAlertDialog for a
 * result. An OK result with REQUEST_CODE_SEND calls doExchange, which posts the goods id and
 * writes the returned balance into SystemConfig.MainUser and the balance label.
 */
package com.brilanex.blueface.app.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.DataConfig;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.adpter.PayItemAdapter;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.jsonbean.GoodInfo;
import com.brilanex.blueface.app.jsonbean.User;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.view.BaseActivity;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *<pre>
 *  礼物兑换页面
 * </pre>
 */
public class PointShopActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * This request code ties the confirmation dialog's result to doExchange.
	 */
	private static final int REQUEST_CODE_SEND = 1;

	private PullToRefreshListView mPullListView;
	private PayItemAdapter mAdapter;
	private TextView txt_money;
	private TextView txt_right;
	/**
	 * Backing list filled by initData and handed to PayItemAdapter in initControl; onDestroy
	 * empties it.
	 */
	private LinkedList<GoodInfo> mListItems = new LinkedList<GoodInfo>();
	/**
	 * Select button of the highlighted row, kept so the previous one can be unselected when
	 * another is picked.
	 */
	private Button lastSelect = null;
	private View lastSelectView;
	private GoodInfo selectGoods;
	private String goodId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_point_shop);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		selectGoods = null;
		mListItems.clear();
		super.onDestroy();
	}

	@Override
	protected void initData() {
		// Girls keep items with vipId 2, 3 or 4, and everyone else keeps only vipId 1; an item
		// with vipId 3, for example, shows only for a girl. This reads SystemConfig.MainUser
		// directly, so a current user must be set here.
		List<GoodInfo> subList = DataConfig.getInstance().getGoodInfoList(6);
		for (GoodInfo item : subList) {
			if (SystemConfig.MainUser.isGirl()) {
				if (item.getVipId() == 2 || item.getVipId() == 3 || item.getVipId() == 4) {
					mListItems.add(item);
				}
			} else {
				if (item.getVipId() == 1)
					mListItems.add(item);
			}
		}
	}

	@Override
	protected void initControl() {
		txt_right = (TextView)findViewById(R.id.txt_right);
		txt_right.setText(R.string.gift_look_record);
		// The record link gets its label but stays hidden; clicking it only shows a toast.
		txt_right.setVisibility(View.GONE);
		txt_title.setText(R.string.shop_point_title);
		txt_money = (TextView) findViewById(R.id.tv_money);
		TextView txt_desName = (TextView)findViewById(R.id.tv_money_title);
		txt_desName.setText(R.string.money_point);
		Button btn_bug = (Button)findViewById(R.id.btn_money_bug);
		btn_bug.setText(R.string.opr_get_point);
		mAdapter = new PayItemAdapter(context, mListItems);
		mPullListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullListView.setAdapter(mAdapter);
	}

	@Override
	protected void initView() {
		// Without a current user, the balance label keeps its layout text.
		User user = SystemConfig.MainUser;
		if (user == null)
			return;
		txt_money.setText(String.valueOf(user.getPoint()));
	}

	@Override
	protected void setListener() {
		txt_back.setOnClickListener(this);
		txt_right.setOnClickListener(this);
		findViewById(R.id.btn_buy).setOnClickListener(this);
		findViewById(R.id.btn_money_bug).setOnClickListener(this);
		mAdapter.setItemSelectListener(new PayItemAdapter.ItemSelectedCallback() {
			@Override
			public void onItemClicked(View view, int position) {
				// The row view's tag holds the goods id string, and the view itself is the select
				// Button.
				goodId = (String) view.getTag();
				if (lastSelect != null)
					lastSelect.setSelected(false);
				lastSelect = (Button) view;
				lastSelect.setSelected(true);
				// position indexes mListItems, so it must match the adapter's row order.
				selectGoods = mListItems.get(position);
			}
		});
		// Preselects the first item in the data now, and in the UI once the list has laid out.
		if (mListItems.size() > 0) {
			goodId = mListItems.get(0).getId();
			selectGoods = mListItems.get(0);
			// Posted so it runs after the current UI pass, when the list has created its rows. It
			// takes child 1 and expects that child's tag to be a PayItemAdapter.ViewHolder.
			mPullListView.post(new Runnable() {
		        @Override
		        public void run() {
		        	View view = mPullListView.getRefreshableView()
							.getChildAt(1);
		        	PayItemAdapter.ViewHolder viewHolder = (PayItemAdapter.ViewHolder) view.getTag();
		        	lastSelect = viewHolder.getBtn_select();
		        	lastSelect.setSelected(true);
				}
			});
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_buy: {
				if (selectGoods == null) {
					Utils.showShortToast(context, "未选择要兑换的商品");
					return;
				}
				// The confirm text is filled from the selected item's price and subject.
				String msg = String.format(getString(R.string.shop_point_exchange_ask),
						selectGoods.getPrice(), selectGoods.getSubject());
				startActivityForResult(new Intent(getBaseContext(),
		        CustomAlertDialog.class)
		        	.putExtra("titleIsCancel", true)
		        	.putExtra("msg", msg)
		        	.putExtra("cancel", true), REQUEST_CODE_SEND);
				break;
			}
			case R.id.btn_money_bug: {
				Utils.start_Activity(this, TaskActivity.class);
				break;
			}
			case R.id.img_back: {
				Utils.finish(context);
				break;
			}
			case R.id.txt_right: {
				Utils.showShortToast(context, "暂未实现");
				break;
			}
		}		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Only a confirmed dialog started by btn_buy triggers the exchange; cancelling does
	    // nothing.
	    if (resultCode == Activity.RESULT_OK 
	    		&& requestCode == REQUEST_CODE_SEND)
	        doExchange();
	}

	public void doExchange() {
		RequestParams params = new RequestParams();  
		params.put("goodsId", selectGoods.getId());
		// Each exchange is always for a single unit of selectGoods.
		params.put("num", 1);
		getLoadingDialog().show();
		netClient.post(HttpAction.PointExchange,
				params,
				new HttpResponseCallback() {
					@Override
					public void onResponseSuccess(JSONObject data) {
						try {
							// If the response lacks an int point, the old balance stays and the
							// success toast still shows.
							SystemConfig.MainUser.setPoint(data.getInt("point"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						getLoadingDialog().dismiss();
						txt_money.setText(String.valueOf(SystemConfig.MainUser.getPoint()));
						showShortToast("兑换成功");
					}
					
					@Override
					public void onResponseFailure(String errorCode, String info) {
						dismissLoadingDialog();
						Utils.showShortToast(getBaseContext(), "提示：" + info);
					}
				});
	}
}
