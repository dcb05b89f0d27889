/*
 * Phone-number login screen: it prefills the last saved account and sent password, enables the
 * login button only once both fields look usable, and posts the credentials to the login endpoint.
 * On success the parsed User becomes SystemConfig.MainUser, and its phone, token and sex are
 * stored through Utils.putValue along with the password that was sent. getChatserive then opens
 * the websocket and replaces this screen with MainActivity. Back, the back arrow and the register
 * button all leave by starting another activity and finishing this one. The text watcher is added
 * in setListener and removed in onDestroy, both through the same inputWatch instance.
 */
package com.brilanex.blueface.app.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.AppContext;
import com.brilanex.blueface.app.MainActivity;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.adpter.TimestampTypeAdapter;
import com.brilanex.blueface.app.common.DES;
import com.brilanex.blueface.app.common.StringUtil;
import com.brilanex.blueface.app.common.UIUtils;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.jsonbean.User;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.net.websocket.CommonResponse;
import com.brilanex.blueface.app.view.BaseActivity;
import com.brilanex.blueface.app.websocket.ErrorResponse;
import com.brilanex.blueface.app.websocket.Response;

import java.sql.Timestamp;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 *<pre>
 *  用户登录activity
 * </pre>
 */
public class PhoneLoginActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener
    {

    private Button btn_login;
    private Button btn_register;
    private EditText et_usertel;
    private EditText et_password;
    /**
     * One watcher serves both fields, so onDestroy can detach that single instance from each of
     * them.
     */
    private TextChange inputWatch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        isBindeServer = false;//不需要连接服务器
        // The layout is attached before super.onCreate runs, so anything the base class does with
        // the views during onCreate already finds them.
        setContentView(R.layout.activity_login_phone);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        Log.e(TAG, "onDestroy");
        // 释放对象
        et_usertel.removeTextChangedListener(inputWatch);
        et_password.removeTextChangedListener(inputWatch);
        inputWatch = null;

        super.onDestroy();
    }

   
    @Override
    protected void initData() {
    }

    @Override
    protected void initControl() {
    	txt_title = (TextView)findViewById(R.id.txt_title);
   	    txt_title.setText("登陆");
        btn_login = (Button) this.findViewById(R.id.btn_login);
        btn_register =(Button) this.findViewById(R.id.btn_qtlogin);
        et_usertel = (EditText) this.findViewById(R.id.et_usertel);
        et_password = (EditText) this.findViewById(R.id.et_password);
    }

    @Override
    protected void initView() {
        // The fields are prefilled only when a previous successful login saved an ID. The stored
        // PWD is the value that was sent, not what the user typed.
        String loginName = Utils.getValue(context, "loginID");
        if (!StringUtil.isNull(loginName)) {
            et_usertel.setText(loginName);
            String password = Utils.getValue(context, "PWD");
            et_password.setText(password);
            // The button state is checked again explicitly, since the watcher may not be attached
            // yet. This needs btn_login to have been found in initControl.
            testCanLogin();
        }
    }

    @Override
    protected void setListener() {
        this.findViewById(R.id.img_back).setOnClickListener(this);
        btn_login.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        findViewById(R.id.tv_wenti).setOnClickListener(this);
        // onDestroy sets inputWatch to null after detaching it.
        inputWatch = new TextChange();
        et_usertel.addTextChangedListener(inputWatch);
        et_password.addTextChangedListener(inputWatch);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login: {
                getLogin();
                break;
            }
            // btn_register is bound to R.id.btn_qtlogin; opening registration finishes this
            // screen.
            case R.id.btn_qtlogin: {
                Utils.start_Activity(this, RegisterActivity.class);
                finish();
                break;
            }
            case R.id.img_back: {
            	start_Activity(this, LoginActivity.class);
                Utils.finish(this);
                break;
            }
            // Opens the help page in WebViewActivity, passing the title and URL as name-value
            // pairs.
            case R.id.tv_wenti: {       	
            	Utils.start_Activity(this, WebViewActivity.class,
						new BasicNameValuePair("Title", "登陆问题"),
						new BasicNameValuePair("URL",
						"http://www.blueapp.example/staticResource/rule/denglu.html"));
            	break;
            }

        }
    }

    /**
     * 按键验证
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key-down returns to LoginActivity instead of simply closing, and returning true
        // stops the default back handling from also running. Other keys, and the key-up of back,
        // fall through to super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    start_Activity(this, LoginActivity.class);
                    Utils.finish(this);
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 实现文本框改变监听
     */
    class TextChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence cs, int start, int before,
                int count) {
            // Every edit in either field re-checks whether login may be enabled.
            testCanLogin();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_NULL only shows a hint and IME_ACTION_SEND logs in. Returning true consumes every
        // action, including the ones not handled here.
        switch (actionId) {
            case EditorInfo.IME_NULL: {
                showLongToast("需要输入用户ID或用户名");
                break;
            }
            case EditorInfo.IME_ACTION_SEND: {
                getLogin();
                break;
            }
        }
        return true;
    }
    
    private void getLogin() {
    	// Both values are trimmed, so surrounding spaces never reach the empty check or the
    	// server.
    	String userName = et_usertel.getText().toString().trim();
        String password = et_password.getText().toString().trim();
        getLoadingDialog("正在登录...").show();
        getLogin(userName, password);
    }

    // 测试登录按钮
    private void testCanLogin() {
        // Login is enabled only when the ID is non-empty and the password has at least 5
        // characters: a 4-character password leaves it disabled, and 5 enables it. These lengths
        // count untrimmed text.
        boolean isName = false;
        boolean isPWD = false;
        if (et_usertel.getText().length() > 0) {
            isName = true;
        }
        if (et_password.getText().length() > 4) {
            isPWD = true;
        }

        if (isName & isPWD) {
            UIUtils.setButtonEnabled(context, btn_login, true);
        } else {
            UIUtils.setButtonEnabled(context, btn_login, false);
        }
    }

    
    
    // 登录信息验证提交
    private void getLogin(final String userName, final String password) {
    	// If either value is empty after trimming, no request is made: the dialog is dismissed and
    	// a toast asks for both fields.
    	if(!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
    		RequestParams params = new RequestParams();  
    		// A password equal to the stored PWD is sent unchanged; anything else is digested with
    		// DES.md5Pwd. So editing the prefilled value sends the digest of the new text.
    		final String pwd = password.equals(Utils.getValue(context, "PWD")) ? password : DES.md5Pwd(password); // 预填的已是摘要
    		params.put("phoneNumber", userName);
    		params.put("password", pwd);
            getLoadingDialog("正在登录...").show();
    		netClient.post(HttpAction.Login, params, new HttpResponseCallback() {
    			@Override
    			public void onResponseSuccess(JSONObject data) {
    	            // LoginState is set before parsing, so it is already true even if the User
    	            // parse below throws.
    	            Utils.putBooleanValue(context, "LoginState", true);
    	           
    	            // Timestamp fields go through TimestampTypeAdapter; other dates are parsed
    	            // with the pattern that has milliseconds and a numeric zone.
    	            Gson gson = new GsonBuilder()
    	            .registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
    	            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
    	            .create();
    	            // This replaces the global current user that other screens read from
    	            // SystemConfig.
    	            SystemConfig.MainUser = gson.fromJson(data.toString(),
    	            		User.class);
    	            
    	            // loginID keeps the typed value. PWD keeps what was sent, which lets the next
    	            // prefill reuse it without digesting it again.
    	            Utils.putValue(context, "loginID", userName);
	                Utils.putValue(context, "phoneNumber", SystemConfig.MainUser.getPhoneNumber());
	                Utils.putValue(context, "PWD", pwd);
	                Utils.putValue(context, "tokenId", SystemConfig.MainUser.getTokenId());
	                Utils.putValue(context, "sex", SystemConfig.MainUser.getSex());
	                // QQToken and WXOpenId are blanked, so only the phone credentials stay stored.
	                Utils.putValue(context, "QQToken", "");
	                Utils.putValue(context, "WXOpenId", "");
	                // The loading dialog is not dismissed on success; getChatserive shows it with
	                // new text and then finishes the activity.
	                getChatserive(SystemConfig.MainUser.getPhoneNumber(), SystemConfig.MainUser.getTokenId());
    			}
    			
    			@Override
    			public void onResponseFailure(String errorCode, String info) {
    				dismissLoadingDialog();
    				Utils.showShortToast(getBaseContext(), "提示：" + info);
    			}
    			
    			@Override
    			public void onTimeOut() {
    				dismissLoadingDialog();
    				Utils.showShortToast(context, "登录失败，请重试");
    			}
    		});
    	}
    	else {
            dismissLoadingDialog();
            Utils.showLongToast(context, "请填写账号或密码！");
    	}
    }
    
    /**
	 * 连接聊天服务器
	 */
	 private void getChatserive(String phoneNumber, String userToken) {
	     // Starts the websocket through the application object, then moves to MainActivity without
	     // waiting for a connection result and finishes this screen.
	     getLoadingDialog("登录到聊天服务器...").show();
	     ((AppContext) getApplication()).initWebSocket(phoneNumber, userToken);
	     Intent intent = new Intent(context,
	     MainActivity.class);
	     this.startActivity(intent);
	     Utils.finish(this);
	 }
	 
	//连接成功回调报文处理
	@Override
	public void onMessageResponse(Response data) {
		// Assumes the response is a CommonResponse; the cast fails for any other Response type.
		showLongToast("登陆成功: " + ((CommonResponse)data).getResponseEntity().getResultMsg());
	}

	//连接失败回调信息处理
	@Override
	public void onSendMessageError(ErrorResponse error) {
	}
}
