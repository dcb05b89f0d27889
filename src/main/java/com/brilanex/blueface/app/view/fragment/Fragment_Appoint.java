/*
 * Shows a pageable list of appointments fetched from the server and lets the user publish a new
 * one or respond to an existing one. onCreateView builds the view once and runs a fixed order:
 * initDatas creates the item list and price tables, initControl hands that same list to the
 * adapter, setOnListener wires the controls, and loadNew fetches page one. The loadNew, loadMost,
 * publicAppoint and respondAppoint requests all go through one NetClient, and their callbacks
 * change the shared list and then refresh the adapter and the empty-state text. Publishing uses a
 * popup whose price spinner indexes into priceValues or priceVoiceValues.
 */
package com.brilanex.blueface.app.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.example.zhouwei.library.CustomPopWindow;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.MainActivity;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.adpter.AppointAdapter;
import com.brilanex.blueface.app.adpter.TimestampTypeAdapter;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.jsonbean.AppointInfo;
import com.brilanex.blueface.app.jsonbean.User;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.net.http.NetClient;
import com.brilanex.blueface.app.view.activity.ChatActivity;
import com.brilanex.blueface.app.view.activity.CustomAlertDialog;
import com.brilanex.blueface.app.view.activity.FindBoyActivity;
import com.brilanex.blueface.app.view.activity.InviteActivity;
import com.brilanex.blueface.app.view.activity.PayActivity;
import com.brilanex.blueface.app.view.activity.TaskActivity;
import com.brilanex.blueface.app.view.activity.VerifyActivity;
import com.brilanex.blueface.app.view.activity.WebViewActivity;
import com.brilanex.blueface.app.view.dialog.JumpActivityDialog;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the appointment page; it is also its own click listener for the header and shortcut
 * views.
 */
public class Fragment_Appoint extends Fragment implements OnClickListener {

	private Activity ctx;
	private MainActivity mainActivity;
	private View layout;

	/**
	 * Backing list shared by reference with mAdapter, so every change must be followed by
	 * notifyDataSetChanged.
	 */
	private LinkedList<AppointInfo> mListItems;
	private AppointAdapter mAdapter;
	
	NetClient netClient;

	private TextView txt_title;
	private TextView txt_right;
	private ImageView img_right;
	private CustomPopWindow popWindow;

	private PullToRefreshListView pullListView;
	private TextView txt_NoConent;

	/**
	 * Video prices offered in the publish popup; priceTitle holds the formatted label for each
	 * entry at the same index.
	 */
	private List<Integer> priceValues = new ArrayList<Integer>();
	private List<String> priceTitle = new ArrayList<String>();
	
	/**
	 * Fixed voice-chat prices; priceTitleVioce holds their labels at matching indexes, so a
	 * spinner position maps straight to a price.
	 */
	private int[] priceVoiceValues = new int[] { 100, 199, 299  };
	private List<String> priceTitleVioce = new ArrayList<String>();
	
	
	private List<String> serviceType = new ArrayList<String>();

	private int pageSize = 10;
	/**
	 * Last page merged into the list; it starts at 0, is reset to 1 by a successful loadNew, and
	 * rises only when loadMost gets a non-empty page.
	 */
	private int curPage;

