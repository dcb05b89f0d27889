/*
 * Runs the login screen for three kinds of login: phone number and password, QQ through the
 * Tencent SDK, and WeChat through the WeChat open SDK plus its HTTP endpoints. All three end in
 * the same server call to HttpAction.Login. A successful login turns the response into
 * SystemConfig.MainUser, saves tokens and profile values with Utils.putValue, and blanks the
 * stored keys of the other login methods. It then calls getChatserive, which starts the WebSocket
 * and opens MainActivity or FirstLoginActivity. When the server answers USER_NOT_EXISTS, the QQ
 * and WeChat paths fetch the provider's user profile and pass it to RegisterActivity instead.
 * WeChat steps are chained through WXLoginHandler messages, and the authorization step resumes
 * when the "authlogin" broadcast reaches WxReceiveBroadCast.
 */
package com.brilanex.blueface.app.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.AppContext;
import com.brilanex.blueface.app.MainActivity;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.adpter.TimestampTypeAdapter;
import com.brilanex.blueface.app.common.DES;
import com.brilanex.blueface.app.common.HttpCallBackListener;
import com.brilanex.blueface.app.common.HttpUtil;
import com.brilanex.blueface.app.common.StringUtil;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.jsonbean.User;
import com.brilanex.blueface.app.net.AddrUtils;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.net.websocket.CommonResponse;
import com.brilanex.blueface.app.qq.Util;
import com.brilanex.blueface.app.view.BaseActivity;
import com.brilanex.blueface.app.websocket.ErrorResponse;
import com.brilanex.blueface.app.websocket.Response;
import com.brilanex.blueface.app.websocket.WebSocketService;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;
import java.sql.Timestamp;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录activity
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Message codes for WXLoginHandler, numbered one after another from 1001, so each value picks
	 * one WeChat login step in handleMessage.
	 */
	static final int WXLogin_DoLogin = 1001;
	static final int WXLogin_Access = WXLogin_DoLogin + 1;
	static final int WXLogin_Refresh = WXLogin_Access + 1;
	static final int WXLogin_GetUserDate = WXLogin_Refresh + 1;
	private EditText et_usertel;
	private EditText et_password;
	/**
	 * Created fresh by each doWechatLogin call and set to null by wxLoginEnd; the WeChat HTTP
	 * callbacks post their next step through it.
	 */
	private WXLoginHandler mHandler;

	private RadioGroup rg_serverSel;
	private RadioButton rb_ser0;
	private RadioButton rb_ser1;
	private RadioButton rb_ser2;
	private RadioButton rb_ser3;
	
	
	/**
	 * Static and replaced on every onCreate, so all QQ calls go through the instance of the latest
	 * created login screen.
	 */
	public static Tencent mTencent;
	private UserInfo mQQUserInfo;
	private String qqOpenId;
	private String qqToken;
	/**
	 * Kept as a string, either from the SDK response or from preferences; sendQQlogin saves it
	 * back under "QQExpires" when login succeeds.
	 */
	private String qqTokenExpires;
	/**
	 * Set true by doQQlogin when stored QQ data fails checkSessionValid; getQQAuth and
	 * openRegeditQQLogin read it to pick their logout-then-login branch and reset it to false.
	 */
	private boolean isServerSideLogin;
	private boolean isConnect;
	
	/**
	 * Created lazily in doWechatLogin; startWxAuth assumes it already exists.
	 */
	private IWXAPI api;
	private String wxOpenId;
	private String wxAccessToken;
	private String wxRefreshToken;
	/**
	 * Created in onCreate, registered in onResume and unregistered in onDestroy.
	 */
	private WxReceiveBroadCast receiveBroadCast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		isBindeServer=false;
		// initControl looks up its views in this layout, so the content view is set before
		// super.onCreate.
		setContentView(R.layout.activity_login);
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
		receiveBroadCast = new WxReceiveBroadCast();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 测试可访问的url地址
		AddrUtils.testNetConfig(this);
		((AppContext) getApplication()).locationUtils.start();//启动定位服务
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 动态注册一个广播,用于接收授权登录后发送的广播事件通知
		IntentFilter filter = new IntentFilter();
		// This action must match the broadcast sent after WeChat authorization; on receipt,
		// getWxAccessToken continues the WeChat flow.
		filter.addAction("authlogin"); // 此处相当于定义一个标志用于在服务中发送广播时使用
		registerAppReceiver(receiveBroadCast, filter); // 只收本应用(WXEntryActivity)的广播
	}

	/**
	 * 释放资源
	 */
	@Override
	protected void onDestroy() {
		Log.e(TAG, "onDestroy");
		mQQUserInfo = null;

		unregisterReceiver(receiveBroadCast);
		receiveBroadCast = null;
		super.onDestroy();
	}

	@Override
	protected void initControl() {
		rg_serverSel=(RadioGroup)findViewById(R.id.rg_server);
		rb_ser0=(RadioButton)findViewById(R.id.rb_server0);
		rb_ser1 = (RadioButton) findViewById(R.id.rb_server1);
		rb_ser2 = (RadioButton)findViewById(R.id.rb_server2);
		rb_ser3 = (RadioButton)findViewById(R.id.rb_server3);

		et_usertel=(EditText)findViewById(R.id.et_usertel);
        et_password=(EditText)findViewById(R.id.et_password);

	}

	@Override
	protected void initView() {

        // The value "1" in "isDownline" or "isSystem" (case-insensitive) marks a forced logout:
        // WebSocketService is stopped before the notice dialog is shown.
        String info = getIntent().getStringExtra("isDownline");
		if("1".equalsIgnoreCase(info)){
			Intent intent = new Intent(this, WebSocketService.class);
			stopService(intent);
            Util.showResultDialog(context, "帐号已经在其他设备登录，如非自己操作，请修改密码注意帐号安全", "提示");
		}

        info=getIntent().getStringExtra("isSystem");
        if("1".equalsIgnoreCase(info)){
            Intent intent = new Intent(this, WebSocketService.class);
            stopService(intent);
            Util.showResultDialog(context, "服务器即将维护，你已下线，请等待", "提示");
        }
        // Prefill comes from the saved "loginID" and "PWD". "PWD" holds the digest sent at the
        // last successful phone login, not the typed text, and startPhoneLogin and doPhoneLogin
        // recognise it by comparing against the stored value.
        String loginName = Utils.getValue(context, "loginID");
        if (!StringUtil.isNull(loginName)) {
            et_usertel.setText(loginName);
            String password = Utils.getValue(context, "PWD");
            et_password.setText(password);
        }
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		findViewById(R.id.tv_wenti).setOnClickListener(this);
		findViewById(R.id.tv_agreement).setOnClickListener(this);
		//切换服务器地址
		rg_serverSel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.rb_server1){
					AddrUtils.SetServerAddr(0);
				}else if(checkedId==R.id.rb_server2){
					AddrUtils.SetServerAddr(1);
				}else if(checkedId==R.id.rb_server3){
					AddrUtils.SetServerAddr(2);
				}else if(checkedId==R.id.rb_server0){
					AddrUtils.SetServerAddr(3);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the two text links are dispatched here; the login entry points take a View and are
		// not wired in setListener.
		switch (v.getId()) {
			case R.id.tv_agreement:
				//服务条款
				Utils.start_Activity(this, WebViewActivity.class,new BasicNameValuePair("Title", "服务条款"),new BasicNameValuePair("URL", "http://www.app.example/staticResource/rule/serviceandprivacy.html"));
				break;
			case R.id.tv_wenti:
				//帮助
				Utils.start_Activity(this, WebViewActivity.class,new BasicNameValuePair("Title", "帮助"),new BasicNameValuePair("URL", "http://weixin.qq.com/"));
				break;
			default:
				break;
		}
	}

	// 获取聊天服务器连接
	private   void getChatserive(String userName,String token){
		// If the chat socket is already connected, initWebSocket is skipped and MainActivity opens
		// directly, without the first-login check below.
		if(WebSocketService.isConnected){
			Intent inten = new Intent(this, MainActivity.class);
			startActivity(inten);
			Utils.finish(this);
			return;
		}
		this.getLoadingDialog("登录到聊天服务器...").show();
		((AppContext) this.getApplication()).initWebSocket(userName, token);
		// A null sex in the freshly parsed user is treated as a first login and routes to
		// FirstLoginActivity with CLEAR_TOP; otherwise MainActivity opens. Either way this screen
		// finishes after the WebSocket is started.
		if(SystemConfig.MainUser.getSex()==null){
			Intent inten = new Intent(this, FirstLoginActivity.class);
			inten.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(inten);
		}else{
			Intent inten = new Intent(this, MainActivity.class);
			startActivity(inten);
		}
		Utils.finish(this);
	}

    //登录结果消息返回方式
    @Override
    public void onMessageResponse(Response response) {
        // Assumes every response delivered here is a CommonResponse; any other Response type would
        // fail the cast.
        super.showLongToast("登陆成功: "
                + ((CommonResponse) response).getResponseEntity().getResultMsg());
    }

    @Override
    public void onSendMessageError(ErrorResponse errorResponse) {
    }

	//获取返回接口中的文体，然后设置到全局值中
	 public void initOpenidAndToken(JSONObject jsonObject) {
	        // getString throws when a key is missing, and the catch only prints it. So if
	        // "access_token" is present but "openid" is not, qqToken and qqTokenExpires change
	        // while qqOpenId keeps its earlier value. The SDK is updated only when all three are
	        // non-empty.
	        try {
	            qqToken = jsonObject.getString("access_token");
	            qqTokenExpires = jsonObject.getString("expires_in");
	            qqOpenId = jsonObject.getString("openid");
	            if (!TextUtils.isEmpty(qqToken) && !TextUtils.isEmpty(qqTokenExpires)
	                    && !TextUtils.isEmpty(qqOpenId)) {
	                mTencent.setAccessToken(qqToken, qqTokenExpires);
	                mTencent.setOpenId(qqOpenId);
	            }
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
	 }
	
	/**
	 * 转跳手机登录
	 * @param v
	 */
	public void doPhoneLogin(View v)
	{
		// Opens the phone login screen and finishes this one, so back navigation does not return
		// here.
		Utils.start_Activity(this, PhoneLoginActivity.class);
		finish();
	}
	
	/**
	 * 提示暂不支持微信登录
	 */
	public void showAgreement(View v) {
		Utils.showShortToast(context, "暂不支持微信登录");
	}
	
	/**
	 * QQ登录按钮触发事件
	 * @param v
	 */
	public void doQQlogin(View v) {
		
		// Three outcomes: stored QQ data that passes checkSessionValid goes straight to the
		// server; stored but invalid data sets isServerSideLogin and re-authorises; no stored data
		// re-authorises at once.
		getLoadingDialog("开始使用QQ登录...").show();
		
		//如果已经登录过
	    qqToken = Utils.getValue(context, "QQToken");
	    qqTokenExpires = Utils.getValue(context, "QQExpires");
	    qqOpenId = Utils.getValue(context, "QQOpenId");
	    if(!TextUtils.isEmpty(qqToken) && !TextUtils.isEmpty(qqTokenExpires)
                && !TextUtils.isEmpty(qqOpenId)){
	    	
	    	mTencent.setAccessToken(qqToken, qqTokenExpires);
            mTencent.setOpenId(qqOpenId);
            boolean isValid = mTencent.checkSessionValid("YOUR_QQ_APP_ID");
        	if(!isValid){
        		Log.e("QQLogin", "当前数据无效，重新拉取");
        		isServerSideLogin = true;
        		getQQAuth();
        	}else{
        		Log.e("QQLogin", "数据有效,直接发送给服务器");
        		sendQQlogin(qqToken,qqOpenId);
        	}
	    }else{
	    	Log.e("QQLogin", "资料不存在，直接调用QQ");
	    	getQQAuth();
	    }
	}
	
	/**
	 * 拉起QQ登录授权页面
	 */
	private void getQQAuth() {
		// Without an SDK session it logs in plainly. With one, both branches log out and log in
		// again, and they differ only in resetting the flag and the log line. Every branch uses
		// authListener, so a completed authorisation leads to sendQQlogin.
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, "all", authListener);
			isServerSideLogin = false;
			Log.e("QQLogin", "使用普通模式进行授权");
			Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
		} else {
			if (isServerSideLogin) { // Server-Side 模式的登陆, 先退出，再进行SSO登陆
				mTencent.logout(this);
				mTencent.login(this, "all", authListener);
				isServerSideLogin = false;
				Log.e("QQLogin", "使用Server-Side模式进行授权");
				Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
				return;
			}
			mTencent.logout(this);
			mTencent.login(this, "all", authListener);
		}
	}
	
	/**
	 * 重新授权并获取QQ用户资料
	 */
	private void openRegeditQQLogin(){
		// Reached when the server has no account for this QQ user. It chooses between
		// authorisation modes the same way as getQQAuth but uses regeditListener, which fetches
		// the QQ profile instead of logging in; a valid session skips authorisation and requests
		// the profile at once.
		boolean isValid = mTencent.checkSessionValid("YOUR_QQ_APP_ID");
		//如果数据无效
        if(!isValid){
        	if (!mTencent.isSessionValid()) {  //session考测的是否存在
    			mTencent.login(this, "all", regeditListener);
    			isServerSideLogin = false;
    			Log.e("QQLogin", "使用普通模式进行重新授权");
    			Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
    		} else {
    			if (isServerSideLogin) { // Server-Side 模式的登陆, 先退出，再进行SSO登陆
    				mTencent.logout(this);
    				mTencent.login(this, "all", regeditListener);
    				isServerSideLogin = false;
    				Log.e("QQLogin", "使用Server-Side模式进行重新授权");
    				Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
    				return;
    			}
    			mTencent.logout(this);
    			mTencent.login(this, "all", regeditListener);
    		}
        }else{
    		Log.e("QQLogin", "已经完成授权有效，直接获取数据");
    		//加载返回的
    		JSONObject jsonObject= mTencent.loadSession("YOUR_QQ_APP_ID");
    		mTencent.initSessionCache(jsonObject);
    		mQQUserInfo = new UserInfo(context, mTencent.getQQToken());
    		mQQUserInfo.getUserInfo(new GetInfoListener());
    	}
	}
	
	/**
	 * 发送QQ登录说求
	 */
	private void sendQQlogin(final String token,final String openId){
		// token and openId come in as parameters, but the expiry saved on success is read from the
		// qqTokenExpires field, which doQQlogin or initOpenidAndToken must have set first.
		RequestParams params = new RequestParams();
		params.put("qqOpenid", openId);
		params.put("access_token", token);
		getLoadingDialog("正在授权登录...").show();
		netClient.post(HttpAction.Login, params, new HttpResponseCallback() {
			@Override
			public void onResponseSuccess(JSONObject data) {
				Utils.putBooleanValue(context, "LoginState", true);
				/** 取数据 */
				Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter()).setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
				SystemConfig.MainUser = gson.fromJson(data.toString(), User.class);
				Utils.putValue(context, "QQToken", token);
				Utils.putValue(context, "QQExpires", qqTokenExpires);
				Utils.putValue(context, "QQOpenId", openId);
				Utils.putValue(context, "tokenId", SystemConfig.MainUser.getTokenId());
				Utils.putValue(context, "phoneNumber", SystemConfig.MainUser.getPhoneNumber());
				Utils.putValue(context, "sex", SystemConfig.MainUser.getSex());
				// Blanking "WXOpenId" and "password" stops those keys from holding values from a
				// different login method.
				Utils.putValue(context,"WXOpenId","");
				Utils.putValue(context, "password", "");
				getChatserive(SystemConfig.MainUser.getPhoneNumber(), SystemConfig.MainUser.getTokenId());
			}
			
			@Override
			public void onResponseFailure(String errorCode, String info) {
				dismissLoadingDialog();
				// USER_NOT_EXISTS leads to the profile fetch and registration;
				// QQ_GRANT_VALID_FAILURE re-authorises through authListener, which calls
				// sendQQlogin again; any other code only shows the server's message.
				if("USER_NOT_EXISTS".equalsIgnoreCase(errorCode)){
					Log.e("QQLogin", "服务器返回用户不存在");
					openRegeditQQLogin();
				}else if("QQ_GRANT_VALID_FAILURE".equalsIgnoreCase(errorCode)){
					Log.e("QQLogin", "服务器返回授权过期，需重新认证");
					Utils.showShortToast(context, "QQ授权已过期，需重新授权");
					getQQAuth();
				}else{
					Utils.showShortToast(getBaseContext(), "提示：" + info);
				}
			}

			@Override
			public void onTimeOut() {
				dismissLoadingDialog();
				Utils.showShortToast(context, "登录失败，请重试");
			}
		});
	}
	
	 /**
     * 处理异步调用的回调
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
        	Log.e("QQLogin", "授权完成时");
            // A null or empty JSON object is reported as a failure, so doComplete only ever
            // receives a non-empty object.
            if (null == response) {
                Util.showResultDialog(LoginActivity.this, "返回为空", "登录失败");
                return;
            }
            // The cast assumes the SDK delivers a JSONObject on success.
            JSONObject jsonResponse = (JSONObject) response;
            if (jsonResponse.length() == 0) {
                Util.showResultDialog(LoginActivity.this, "返回为空", "登录失败");
                return;
            }
            handlePrizeShare();
            doComplete(jsonResponse);
        }

        /**
         * Left empty here; authListener and regeditListener override it to choose between logging
         * in and fetching the profile.
         */
        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            Util.toastMessage(LoginActivity.this, "onError: " + e.errorDetail);
            Util.dismissDialog();
            LoginActivity.this.dismissLoadingDialog();
        }

        @Override
        public void onCancel() {
            Util.toastMessage(LoginActivity.this, "onCancel: ");
            Util.dismissDialog();
            LoginActivity.this.dismissLoadingDialog();
            // Clearing the flag on cancel makes the next attempt start in normal mode.
            if (isServerSideLogin) {
                isServerSideLogin = false;
            }
        }
    }
    
    /**
	 * 普通授权
	 */
	IUiListener authListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			Log.e("QQLogin", "授权完成，准备登录");
			// initOpenidAndToken fills the fields that sendQQlogin reads, so it must run first.
			initOpenidAndToken(values);
			sendQQlogin(qqToken, qqOpenId);
		}
	};
	
	
	/**
	 * 重新授权
	 */
	IUiListener regeditListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			Log.e("QQLogin", "授权完成，获取用户资料");
			// The fields set here are later copied into the RegisterActivity intent by
			// GetInfoListener.
			initOpenidAndToken(values);
			JSONObject jsonObject= mTencent.loadSession("YOUR_QQ_APP_ID");
			mTencent.initSessionCache(jsonObject);
			mQQUserInfo = new UserInfo(context, mTencent.getQQToken());
			mQQUserInfo.getUserInfo(new GetInfoListener());
		}
	};
	
	 private class GetInfoListener implements IUiListener{

	        @Override
	        public void onComplete(Object o) {
	            // The raw profile JSON and the current QQ credential fields go to
	            // RegisterActivity, and this screen finishes.
	            JSONObject response = (JSONObject) o;
	            Util.dismissDialog();
	            Intent intent = new Intent();
	            intent.setClass(context, RegisterActivity.class);
	            intent.putExtra("QQauth", response.toString());
	            intent.putExtra("QQOpenId", qqOpenId);
	            intent.putExtra("QQExpires", qqTokenExpires);
	            intent.putExtra("QQToken", qqToken);
    		    startActivity(intent);
    			overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    			finish();
	        }

	        @Override
	        public void onError(UiError uiError) {
	            // Shows the SDK's message and detail in a dialog; the login screen stays open.
	            Util.showResultDialog(context, "errorMsg:" + uiError.errorMessage
	                    + "errorDetail:" + uiError.errorDetail, "onError");
	            Util.dismissDialog();
	        }

	        @Override
	        public void onCancel() {
	            Util.toastMessage(context, "onCancel");
	        }
	    };
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Logs every result, including ones not from the SDK.
		Log.d(TAG, "-->onActivityResult " + requestCode + " resultCode=" + resultCode);
		// QQ登录授权返回的请求码
		if (requestCode == 11101 || requestCode == 10102) {
			// Results with these two request codes go to the SDK, which reports to authListener,
			// before the base class handles the result.
			Tencent.onActivityResultData(requestCode, resultCode, data, authListener);
		} 
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	 private void handlePrizeShare() {
	    }
	 
	 /**************************调用微信登录开始*******************************/
	 public void doWechatLogin(View v){
         // Created once per activity instance and reused by later attempts.
         if(api==null){
         	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID",true);
         }
         // Returns before the handler or loading dialog is set up, so no cleanup is needed on this
         // path.
         if(!api.isWXAppInstalled()){
             Utils.showShortToast(context, "您还未安装微信客户端");
             return;
         }
         // A new handler for each attempt; any earlier one is simply replaced.
         mHandler=new WXLoginHandler(this);
         getLoadingDialog("开始使用微信登录...").show();
         Log.w("WxLogin", "开始微信登录");
         //当已经登陆过，数据还是有效的
         wxOpenId=Utils.getValue(context, "WXOpenId");
         wxAccessToken=Utils.getValue(context, "WXAccessToken");
         wxRefreshToken=Utils.getValue(context,"WXRefreshToken");
         // Stored data is reused only when openid, access token and refresh token are all present;
         // sns/auth then checks the access token. "ok" goes straight to the server login; anything
         // else tries a refresh or a full authorisation, depending on how old WXAccessTime is.
         if(!TextUtils.isEmpty(wxOpenId) && !TextUtils.isEmpty(wxAccessToken)&&!TextUtils.isEmpty(wxRefreshToken)){
             String url="https://api.weixin.qq.com/sns/auth?access_token="+wxAccessToken+"&openid="+wxOpenId;
             HttpUtil.sendHttpRequest(url, new HttpCallBackListener() {
                 @Override
                 public void onFinish(String response) {
                     try {
                         JSONObject jsonObject=new JSONObject(response);
                         // A reply without "errmsg" throws JSONException and ends the attempt with
                         // its message.
                         String result=jsonObject.getString("errmsg");
                         if("ok".equalsIgnoreCase(result)){
                             //开始登陆
                            mHandler.sendEmptyMessage(WXLogin_DoLogin);
                         }else{
                             //判断刷新时间是否有效
                             long accessTime=Utils.getLongValue(context,"WXAccessTime",0);
                             // 29 days in milliseconds: 29×24×60×60×1000 = 2,505,600,000, computed
                             // in long because 29 is cast first. If WXAccessTime is missing it
                             // defaults to 0, so the difference equals the current epoch time,
                             // which is far larger, and full authorisation follows. An access time
                             // 10 days old gives 864,000,000, which is smaller, so a refresh
                             // follows.
                             long deadLine=(long)29*24*60*60*1000;
                             if((System.currentTimeMillis()-accessTime)<deadLine){
                                 mHandler.sendEmptyMessage(WXLogin_Refresh);
                             }else{
                                 startWxAuth();
                             }
                         }
                     } catch (JSONException e) {
                         e.printStackTrace();
                         wxLoginEnd(e.getMessage());
                     }
                 }
                 @Override
                 public void onError(Exception e) {
                     wxLoginEnd("授权登录：检验失败");
                 }
             });
         }else{
             startWxAuth();
         }
     }
     private void startWxAuth(){
         //调用授权登录,授权到用户资料
         Log.d("WxLogin","呼起微信授权页面");
     	 SendAuth.Req req = new SendAuth.Req();
     	 // Asks for profile access. The result is not returned here; it arrives later through the
     	 // "authlogin" broadcast.
     	 req.scope = "snsapi_userinfo";
     	 req.state = "wx_login_duzun";
     	 api.sendReq(req);
     }

     class WxReceiveBroadCast extends BroadcastReceiver{
         @Override
         public void onReceive(Context context, Intent intent) {
             // The intent's content is ignored; the authorization code is read from preferences
             // instead.
             getWxAccessToken();
         }
     }
     public void getWxAccessToken(){
         Log.d("WxLogin","获取授权信息");
         // "WXCode" must already be stored by whoever sends the broadcast.
         String WxCode=Utils.getValue(context,"WXCode");
 		 Log.d(TAG, "-----获取到的code----");
 		 String url ="https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code="+WxCode+"&grant_type=authorization_code";
 		 Log.d(TAG, "--------即将获取到的access_token的地址--------");
     	 HttpUtil.sendHttpRequest(url,new HttpCallBackListener() {
    		@Override
     		public void onFinish(String response) {
     			try {
     				//把返回的json转化为链接  得到返回的json数据  
     				JSONObject jsonObject = new JSONObject(response);
     				Log.d(TAG, "-----获取到的json数据1-----");
     				String access_token = jsonObject.getString("access_token");
     				Log.d(TAG, "--------获取到的access_token的地址--------");
     				String openid=jsonObject.getString("openid");
     				String refresh_token=jsonObject.getString("refresh_token");
                     // Empty values keep the earlier field values. Only a non-empty openid posts
                     // WXLogin_DoLogin; otherwise no next step is posted.
                     if(!access_token.equals("")){
                         wxAccessToken=access_token;//保存获取令牌
     				}
                    if(!refresh_token.equals("")){
                        wxRefreshToken=refresh_token;//保存刷新令牌
     				}
     				if(!openid.equals("")){
     					wxOpenId=openid;//保存OpenId
                        //获取成功
                        mHandler.sendEmptyMessage(WXLogin_DoLogin);
     				}
     			} catch (JSONException e) {
     				e.printStackTrace();
     				wxLoginEnd(e.getMessage());
     			}
     		}

     		@Override
     		public void onError(Exception e) {
     			// wxLoginEnd already hides the loading dialog, so this second call finds nothing
     			// left to hide.
     			wxLoginEnd("授权登录：获取授权失败");
     	        dismissLoadingDialog();
     		}
     	});
     }

     private void getWxPersonMessage() {
         Log.d("WxLogin", "获取个人资料");
         String url ="https://api.weixin.qq.com/sns/userinfo?access_token="+wxAccessToken+"&openid="+wxOpenId;
     	 // The reply is only parsed to check that it is JSON; the raw string is what goes to
     	 // RegisterActivity.
     	 HttpUtil.sendHttpRequest(url,new HttpCallBackListener() {
     		@Override
     		public void onFinish(String response) {
     			try {
     				JSONObject jsonObject = new JSONObject(response);
     				Log.d(TAG, "------获取到的个人信息------"+jsonObject.toString());

                     //实现登陆，跳转到注册页面
     		        Intent intent = new Intent();
     		        intent.setClass(context, RegisterActivity.class);
     		        intent.putExtra("WXauth", response);
     		        intent.putExtra("WXOpenId", wxOpenId);
     		        intent.putExtra("WXRefreshToken", wxRefreshToken);
     		        intent.putExtra("WXAccessToken", wxAccessToken);
     		        startActivity(intent);
     		        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
     		        finish();
                     // Passing null ends the attempt without a toast, once the registration screen
                     // is started.
                     wxLoginEnd(null);
     			} catch (JSONException e) {
     				e.printStackTrace();
     				wxLoginEnd(e.getMessage());
     			}
     		}
     		@Override
     		public void onError(Exception e) {
     			wxLoginEnd("授权登录：获取用户数据失败");
     		}
     	});
     }
     //刷新令牌
     private void refreshWxToken(){
         Log.d("WxLogin", "刷新Token");
    	 // Parsing mirrors getWxAccessToken. The new tokens stay in fields, and preferences are
    	 // written only after the server login succeeds.
    	 String url="https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=YOUR_WX_APP_ID&grant_type=refresh_token&refresh_token="+wxRefreshToken;
    	 HttpUtil.sendHttpRequest(url,new HttpCallBackListener() {
    		@Override
     		public void onFinish(String response) {
     			try {
     				//把返回的json转化为链接  得到返回的json数据  
     				JSONObject jsonObject = new JSONObject(response);
     				Log.d(TAG, "------获取到的刷新信息------");
     				String access_token = jsonObject.getString("access_token");
     				Log.d(TAG, "--------获取到的access_token的地址--------");
     				String openid=jsonObject.getString("openid");
     				String refresh_token=jsonObject.getString("refresh_token");
                     if(!access_token.equals("")){
                         wxAccessToken=access_token;//保存获取令牌
                     }
                     if(!refresh_token.equals("")){
                         wxRefreshToken=refresh_token;//保存刷新令牌
                     }
                     if(!openid.equals("")){
                         wxOpenId=openid;//保存OpenId
                         //获取成功
                         mHandler.sendEmptyMessage(WXLogin_DoLogin);
                     }
     			} catch (JSONException e) {
     				e.printStackTrace();
     				wxLoginEnd(e.getMessage());
     			}
     		}
     		@Override
     		public void onError(Exception e) {
     			wxLoginEnd("授权登录：刷新授权失败");
     		}
     	});
     }

     //服务器登录数据
     private void sendWxlogin(){
         Log.d("WxLogin", "尝试登录到服务器");
         RequestParams params=new RequestParams();
         params.put("wxOpenid", wxOpenId);
         params.put("access_token", wxAccessToken);
         netClient.post(HttpAction.Login, params, new HttpResponseCallback() {
             @Override
             public void onResponseSuccess(JSONObject data) {
                 // On success the WeChat tokens are saved, and "QQToken" and "password" are
                 // blanked so that no stale credentials from other login methods remain.
                 Utils.putBooleanValue(context, "LoginState", true);
                 /** 取数据 */
                 Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter()).setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
                 SystemConfig.MainUser = gson.fromJson(data.toString(), User.class);
                 Utils.putValue(context, "WXAccessToken", wxAccessToken);
                 Utils.putValue(context, "WXRefreshToken", wxRefreshToken);
                 Utils.putValue(context, "WXOpenId", wxOpenId);
                 Utils.putValue(context, "tokenId", SystemConfig.MainUser.getTokenId());
                 Utils.putValue(context, "phoneNumber", SystemConfig.MainUser.getPhoneNumber());
                 Utils.putValue(context, "sex", SystemConfig.MainUser.getSex());
                 Utils.putValue(context,"QQToken","");
                 Utils.putValue(context, "password", "");
                 // getChatserive finishes this screen; wxLoginEnd afterwards only drops the
                 // handler and hides the dialog.
                 getChatserive(SystemConfig.MainUser.getPhoneNumber(), SystemConfig.MainUser.getTokenId());
                 wxLoginEnd(null);
             }

             @Override
             public void onResponseFailure(String errorCode, String info) {
                 dismissLoadingDialog();
                 // USER_NOT_EXISTS goes through WXLogin_GetUserDate to getWxPersonMessage and then
                 // to RegisterActivity; other failures end the attempt with the server's message.
                 if("USER_NOT_EXISTS".equalsIgnoreCase(errorCode)){
                     Log.e("QQLogin", "服务器返回微信用户不存在");
                     //开始获取微信个人资料
                     mHandler.sendEmptyMessage(WXLogin_GetUserDate);
                 } else {
                     wxLoginEnd(info);
                 }
             }

             @Override
             public void onTimeOut() {
            	 wxLoginEnd("登录失败，请重试");
             }
         });
     }

     /**
      * Ends a WeChat attempt: drops the handler, hides the loading dialog, and shows endInfo as a
      * toast unless it is null. Null means success or a handoff to another screen.
      */
     private void wxLoginEnd(String endInfo) {
         if(mHandler!=null){
             mHandler.removeCallbacks(null);
             mHandler=null;
         }
         dismissLoadingDialog();
         if (endInfo!=null) {
             Utils.showShortToast(getBaseContext(), endInfo);
         }
     }

     /**
      * Static and holding only a WeakReference, so queued messages do not keep the activity alive;
      * once the activity is collected, messages are dropped.
      */
     static class WXLoginHandler extends Handler{
         WeakReference<LoginActivity> mActivity;

         WXLoginHandler(LoginActivity activity){
             mActivity=new WeakReference<LoginActivity>(activity);
         }
         //销毁次对象
         void destoryMe(LoginActivity activity){
             mActivity.clear();
             mActivity=null;
         }

         @Override
         public void handleMessage(Message msg) {
             LoginActivity activity=mActivity.get();
             if(activity==null){
                 return;
             }
             // Each code calls one step method; codes without a case are ignored.
             switch (msg.what){
                 case WXLogin_DoLogin:
                     activity.sendWxlogin();
                     break;
                 case WXLogin_Access:
                     activity.getWxAccessToken();
                     break;
                 case WXLogin_Refresh:
                     activity.refreshWxToken();
                     break;
                 case WXLogin_GetUserDate:
                     activity.getWxPersonMessage();
                     break;
             }
         }
     }

    /**************************调用微信登录结束*******************************/

	 /**
	 * 本地登录
	 * @param v
	 */
	public void startPhoneLogin(View v )
	{
		 String userName=et_usertel.getText().toString().trim();
		 String password=et_password.getText().toString().trim();
        // After trimming, the user name must be 2 to 13 characters long. A password longer than 13
        // passes only if it equals the stored "PWD" digest, as happens when the field was
        // prefilled: a typed 20-character password is rejected, while the prefilled digest is
        // accepted.
        if(userName.length()<2 || userName.length()>13){
	        	showShortToast("请输入有效的用户名");
	        	return;
	     }
	        
	     if(password.length()<2 || (password.length()>13 && !password.equals(Utils.getValue(context, "PWD")))){ // 预填的是已存的密码摘要
	        	showShortToast("请输入有效的密码");
	        	return;
	     }
		getLoadingDialog("正在登录...").show();
		 doPhoneLogin(userName, password);
	}

	private void doPhoneLogin(final String userName,final String password)
	{
		// Empty input shows a toast and sends no request.
		if(!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)){
			RequestParams params = new RequestParams();
			// The stored digest is sent unchanged; any other text is hashed with DES.md5Pwd first.
			// For example, a typed "abc" is sent as md5Pwd("abc").
			final String pwd = password.equals(Utils.getValue(context, "PWD")) ? password : DES.md5Pwd(password); // 预填的已是摘要
			params.put("phoneNumber", userName);
			params.put("password", pwd);
			getLoadingDialog("正在登录...").show();
			netClient.post(HttpAction.Login, params,new HttpResponseCallback() {
				@Override
				public void onResponseSuccess(JSONObject data) {
					Utils.putBooleanValue(context, "LoginState", true);//保存登录状态
					Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter()).setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
					SystemConfig.MainUser = gson.fromJson(data.toString(), User.class);

					Utils.putValue(context, "loginID", userName);
					Utils.putValue(context, "phoneNumber", SystemConfig.MainUser.getPhoneNumber());
					// The value actually sent is saved, so the next prefill matches it and is sent
					// again without hashing.
					Utils.putValue(context, "PWD", pwd);
					Utils.putValue(context, "tokenId", SystemConfig.MainUser.getTokenId());
					Utils.putValue(context, "sex", SystemConfig.MainUser.getSex());
					Utils.putValue(context,"QQToken","");
					Utils.putValue(context,"WXOpenId","");
					getChatserive(SystemConfig.MainUser.getPhoneNumber(),SystemConfig.MainUser.getTokenId());
				}
				
				@Override
				public void onResponseFailure(String errorCode, String info) {
					// The server's message is shown as is; the fields keep their content so the
					// user can retry.
					dismissLoadingDialog();
					Utils.showShortToast(getBaseContext(), "提示：" + info);
				}

				@Override
				public void onTimeOut() {
					dismissLoadingDialog();
					Utils.showShortToast(context, "登录失败，请重试");
				}
			});
		}else{
			Utils.showLongToast(context,"请填写账号或密码！");
		}
	}
	
}
