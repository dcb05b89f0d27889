/*
 * Nickname editing screen: the field starts with the current user's nickname, and a TextChange
 * watcher enables the 确认 action only for 1 to 15 characters. Saving posts the trimmed text to the
 * base-info endpoint. On success the same trimmed text is written into SystemConfig.MainUser and
 * the screen finishes. On failure the loading dialog closes and the server message is shown.
 */
package com.brilanex.blueface.app.view.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.common.UIUtils;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.jsonbean.User;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.view.BaseActivity;

import org.json.JSONObject;

/**
 *<pre>
 *  修改用户昵称
 * </pre>
 */
public class RenameActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_name;
	/**
	 * Right-hand title action used as the confirm button; its enabled state is the length gate for
	 * saving.
	 */
	private TextView txt_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_rename);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initControl() {
		txt_right = (TextView)findViewById(R.id.txt_right);
		txt_right.setText(getString(R.string.opr_confirm));
		txt_right.setVisibility(View.VISIBLE);
		et_name = (EditText)findViewById(R.id.et_name);
	}

	@Override
	protected void initView() {
		User user = SystemConfig.MainUser;
		// Requires SystemConfig.MainUser to be set.
		if (user.getNickName() != null)
			et_name.setText(user.getNickName());
		else {
			et_name.setText("");
			et_name.setHint(getString(R.string.setting_none));
			// TextChange is added only later, in setListener, so the empty field disables 确认 here.
			UIUtils.setViewEnabled(context, txt_right, false);
		}
	}

	@Override
	protected void setListener() {
		txt_back.setOnClickListener(this);
		txt_right.setOnClickListener(this);
		findViewById(R.id.iv_clear).setOnClickListener(this);
		et_name.addTextChangedListener(new TextChange());
		et_name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				switch (actionId) {
				// IME_NULL only warns, and returning true below consumes every editor action.
				case EditorInfo.IME_NULL: {
					showLongToast("不能输入为空");
					break;
				}
				case EditorInfo.IME_ACTION_DONE: {
					// The done key saves only what 确认 would: TextChange disables it outside 1 to 15 characters.
					if (txt_right.isEnabled())
						saveNickName();
					break;
				}
				}
				return true;
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.img_back:
			Utils.finish(this);
			break;
		case R.id.txt_right:
			saveNickName();
			break;
		case R.id.iv_clear:
			// Clearing fires TextChange, which disables confirm because the length drops to 0.
			et_name.setText("");
			break;
		}
	}
	
	private void saveNickName() {
		hideKeyboard();
		RequestParams params = new RequestParams();  
		// Trimming happens only here, while the 1 to 15 gate counts raw characters. So " Tom " (5
		// characters) passes the gate and sends "Tom".
		params.put("nickName", et_name.getText().toString().trim());
		getLoadingDialog().show();
		netClient.post(HttpAction.UpataBaseInfo,
				params,
				new HttpResponseCallback() {
					@Override
					public void onResponseSuccess(JSONObject data) {
						// The field is read again when the response arrives, so this stores
						// whatever the field holds at that moment.
						SystemConfig.MainUser.setNickName(et_name.getText().toString().trim());
						Utils.finish(RenameActivity.this);
					}
					
					@Override
					public void onResponseFailure(String errorCode, String info) {
						dismissLoadingDialog();
						Utils.showShortToast(getBaseContext(), "提示：" + info);
					}
				});
	}

	// 实现文本框改变监听
	class TextChange implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence cs, int start, int before,
				int count) {
			// Disabled for 0 or more than 15 characters: 15 characters enable the action, and 16
			// disable it.
			boolean isNotEnable = false;
			if (et_name.getText().length() < 1
					|| et_name.getText().length() > 15) {
				isNotEnable = true;
			}
			UIUtils.setViewEnabled(context, txt_right, !isNotEnable);
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
}