	/**
	 * Public static flag checked in onResume: when true it is cleared and the first page is
	 * reloaded.
	 */
	public static boolean isNewDone = false;
	/**
	 * Request code for the non-VIP alert; a RESULT_OK reply opens PayActivity in onActivityResult.
	 */
	private static final int RECODE_GOJUMP = 0x1d;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated layout is kept across view recreation, so setup and the first load run only
		// on the first call.
		if (layout == null) {
			ctx = getActivity();
			// mainActivity stays null when the host is another activity; the back button relies on
			// it.
			if (getActivity() instanceof MainActivity)
				mainActivity = (MainActivity) getActivity();
			netClient = new NetClient(ctx);
			layout = ctx.getLayoutInflater().inflate(R.layout.fragment_appoint,
					null);
			// Order matters: initControl passes mListItems to the adapter, so initDatas must
			// create it first, and setOnListener uses views and the adapter found in initControl.
			initDatas();
			initControl();
			initViews();
			setOnListener();
			loadNew();
		} else {
			// A reused layout may still be attached to its old container and must be detached
			// before it is returned for reattachment.
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null)
				parent.removeView(layout);
		}
		return layout;
	}

	protected void initControl() {
		layout.findViewById(R.id.img_back).setOnClickListener(this);

		txt_right = (TextView) layout.findViewById(R.id.txt_right);
		img_right = (ImageView) layout.findViewById(R.id.img_right);

		img_right.setImageResource(R.drawable.ic_sex_male);
		// Users for whom isGirl() is true get the icon that opens FindBoyActivity. Everyone else,
		// including when no user is loaded, gets the text button that opens the publish popup.
		if (SystemConfig.MainUser != null
				&& SystemConfig.MainUser.isGirl()) {
			img_right.setVisibility(View.VISIBLE);
			txt_right.setVisibility(View.GONE);
		} else {
			img_right.setVisibility(View.GONE);
			txt_right.setVisibility(View.VISIBLE);
			txt_right.setText(R.string.appoint_send);

			txt_right.setOnClickListener(this);
		}

		txt_title = (TextView) layout.findViewById(R.id.txt_title);
		txt_title.setText(R.string.appoint_title);

		pullListView = (PullToRefreshListView) layout
				.findViewById(R.id.pull_refresh_list);
		mAdapter = new AppointAdapter(ctx, mListItems);
		pullListView.setAdapter(mAdapter);
		txt_NoConent = (TextView) layout.findViewById(R.id.tv_nocontent);
	}

	private void initViews() {
		setEmptyTip();
	}

	/**
	 * Shows the "no content" text when the list is null or empty and hides it otherwise.
	 */
	private void setEmptyTip() {
		if (mListItems != null && mListItems.size() != 0) {
			txt_NoConent.setVisibility(View.GONE);
		} else {
			txt_NoConent.setVisibility(View.VISIBLE);
			txt_NoConent.setText(R.string.no_content);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isNewDone) {
			isNewDone = false;
			loadNew();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RECODE_GOJUMP with RESULT_OK has an effect: the user accepted the VIP prompt, so
		// the payment screen opens.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case RECODE_GOJUMP:
				Utils.start_Activity(ctx, PayActivity.class);
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds the price tables once per layout. It runs only from the first onCreateView, and the
	 * title lists are appended to, not cleared.
	 */
	private void initDatas() {
		mListItems = new LinkedList<AppointInfo>();
		priceValues.clear();
		
		User user = SystemConfig.MainUser;
		
		// With a server range such as [50, 100, 200], a VIP gets [50, 100, 200] and a non-VIP
		// (vipId 0) gets [100, 200].
		if(user!=null && user.getAppointmentOrderPriceRange()!=null && user.getAppointmentOrderPriceRange().length>0)
		{
			// the first (lowest) price is only offered to VIP users
			if(user.getVipId()!=0)
				priceValues.add(user.getAppointmentOrderPriceRange()[0]);
			for(int i=1; i<user.getAppointmentOrderPriceRange().length; i++){
				priceValues.add(user.getAppointmentOrderPriceRange()[i]);
			}
		}
		else
		{
			// Fallback table: a VIP gets 50 plus the six fixed values, seven entries in all; a
			// non-VIP or a missing user gets the six starting at 100.
			if(user != null && SystemConfig.MainUser.getVipId()!=0)
				priceValues.add(50);
			priceValues.add(100);
			priceValues.add(200);
			priceValues.add(299);
			priceValues.add(399);
			priceValues.add(500);
			priceValues.add(666);
		}
		
		// Each value goes through the same format resource, so priceTitle stays index-aligned with
		// priceValues.
		String format = getString(R.string.format_price);
		int len = priceValues.size();
		for (int i = 0; i < len; i++) {
			priceTitle.add(String.format(format, priceValues.get(i)));
		}
		
		len = priceVoiceValues.length;
		for (int i = 0; i < len; i++) {
			priceTitleVioce.add(String.format(format, priceVoiceValues[i]));
		}
		
		serviceType.add("视频聊天");
		serviceType.add("语音聊天");
		
	}

	private void setOnListener() {

		layout.findViewById(R.id.view_invite).setOnClickListener(this);
		layout.findViewById(R.id.view_promise).setOnClickListener(this);
		layout.findViewById(R.id.view_task).setOnClickListener(this);
		layout.findViewById(R.id.rl_top_tip).setOnClickListener(this);
		img_right.setOnClickListener(this);
		// A pull down reloads page one and replaces the list; a pull up appends the next page.
		pullListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadNew();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMost();
			}

		});
		pullListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.w("onItemClick", "XXXXX");
			}
		});

		// The adapter calls this from a row's respond control, whose tag carries the appointment
		// id as a String.
		mAdapter.setOnRespondClick(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Users who still need identity verification are sent to VerifyActivity and send
				// no request.
				if(SystemConfig.MainUser.isNeedIden())
				{
					JumpActivityDialog dialog = new JumpActivityDialog(Fragment_Appoint.this.getActivity(), getString(R.string.verify_jump), null,
							VerifyActivity.class);
					dialog.setSubTitle(getString(R.string.verify_jump_sub));
					dialog.show();
				}
				else
				{
					String appointId = (String) v.getTag();
					respondAppoint(appointId);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			mainActivity.switchPage(MainActivity.PAGE_HOME);
			break;
		case R.id.btn_ask:
			Utils.start_Activity(ctx, ChatActivity.class);
			break;
		case R.id.img_right:
			Utils.start_Activity(ctx, FindBoyActivity.class);
			break;
		case R.id.rl_top_tip:
			// Starts a refresh as if the list had been pulled, which reloads the first page.
			pullListView.setRefreshing();
			break;
		case R.id.txt_right:{
			View contentView = LayoutInflater.from(ctx).inflate(
					R.layout.dialog_send_appoint, null);
			handleLogic(contentView);
			
			// The popup darkens the background, closes on an outside touch, and is anchored to the
			// bottom of the host activity's main view.
			popWindow = new CustomPopWindow.PopupWindowBuilder(ctx)
					.setView(contentView)
					.enableBackgroundDark(true)
					.setBgDarkAlpha(0.7f)
					.size(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)// 显示大小
					.setFocusable(true)
					.setOutsideTouchable(true)
					.create();// 创建PopWindow
			
			popWindow.showAtLocation(ctx.findViewById(R.id.main),
					Gravity.BOTTOM, 0, 0);
			
		}break;
		case R.id.view_invite:
			Utils.start_Activity(getActivity(), InviteActivity.class);
			break;
		case R.id.view_promise:
			Utils.start_Activity(getActivity(), WebViewActivity.class,
					new BasicNameValuePair("URL",
							"http://www.app.example/staticResource/rule/zhongxin.html"),
					new BasicNameValuePair("Title", "活动中心"));
			break;
		case R.id.view_task:
			
			Utils.start_Activity(getActivity(), TaskActivity.class);
			break;
		}
	}

	/**
	 * Wires the publish popup. The radio buttons swap the spinner between the video and voice
	 * adapters. The publish button reads back the checked type and the spinner position to pick
	 * the matching price.
	 */
	private void handleLogic(final View contentView) {
		
		final Spinner  spinner=(Spinner) contentView.findViewById(R.id.sp_price);
		
		final ArrayAdapter<String> videoPriceAdapter = new ArrayAdapter<String>(ctx, R.layout.simple_spinner_item, priceTitle);
		final ArrayAdapter<String> voicePriceAdapter = new ArrayAdapter<String>(ctx, R.layout.simple_spinner_item, priceTitleVioce);
		
		videoPriceAdapter.setDropDownViewResource(R.layout.my_drop_down_item);
		voicePriceAdapter.setDropDownViewResource(R.layout.my_drop_down_item);
		spinner.setAdapter(videoPriceAdapter);	
		
		OnClickListener lis = new OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (v.getId()) {
				case R.id.btn_public:
				{
					boolean isVideo = ((RadioButton)contentView.findViewById(R.id.bt_type1)).isChecked();
					int selectIndex = ((Spinner)contentView.findViewById(R.id.sp_price)).getSelectedItemPosition();
					int pirce;
					// The spinner position indexes the same table its adapter was built from, so
					// for voice it is always 0 to 2.
					if(isVideo)
						pirce = priceValues.get(selectIndex);
					else
						pirce = priceVoiceValues[selectIndex];
					
					// If the balance is below the price, a dialog leads to PayActivity and the
					// popup stays open with nothing sent.
					if(SystemConfig.MainUser.getTotalCoin() < pirce)
					{
						JumpActivityDialog dialog = new JumpActivityDialog(ctx, getString(R.string.tip_money_leak), getString(R.string.opr_bug),
								PayActivity.class);
						dialog.show();
						return;
					}
				
					boolean isAnonymity = ((ToggleButton)contentView.findViewById(R.id.tb_anonymity)).isChecked();
					boolean isLimitCity= ((ToggleButton)contentView.findViewById(R.id.tb_city)).isChecked();
					publicAppoint(pirce, isVideo, isAnonymity, isLimitCity, false);
					popWindow.dissmiss();
					break;
				}
				case R.id.iv_down:
					popWindow.dissmiss();
					break;
				case R.id.bt_type1:
					spinner.setAdapter(videoPriceAdapter);
					break;
				case R.id.bt_type2:
					spinner.setAdapter(voicePriceAdapter);
					break;
				case R.id.tb_anonymity:{
					// Non-VIP users cannot keep this toggle on: it is unchecked again and the VIP
					// alert opens with RECODE_GOJUMP.
					if(SystemConfig.MainUser.getVipId()==0)
					{
						startActivityForResult(new Intent(ctx, CustomAlertDialog.class)
								.putExtra("titleIsCancel", true)
								.putExtra(
										"msg",
										getString(R.string.album_del_comment_ask_novip))
							.putExtra("cancel", true), RECODE_GOJUMP);
						((ToggleButton)contentView.findViewById(R.id.tb_anonymity)).setChecked(false);
					}
				}break;
				case R.id.tb_city:{
					if(SystemConfig.MainUser.getVipId()==0)
					{
						startActivityForResult(new Intent(ctx, CustomAlertDialog.class)
								.putExtra("titleIsCancel", true)
								.putExtra(
										"msg",
										getString(R.string.album_del_comment_ask_novip))
							.putExtra("cancel", true), RECODE_GOJUMP);
						((ToggleButton)contentView.findViewById(R.id.tb_city)).setChecked(false);
					}
				}break;
				default:
					break;
				}
			}
		};

		contentView.findViewById(R.id.btn_public).setOnClickListener(lis);
		contentView.findViewById(R.id.iv_down).setOnClickListener(lis);
		contentView.findViewById(R.id.bt_type1).setOnClickListener(lis);
		contentView.findViewById(R.id.bt_type2).setOnClickListener(lis);
		contentView.findViewById(R.id.tb_city).setOnClickListener(lis);
		contentView.findViewById(R.id.tb_anonymity).setOnClickListener(lis);

	}

	/**
	 * Parses each element of the "list" array with a Gson that handles Timestamp fields. If a
	 * JSONException occurs, the items parsed so far are returned; a missing "list" gives an empty
	 * result.
	 */
	private List<AppointInfo> readAppointInfoFromJson(JSONObject data)
	{
		Gson gson = new GsonBuilder()
				.registerTypeAdapter(Timestamp.class,
						new TimestampTypeAdapter())
				.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
		List<AppointInfo> newList = new ArrayList<AppointInfo>();
		try {
			JSONArray appointList = data.getJSONArray("list");
			int len = appointList.length();
			for (int i = 0; i < len; i++) {
				AppointInfo appoint = gson.fromJson(appointList.get(i).toString(),
						AppointInfo.class);
				newList.add(appoint);
			}
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		return newList;
	}
	/**
	 * Requests page curPage + 1 and appends it. An empty page leaves curPage unchanged, so the
	 * next pull asks for the same page again.
	 */
	private void loadMost() {
		RequestParams params = new RequestParams();
		params.put("pageNum", curPage + 1);
		params.put("pageSize", pageSize);
		netClient.post(HttpAction.AppointRead,
				params, new HttpResponseCallback() {

					@Override
					public void onResponseSuccess(JSONObject data) {
						List<AppointInfo> newList = readAppointInfoFromJson(data);
							mListItems.addAll(newList);
						mAdapter.notifyDataSetChanged();
						pullListView.onRefreshComplete();
						setEmptyTip();

						if (newList.size() == 0)
							Utils.showShortToast(ctx, "暂时没有新的数据");
						else
							curPage++;
					}

					@Override
					public void onResponseFailure(String errorCode, String info) {
						// On failure, the error goes in the empty-state text only when there is
						// nothing to show; otherwise a toast keeps the list visible.
						if (mListItems.size() == 0){
							txt_NoConent.setVisibility(View.VISIBLE);
							txt_NoConent.setText(R.string.tip_load_err);
						}
						else
							Utils.showShortToast(ctx, "提示：" + info);
						pullListView.onRefreshComplete();
					}

					@Override
					public void onTimeOut() {
						pullListView.onRefreshComplete();
						// A timeout always shows the timeout text, even when the list already has
						// items.
						txt_NoConent.setVisibility(View.VISIBLE);
						txt_NoConent.setText(R.string.tip_load_time_out);
					}

				});
	}

	private void loadNew() {
		RequestParams params = new RequestParams();
		params.put("pageNum", 1);
		params.put("pageSize", pageSize);
		netClient.post(HttpAction.AppointRead,
				params, new HttpResponseCallback() {

					@Override
					public void onResponseSuccess(JSONObject data) {
						List<AppointInfo> newList = readAppointInfoFromJson(data);
							// Page one replaces the whole list rather than merging with it, and
							// the page counter restarts at 1.
							mListItems.clear();
							mListItems.addAll(0, newList);
							
							curPage = 1;
							mAdapter.notifyDataSetChanged();
						pullListView.onRefreshComplete();
						setEmptyTip();

						if (newList.size() == 0)
							Utils.showShortToast(ctx, "暂时没有新的数据");
					}

					@Override
					public void onResponseFailure(String errorCode, String info) {
						if (mListItems.size() == 0){
							txt_NoConent.setVisibility(View.VISIBLE);
							txt_NoConent.setText(R.string.tip_load_err);
						}
						else
							Utils.showShortToast(ctx, "提示：" + info);
						pullListView.onRefreshComplete();
					}

					@Override
					public void onTimeOut() {
						pullListView.onRefreshComplete();
						txt_NoConent.setVisibility(View.VISIBLE);
						txt_NoConent.setText(R.string.tip_load_time_out);
					}
				});
	}

	/**
	 * Sends the new appointment's price and flags, where true is sent as "1" for the anonymity,
	 * city and isLong flags. The only caller always passes isLong as false.
	 */
	private void publicAppoint(int price, boolean isVideo, boolean isAnonymity, boolean isLimitCity, boolean isLong) {
		RequestParams params = new RequestParams();
		params.put("price", price);
		params.put("isVideo", isVideo?"0":"1");
		params.put("isAnonymity", isAnonymity?"1":"0");
		params.put("isLimitCity", isLimitCity?"1":"0");
		params.put("isLong", isLong?"1":"0");
		netClient.post(
				HttpAction.AppointCreate,
				params, new HttpResponseCallback() {

					@Override
					public void onResponseSuccess(JSONObject data) {
						mAdapter.notifyDataSetChanged();
						pullListView.onRefreshComplete();
						setEmptyTip();

						// After a successful create, the first page is reloaded so the new
						// appointment appears.
						loadNew();

					}

					@Override
					public void onResponseFailure(String errorCode, String info) {
						if (mListItems.size() == 0){
							txt_NoConent.setVisibility(View.VISIBLE);
							txt_NoConent.setText(R.string.tip_load_err);
						}
						else
							Utils.showShortToast(ctx, "提示：" + info);
						pullListView.onRefreshComplete();
					}

					@Override
					public void onTimeOut() {
						pullListView.onRefreshComplete();
						txt_NoConent.setVisibility(View.VISIBLE);
						txt_NoConent.setText(R.string.tip_load_time_out);
					}

				});
	}
	
	private void respondAppoint(final String appointId) {
		
		RequestParams params = new RequestParams();
		params.put("orderId", appointId);
		netClient.post(
				HttpAction.AppointRespond,
				params, new HttpResponseCallback() {

					@Override
					public void onResponseSuccess(JSONObject data) {
						
						// Only the local item is marked as responded instead of reloading. If the
						// id is no longer in the list, only the views refresh.
						AppointInfo info = findAppoint(appointId);
						if (info != null)
							info.setIsResponse("Y");
						mAdapter.notifyDataSetChanged();
						pullListView.onRefreshComplete();
						setEmptyTip();

					}

					@Override
					public void onResponseFailure(String errorCode, String info) {
						if (mListItems.size() == 0){
							txt_NoConent.setVisibility(View.VISIBLE);
							txt_NoConent.setText(R.string.tip_load_err);
						}
						else
							Utils.showShortToast(ctx, "提示：" + info);
						pullListView.onRefreshComplete();
					}

					@Override
					public void onTimeOut() {
						pullListView.onRefreshComplete();
						txt_NoConent.setVisibility(View.VISIBLE);
						txt_NoConent.setText(R.string.tip_load_time_out);
					}

				});
	}
	
	/**
	 * Returns the first item whose id matches ignoring case, or null if none matches.
	 */
	private AppointInfo findAppoint(String id) {
		for(AppointInfo info : mListItems){if(info.getId().equalsIgnoreCase(id))return info;}return null;
	}

	
}
