/*
 * Shows the signed-in user's VIP status and lets a VIP user switch privacy-hiding options on or
 * off. The greeting and expiry line come from the cached user in SystemConfig. They are rebuilt on
 * each resume after creation. Toggle states and the remaining days of other VIP levels are fetched
 * from the server when the screen becomes visible for a VIP user. A toggle click is checked
 * against the user's level with VipUtils.testPermission, then sent as one key set to 1 or 0, and
 * the toggle is flipped back if that request fails or times out.
 */
package com.brilanex.blueface.app.view.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.common.VipUtils;
import com.brilanex.blueface.app.jsonbean.VipHideSetting;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.view.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VipActivity extends BaseActivity implements View.OnClickListener {
	private TextView txt_hello, txt_time1, txt_vip2, txt_time2, txt_vip3,
			txt_time3;
	private RelativeLayout rl_vip2, rl_vip3;
	private LinearLayout ll_root;
	/**
	 * Maps each VIP id to its remaining days. It is rebuilt from the server's effectTime object on
	 * each successful settings load and stays null until the first one.
	 */
	private Map<Integer, Integer> dayMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		setContentView(R.layout.activity_vip_self);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void initControl() {

		txt_title.setText(R.string.vip_btn);

		txt_hello = (TextView) findViewById(R.id.tv_hello);
		txt_time1 = (TextView) findViewById(R.id.tv_deadline1);

		rl_vip2 = (RelativeLayout) findViewById(R.id.rl_vip2);
		txt_vip2 = (TextView) findViewById(R.id.tv_vip2);
		txt_time2 = (TextView) findViewById(R.id.tv_deadline2);

		rl_vip3 = (RelativeLayout) findViewById(R.id.rl_vip3);
		txt_vip3 = (TextView) findViewById(R.id.tv_vip3);
		txt_time3 = (TextView) findViewById(R.id.tv_deadline3);

		// Both extra-level rows stay hidden until a settings load finds paused levels to show.
		rl_vip2.setVisibility(View.GONE);
		rl_vip3.setVisibility(View.GONE);
		
		
		
		ll_root = (LinearLayout) findViewById(R.id.layout_info);
		// 添加权限显示
		if (SystemConfig.MainUser.isGirl()) {
			View view_privilege = LayoutInflater.from(context).inflate(
					R.layout.view_privilege_vip_girl, null);
			ll_root.addView(view_privilege);
		} else {
			View view_privilege = LayoutInflater.from(context).inflate(
					R.layout.view_privilege_vip, null);
			ll_root.addView(view_privilege);
		}

		// Every toggle in the inflated tree starts visible and unchecked, so non-VIP users and a
		// failed settings load show all options off.
		setAllButtonState(ll_root, View.VISIBLE);
		setAllButtonDisenbe(ll_root);
	}

	@Override
	protected void initView() {
		int curVip = SystemConfig.MainUser.getVipId();
		// Id 0 means no VIP level. Any other id gets a named greeting and an expiry line.
		if (curVip != 0) {
			 String vipName = VipUtils.getVipName(context, curVip);
			 String info = String.format(getString(R.string.vip_is_vip),vipName);
			 SpannableStringBuilder builder = new SpannableStringBuilder(info);
			 ForegroundColorSpan yellowSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary));
			 // The highlight starts at character 3 and covers the name's length, so it relies on
			 // the greeting template placing the name at index 3. For example, a 4-character name
			 // colours characters 3 to 6, since the end index 7 is exclusive.
			 builder.setSpan(yellowSpan, 3,  3+vipName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);			 
			 txt_hello.setText(builder);
			 txt_time1.setVisibility(View.VISIBLE);
			 SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			 // The expiry time is formatted as year/month/day with 24-hour time before being put
			 // into the deadline template.
			 String deadlin = String.format(getString(R.string.format_deadline), sdf.format(SystemConfig.MainUser.getVipEffectTime()));
			 txt_time1.setText(deadlin);
		} else {
			txt_hello.setText(R.string.vip_no_vip);
			txt_time1.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs only once creation has finished, so the greeting picks up a VIP change made while
		// this screen was in the background.
		if (isCreateDone) {
			initView();
		}
	}

	@Override
	protected void setListener() {
		txt_back.setOnClickListener(this);
		findViewById(R.id.btn_buy_money).setOnClickListener(this);
		findViewById(R.id.btn_buy_point).setOnClickListener(this);
		// The toggles live inside ll_root, so this relies on initControl having set ll_root and
		// inflated the privilege layout first.
		setAllButtonLinster(ll_root);
	}

	@Override
	public void onClick(View v) {
		int curVip = SystemConfig.MainUser.getVipId();
		// -1 marks a click that is not a setting toggle. Only the seven toggle cases set a code,
		// so the ToggleButton cast below is reached only for them.
		int oprId = -1;
		switch (v.getId()) {
		case R.id.tb_hide_watch: 
		     oprId = 101;
			break;
		case R.id.tb_hide_city:
			oprId = 3;
			break;	
		case R.id.tb_hide_money:
			oprId = 1;
			break;	
		case R.id.tb_hide_send_gift:
			oprId = 1002;
			break;		
		case R.id.tb_hide_rece_gift: 
			oprId = 1003;
			break;
		case R.id.tb_hide_rank: 
			oprId = 1001;
			break;
		case R.id.tb_hide_visitor:
			oprId = 2;
			break;			
		case R.id.btn_buy_money:
			Utils.start_Activity(context, PayActivity.class);
			break;
		case R.id.btn_buy_point:
			Utils.start_Activity(context, PointShopActivity.class);
			break;
		case R.id.img_back:
			Utils.finish(this);
			break;
		}
		if(oprId !=-1)
		{
			// If allowed, the toggle has already changed state on click, and that new state is
			// what gets sent. If not allowed, the toggle is forced back to unchecked.
			if(VipUtils.testPermission(curVip, oprId))
			{
				sendVipOff((ToggleButton)v,oprId);
			}
			else
			{
				((ToggleButton)v).setChecked(false);
				askJumpToPay();
			}
		}
	}
	
	

	@Override
	protected void loadDataOnVisible() {		
		// Only VIP users fetch settings. Other users keep the all-unchecked state set in
		// initControl.
		if (SystemConfig.MainUser.getVipId() != 0) {
			readVipSetting();
		}
	}

	/**
	 * Copies each hide flag from the server setting onto its toggle. setChecked does not fire the
	 * click listener, so no requests are sent from here.
	 */
	private void updataSetting(VipHideSetting setting) {
		((ToggleButton) findViewById(R.id.tb_hide_city)).setChecked(setting.isHideCity());
		((ToggleButton) findViewById(R.id.tb_hide_watch)).setChecked(setting.isHideProtect());
		((ToggleButton) findViewById(R.id.tb_hide_money)).setChecked(setting.isHideCoin());
		((ToggleButton) findViewById(R.id.tb_hide_send_gift)).setChecked(setting.isHideSendPresent());
		((ToggleButton) findViewById(R.id.tb_hide_rece_gift)).setChecked(setting.isHideReceivePresent());
		((ToggleButton) findViewById(R.id.tb_hide_visitor)).setChecked(setting.isHideWhoLookMe());
		((ToggleButton) findViewById(R.id.tb_hide_rank)).setChecked(setting.isHideRank());
	}

	/**
	 * Fills at most two rows with levels the user holds but is not currently using. Both rows are
	 * hidden first, so a reload with fewer entries clears stale rows. Entries for the current id,
	 * or with zero or negative days, are skipped. The first match goes to row 2, the second to row
	 * 3, and later ones are dropped. Hashtable key order is not defined, so which level lands in
	 * which row can vary. Example: {1:0, 2:30, 3:10} with current id 1 shows levels 2 and 3.
	 */
	private void ShowOtherVip() {
		rl_vip2.setVisibility(View.GONE);
		rl_vip3.setVisibility(View.GONE);
		int count = 0;
		for (Integer vipId : dayMap.keySet()) {
			int day = dayMap.get(vipId);
			if (vipId != SystemConfig.MainUser.getVipId() && day > 0) {
				if (count == 0) {
					rl_vip2.setVisibility(View.VISIBLE);
					txt_vip2.setText(VipUtils.getVipName(context,vipId) + "(已暂停)");
					txt_time2.setText(String.format(getString(R.string.format_day),day));
				} else if (count == 1) {
					rl_vip3.setVisibility(View.VISIBLE);
					txt_vip3.setText(VipUtils.getVipName(context,vipId) + "(已暂停)");
					txt_time3.setText(String.format(getString(R.string.format_day),day));
				}
				count++;
			}
		}
	}
	
	private void askJumpToPay()
	{
		return;
	}

	private void readVipSetting() {
		RequestParams params = new RequestParams();
		getLoadingDialog(getString(R.string.tip_load_refresh)).show();
		netClient.post(HttpAction.VipLoadSetting, params,
				new HttpResponseCallback() {

					@Override
					public void onResponseSuccess(JSONObject data) {
						dismissLoadingDialog();
						Gson gson = new Gson();
						try {
							// hideSetting arrives as a JSON string, so Gson parses it separately
							// from the outer object.
							VipHideSetting hideSetting = gson.fromJson(
									data.getString("hideSetting"),
									VipHideSetting.class);
							updataSetting(hideSetting);
							JSONObject allVipData = data.getJSONObject("effectTime");
							// A fresh map is built on each load, so ids missing from this reply do
							// not linger.
							dayMap = new Hashtable<Integer, Integer>();
							Iterator<String> iterator = allVipData.keys();
							while (iterator.hasNext()) {
								String key = iterator.next();
								// Keys are VIP ids and values are day counts. Both are read as
								// text and parsed to int, e.g. "2":"30" becomes 2 → 30.
								String value = allVipData.getString(key);
								dayMap.put(Integer.parseInt(key),Integer.parseInt(value));
							}
							ShowOtherVip();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onResponseFailure(String errorCode, String info) {
						dismissLoadingDialog();
						Utils.showShortToast(context, "提示：" + info);
					}

					@Override
					protected void onTimeOut() {
						dismissLoadingDialog();
						Utils.showShortToast(context,
								getString(R.string.tip_setting_time_out));
					}
				});
	}

	/**
	 * Sends one hide flag, named by VipUtils.getPermissionName. When that name is empty, nothing
	 * is sent and the toggle keeps its clicked state.
	 */
	private void sendVipOff(final ToggleButton button, int opr) {
		String keyName = VipUtils.getPermissionName(opr);
		if(TextUtils.isEmpty(keyName))
			return;
		RequestParams params = new RequestParams();
		// Sends 1 for checked and 0 for unchecked, taken from the state after the click.
		params.put(keyName, button.isChecked() ? 1 : 0);
		getLoadingDialog(getString(R.string.tip_onsetting)).show();
		netClient.post(HttpAction.VipSetOff, params,
				new HttpResponseCallback() {

					@Override
					public void onResponseSuccess(JSONObject data) {
						dismissLoadingDialog();
						Utils.showShortToast(context,
								getString(R.string.tip_setting_done));
					}

					@Override
					public void onResponseFailure(String errorCode, String info) {
						dismissLoadingDialog();
						Utils.showShortToast(context, "提示：" + info);						
						// Restores the state from before the click, because the server rejected
						// the change.
						button.setChecked(!button.isChecked());
					}

					@Override
					protected void onTimeOut() {
						dismissLoadingDialog();
						Utils.showShortToast(context,
								getString(R.string.tip_setting_time_out));
						// Rolls the toggle back the same way on timeout.
						button.setChecked(!button.isChecked());
					}
				});

	}

	/**
	 * Walks the tree depth-first, descending into nested ViewGroups and applying the visibility
	 * only to ToggleButton leaves. A null root does nothing.
	 */
	private void setAllButtonState(ViewGroup v, int showCode) {
		if (v == null)
			return;
		int childCount = v.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View temp = v.getChildAt(i);
			if (temp instanceof ViewGroup) {
				setAllButtonState((ViewGroup) temp, showCode);
			} else if (temp instanceof ToggleButton) {
				temp.setVisibility(showCode);
			}
		}
	}

	/**
	 * Uses the same depth-first walk, attaching this activity as the click listener of every
	 * ToggleButton found.
	 */
	private void setAllButtonLinster(ViewGroup v) {
		if (v == null)
			return;
		int childCount = v.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View temp = v.getChildAt(i);
			if (temp instanceof ViewGroup) {
				setAllButtonLinster((ViewGroup) temp);
			} else if (temp instanceof ToggleButton) {
				temp.setOnClickListener(this);
			}
		}
	}

	/**
	 * Uses the same depth-first walk, unchecking every ToggleButton found.
	 */
	private void setAllButtonDisenbe(ViewGroup v) {
		if (v == null)
			return;
		int childCount = v.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View temp = v.getChildAt(i);
			if (temp instanceof ViewGroup) {
				setAllButtonDisenbe((ViewGroup) temp);
			} else if (temp instanceof ToggleButton) {
				((ToggleButton) temp).setChecked(false);
			}
		}
	}

}
