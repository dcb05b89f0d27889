/*
 * Runs the app's startup screen: it checks the server for a newer version, offers to download and
 * install it, then loads local and remote configuration, tries automatic login and opens the right
 * screen. Control moves step by step through network callbacks, a background thread, an AsyncTask
 * and JumpHandler messages: checkUpdate leads either to the update dialog or to loadLocalConfig,
 * then message 1 leads to loadConfigAll, message 200 to selectLoginType, a login request to
 * loginWSSerive and finally jumpActivity. JumpHandler is the single point where work from other
 * threads returns to the UI thread, keyed by message codes 0, 1, 110, 200 and 201. The storage
 * permission callbacks and the settings result all return to setUpdata2, so a failed download
 * brings the update prompt back.
 */
package com.brilanex.blueface.app.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.AppContext;
import com.brilanex.blueface.app.DataConfig;
import com.brilanex.blueface.app.MainActivity;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.adpter.TimestampTypeAdapter;
import com.brilanex.blueface.app.common.CityUtil;
import com.brilanex.blueface.app.common.PackageUtils;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.download.DownloadApk;
import com.brilanex.blueface.app.jsonbean.User;
import com.brilanex.blueface.app.jsonbean.VerData;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.net.http.NetClient;
import com.brilanex.blueface.app.view.VideoChatViewActivity;
import com.brilanex.blueface.app.view.VoiceChatViewActivity;
import com.brilanex.blueface.app.view.dialog.CommonProgressDialog;
import com.brilanex.blueface.app.websocket.WebSocketService;
import com.yanzhenjie.alertdialog.AlertDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionNo;
import com.yanzhenjie.permission.PermissionYes;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;
import com.zhy.base.fileprovider.FileProvider7;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Timestamp;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lives only until it hands off to the login screen or a content screen; every path through it
 * ends in finish() or System.exit.
 */
public class WelcomeActivity extends Activity {
	protected Activity context; //Context
	protected String TAG = getClass().getSimpleName();
	protected NetClient netClient; //异步网络请求
	private static final int REQUEST_CODE_PERMISSION_SD = 101;
	private static final int REQUEST_CODE_SETTING = 300;

	private int localVer;
	/**
	 * Filled by checkUpdate and reused by setUpdata2 each time the permission or settings flow
	 * re-prompts, so it must stay non-null after the first successful version check.
	 */
	private VerData newVerData;
	private boolean isUpdata = false;

	/**
	 * Read once in onCreate and acted on only after all configuration has loaded (message 200).
	 */
	private boolean isCanAutoLogin;
	private Handler mHandler;

	private ProgressBar mCustomProgressBar;
	private TextView txt_tip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//被带回前台且身份凭证与数据仍在时，直接跳转
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0
				&& DataConfig.getInstance() != null && SystemConfig.MainUser != null && CityUtil.getSP() != null) {
			// With true, jumpActivity routes by the intent's "page" extra without running the
			// update check or data load. Layout, netClient and mHandler stay unset on this path,
			// which is why onDestroy null-checks them.
			jumpActivity(true);
			return;
		}

		setContentView(R.layout.activity_welcome);
		context = this;
		netClient = new NetClient(this);

		mHandler = new JumpHandler(this);

		txt_tip = (TextView) findViewById(R.id.tv_tip);
		mCustomProgressBar = (ProgressBar) findViewById(R.id.bar_loading);
		((ImageView) findViewById(R.id.iv_bg)).setImageResource(R.drawable.welcome);

		//运行次数不为0时递增
		int RunCount = Utils.getIntValue(this, "RUN_COUNT");
		// A stored 0 is left as 0 and is never incremented here; a stored 3 becomes 4.
		if(RunCount != 0) {
			RunCount += 1;
			Utils.putIntValue(this, "RUN_COUNT", RunCount);
		}

		//判断是否记住密码
		isCanAutoLogin = Utils.getBooleanValue(context, "LoginState");

		// Starts the startup chain; everything after this point continues from network or handler
		// callbacks.
		checkUpdate();

		// Hands the launch intent to OpenInstall; onNewIntent does the same for intents delivered
		// to an existing instance.
		OpenInstall.getWakeUp(getIntent(), wakeUpAdapter);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		OpenInstall.getWakeUp(intent, wakeUpAdapter);
	}
	/**
	 * Only logs the wake-up data; nothing else in this activity reads it.
	 */
	AppWakeUpAdapter wakeUpAdapter = new AppWakeUpAdapter() {
		@Override
		public void onWakeUp(AppData appData) {
			String channelCode = appData.getChannel(); //渠道编号
			String bindData = appData.getData(); //自定义数据

			Log.e("OpenInstall", "getWakeUp : wakeupData = " + appData.toString());
		}
	};


	@Override
	protected void onDestroy() {
		Log.e(TAG, "onDestroy");
		if (netClient != null) {
			netClient.cancelAllRequests();
			netClient = null;
		}
		// Called on every destroy, including the early-return path in onCreate.
		DataConfig.getInstance().loadDoneDoClear();

		if(mHandler != null) {
			// Drops queued messages such as the delayed 0 or 201, so they cannot reach a destroyed
			// activity; destoryMe then clears the weak reference.
			mHandler.removeCallbacksAndMessages(null);
			((JumpHandler)mHandler).destoryMe(this);
			mHandler = null;
		}
		rationaleListener = null;
		context = null;
		wakeUpAdapter = null;
		//如果启动有更新，销毁广播
		if(isUpdata == true) {
			DownloadApk.unregisterBroadcast(this);
		}
		super.onDestroy();
	}

	//检查是否有版本更新
	private void checkUpdate() {
		//获取本地版本
		localVer = PackageUtils.getVersionCode(context);

		//检查新版本
		txt_tip.setText(R.string.updata_check);
		// Every outcome of this request ends in either the update dialog or loadLocalConfig, so
		// startup always moves on.
		RequestParams params = new RequestParams();
		params.put("callback", "aaaaa");
		params.put("targetId", "YOUR_TARGET_ID");
		netClient.post(HttpAction.GetVersion, params, new HttpResponseCallback() {

			@Override
			public void onResponseSuccess(JSONObject data) {
				//获取标准Gson
				Gson gson = new GsonBuilder()
						.registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
						.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
						.create();
				// A response without "verInfo" throws JSONException and falls back to the local
				// configuration load.
				try {
					//解析版本信息
					newVerData = gson.fromJson(data.getString("verInfo"), VerData.class);
					Log.w(TAG, "Server Ver : " + newVerData.verCode);
					//检测新版本
					setUpdata2();
				} catch (JSONException e) {
					e.printStackTrace();
					loadLocalConfig();
				}
			}

			@Override
			public void onResponseFailure(String errorCode, String info) {
				loadLocalConfig();
			}

			@Override
			public void onTimeOut() {
				Utils.showShortToast(WelcomeActivity.this.context,
						"获取版本号失败");
				loadLocalConfig();
			}
		});
	}

	//检查版本
	private void setUpdata2() {
		txt_tip.setText(R.string.updata_check);
		Log.w(TAG, "Local Ver : " + localVer + "   ServerVer : " + newVerData.verCode);
		// Only a strictly higher server code prompts: local 5 and server 6 shows the dialog, while
		// 6 and 6 goes straight on to loading data.
		if(newVerData.verCode > localVer) {
			ShowDialog(newVerData);
		} else {
			//加载本地数据
			loadLocalConfig();
		}
	}

	//提示更新
	private void ShowDialog(final VerData verData) {
		// Declining leads to loadLocalConfig; accepting starts the download, and startup resumes
		// only if that download is cancelled.
		android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
		alertDialog.setTitle(verData.notifyTitle) //notifyTitle
				.setMessage(verData.notifyContent) //notifyContent
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Must exist before the task runs, because onPreExecute shows it and the
						// handler's 110 case updates it.
						pBar = new CommonProgressDialog(WelcomeActivity.this);
						pBar.setCanceledOnTouchOutside(false);
						pBar.setTitle("正在下载");
						
						LayoutInflater layoutInflater = LayoutInflater.from(WelcomeActivity.this);
						View titleView = layoutInflater.inflate(R.layout.title_dialog, null);
						pBar.setCustomTitle(titleView);
						pBar.setMessage("正在下载");
						// Stays indeterminate until the first 110 message switches it to a 0 to
						// 100 bar.
						pBar.setIndeterminate(true);
						pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						pBar.setCancelable(true);
						final DownloadTask downloadTask = new DownloadTask(WelcomeActivity.this);
						downloadTask.execute(verData.apkUrl); //将更新地址传入，启动下载任务
						// Cancelling the dialog (for example with back) cancels the task with
						// interruption; doInBackground notices on its next chunk.
						pBar.setOnCancelListener(new DialogInterface.OnCancelListener() {
							
							@Override
							public void onCancel(DialogInterface dialog) {
								//取消下载任务
								downloadTask.cancel(true);
							}
						});
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						loadLocalConfig();
					}
				});
		alertDialog.show();
	}
	
	// 创建一个下载的子线程
	class DownloadTask extends AsyncTask<String, Integer, String> {
		private Context context;
		private PowerManager.WakeLock mWakeLock;

		public DownloadTask(Context context) {
			this.context = context;
		}

		// 进度更新的结果
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			// 在主线程中，更新界面中的响应控件
			Message msg = new Message();
			// 110 is routed to JumpHandler, which sets pBar's progress on the UI thread.
			msg.what = 110;
			msg.obj = progress[0]; // 百分比
			mHandler.sendMessage(msg);
		}
		
		// 下载任务执行之前的操作
		protected void onPreExecute() {
			super.onPreExecute();
			// take CPU lock to prevent CPU from going off if the user
			// presses the power button during download
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			// A partial wake lock keeps the CPU running while the screen is off; it is released in
			// both onCancelled and onPostExecute.
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
			mWakeLock.acquire();
			pBar.show();
		}

		// 下载任务被取消（取消后不会调用onPostExecute）
		@Override
		protected void onCancelled() {
			// After a cancelled download, startup continues with the installed version.
			mWakeLock.release();
			loadLocalConfig();
		}

		// 下载任务完成之后
		protected void onPostExecute(String result) {
			mWakeLock.release();
			pBar.dismiss();
			// Non-null means a failed download: storage permission is requested, and both
			// permission outcomes re-show the update prompt through setUpdata2.
			if (result != null){
				// 检测存储权限
				AndPermission.with(WelcomeActivity.this)
						.requestCode(REQUEST_CODE_PERMISSION_SD)
						.permission(
								"android.permission.WRITE_EXTERNAL_STORAGE",
								"android.permission.READ_EXTERNAL_STORAGE")
						.rationale(rationaleListener)
						.send();
				Toast.makeText(context, "您未打开SD卡权限" + result, Toast.LENGTH_LONG).show();
			}else{
				// 完成后，进行更新操作
				update(); // 开始更新
			}
		}
		
		// 下载任务的操作
		@Override
		protected String doInBackground(String... sUrl) {
			InputStream input = null;
			OutputStream output = null;
			HttpURLConnection connection = null;
			try {
				URL url = new URL(sUrl[0]);
				connection = (HttpURLConnection) url.openConnection(); // 打开连接
				connection.connect(); // 连接
				// expect HTTP 200 OK, so we don't mistakenly save error report，判断是否连接成功
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
					return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
				// this will be useful to display download percentage
				// might be -1: server did not report the length
				int fileLength = connection.getContentLength(); // 获取文件大小
				// Stays null when external storage is not mounted, even though the file itself
				// goes into internal cache.
				File file = null;  // 文件存放路径
				// 检查sd卡是否加载
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// Saved under the fixed name DOWNLOAD_NAME in getCacheDir(), where update()
					// later looks for it.
					file = new File(context.getCacheDir(),
							DOWNLOAD_NAME);  //DOWNLOAD_NAME是文件名，存于应用自己的缓存目录，其他应用无法替换
					if (!file.exists() && !file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					}
					
				} else {
					Toast.makeText(WelcomeActivity.this, "sd卡未挂载",
							Toast.LENGTH_LONG).show();
				}				
				// download the file
				input = connection.getInputStream();
				output = new FileOutputStream(file);
				byte data[] = new byte[4096];
				long total = 0; // 总共获得的
				int count;
				int progress = 0; // 当前下载百分比
				// Reads in 4096-byte chunks until read returns -1.
				while ((count = input.read(data)) != -1) {
					// allow canceling with back button
					if (isCancelled()) {
						input.close();
						return null;
					}
					int lastProgress = progress;
					total += count;
					// publishing the progress....
					progress = (int) (total * 100 / fileLength);
					output.write(data, 0, count);
					// Publishes only when the percent rises, so at most about one update per
					// percent; nothing is published when the length is unknown (fileLength <= 0).
					if ( progress > lastProgress) {
						if (fileLength > 0){
							publishProgress(progress); // 更新进度,调用onProgressUpdate
						}
						 Thread.sleep(1);
					}
				}
			} catch (Exception e) {
				System.out.println(e.toString());
				// Any exception, including a cancel interrupting the sleep, becomes an error
				// string and so follows the permission branch in onPostExecute.
				return e.toString();
			} finally {
				// Streams are closed on every path; close errors are swallowed so disconnect still
				// runs.
				try {
					if (output != null){
						output.close();
					}
					if (input != null){
						input.close();
					}
				} catch (IOException ignored) {

				}
				if (connection != null){
					connection.disconnect();
				}
			}
			return null;
		}
	}
	
	// 申请存储权限
	private RationaleListener rationaleListener = new RationaleListener() {
		// Called by AndPermission when a rationale should be shown; the dialog lets the user
		// continue or abort the pending request.
		@Override
		public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
			// 自定义对话框。
			AlertDialog.build(WelcomeActivity.this)
					.setTitle(R.string.title_dialog)
					.setMessage(R.string.message_permission_rationale)
					.setPositiveButton(R.string.btn_dialog_yes_permission, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							// resume goes on with the system request; cancel on the other button
							// ends it as denied.
							rationale.resume();
						}
					})
					.setNegativeButton(R.string.btn_dialog_no_permission, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							rationale.cancel();
						}
					}).show();
		}
	};

	// 成功回调的方法，用注解即可，里面的数字是请求时的requestCode。
	@PermissionYes(REQUEST_CODE_PERMISSION_SD)
	private void getMultiYes(List<String> grantedPermissions) {
		// 申请权限成功。
		Toast.makeText(this, R.string.message_post_succeed, Toast.LENGTH_SHORT).show();
		// newVerData is still newer than localVer, so this opens the update dialog again.
		setUpdata2(); // 下载失败后重新提示更新，可再下载或取消
	}

	// 失败回调的方法，用注解即可，里面的数字是请求时的requestCode。
	@PermissionNo(REQUEST_CODE_PERMISSION_SD)
	private void getMultiNo(List<String> deniedPermissions) {
		// 申请权限失败。
		Toast.makeText(this, R.string.message_post_failed, Toast.LENGTH_SHORT).show();
		// 是否有不再提示并拒绝的权限。
		if (AndPermission.hasAlwaysDeniedPermission(this, deniedPermissions)) {
			// 用默认的提示语。
			AndPermission.defaultSettingDialog(this, REQUEST_CODE_SETTING)
					.setTitle(R.string.title_dialog)
					.setMessage(R.string.message_permission_failed)
					.setPositiveButton(R.string.btn_dialog_yes_permission)
					.setNegativeButton(R.string.btn_dialog_no_permission, null)
					.show();
		} else {
			// Shown when no permission was permanently denied: the user is simply offered the
			// update again.
			setUpdata2();
		}
	}

	/**
	 * 设置回调
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// AndPermission dispatches to getMultiYes or getMultiNo by matching
		// REQUEST_CODE_PERMISSION_SD.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 这个工具类内部会调用注解标记的成功、失败方法。
		AndPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only returning from the permission settings screen is handled; the update prompt is then
		// shown again.
		switch (requestCode) {
			case REQUEST_CODE_SETTING: {
				Toast.makeText(this, R.string.message_setting_back, Toast.LENGTH_LONG).show();
				setUpdata2();
				break;
			}
		}
	}
	/**
	 * Shared by DownloadTask and update(), so both resolve the same file in getCacheDir().
	 */
	private static final String DOWNLOAD_NAME = "updateSelf";
	// 更新操作   Intent
	private void update() {
		// Opens the downloaded package with the system installer; this activity stays open behind
		// it.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = new File(getCacheDir(), DOWNLOAD_NAME);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			//兼容7.0 添加临时权限
			FileProvider7.setIntentDataAndType(this, intent,"application/vnd.android.package-archive", file, false);
		} else {
			// The installer reads from another process, and the cache directory is private by
			// default.
			file.setReadable(true, false); // 7.0以下安装器经file://读取，只读不可写
			Uri data = Uri.fromFile(file);
			intent.setDataAndType(data, "application/vnd.android.package-archive");
		}
		startActivity(intent);

	}
	
	/**
	 * Created in the update dialog's positive button and used by DownloadTask and the 110 message.
	 */
	private CommonProgressDialog pBar;
	
	/**
	 * Parses local JSON data off the UI thread. Only onReadDone continues the chain (message 1);
	 * onReadFailed sends nothing.
	 */
	private void loadLocalConfig() {
		new Thread() {
			@Override
			public void run() {
				CityUtil.getSP().initJsonData(getBaseContext(), new CityUtil.OnDataReadCallback() {
					@Override
					public void onReadDone() {
						mHandler.sendEmptyMessage(1);
					}

					@Override
					public void onReadFailed() {
					}
				});
			}
		}.start();
	}

	/**
	 * Runs on the UI thread from message 1. Progress and tip callbacks may come from other
	 * threads, so they post to the UI thread.
	 */
	private void loadConfigAll() {
		DataConfig.getInstance().setDataProgressCallback(new DataConfig.DataProgressCallback() {
			@Override
			public void onProgressChanged(final int n) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mCustomProgressBar.setProgress(n);
					}
				});
			}
			@Override
			public void onLoadTipChanged(final String tip) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						txt_tip.setText(tip);
					}
				});
			}
		});
		//初始化配置
		DataConfig.getInstance().LoadAll(context, new DataConfig.DataLoadCallback() {
			@Override
			public void onDone() {
				// 200 leads to the login choice.
				mHandler.sendEmptyMessage(200);
			}

			@Override
			public void onError(String info) {
				Utils.showShortToast(WelcomeActivity.this.context,
						"应用必要数据加载失败，请检查网络，或与管理员联系");
				// 201 exits the process; the two-second delay leaves time for the toast.
				mHandler.sendEmptyMessageDelayed(201, 2000);
			}
		});
	}
	
	/**
	 * Priority: QQ first, then WeChat, then phone and password. A QQ open id stored as the text
	 * "null" counts as absent.
	 */
	private void selectLoginType() {
		String phoneNumber = Utils.getValue(this, "phoneNumber");
		String pwd = Utils.getValue(this, "PWD");
		String qqTempToken = Utils.getValue(this, "QQToken");
		String qqOPENID = Utils.getValue(this, "QQOpenId");
		String wxOPENID = Utils.getValue(this, "WXOpenId");
		String wxToken = Utils.getValue(this, "WXRefreshToken");
		if(!TextUtils.isEmpty(qqOPENID) && !qqOPENID.equalsIgnoreCase("null")) {
			getQQlogin();
		} else if( !TextUtils.isEmpty(wxOPENID) && !TextUtils.isEmpty(wxToken)) {
			getWxLogin();
		} else if(!TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(pwd)) {
			getPhoneLogin();
		} else {
			// No usable credentials, so the remembered-login flag is dropped and message 0 opens
			// the login screen after two seconds.
			Utils.RemoveValue(this, "LoginState");
			mHandler.sendEmptyMessageDelayed(0, 2000);
		}
	}
	
	/**
	 * Posts the stored phone and password. On success the user is stored in SystemConfig.MainUser
	 * and some fields are written back to preferences before the WebSocket step; any failure or
	 * timeout goes to manual login.
	 */
	private void getPhoneLogin() {
		String phoneName = Utils.getValue(this, "phoneNumber");
		String pwd = Utils.getValue(this, "PWD");
		RequestParams params = new RequestParams();
		params.put("phoneNumber", phoneName);
		params.put("password", pwd);
		netClient.post(HttpAction.Login, params, new HttpResponseCallback() {
			@Override
			public void onResponseSuccess(JSONObject data) {
				//获取标准Gson
				Gson gson = new GsonBuilder()
						.registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
						.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
						.create();
				//解析用户信息
				SystemConfig.MainUser = gson.fromJson(data.toString(), User.class);
				//保存用户凭证
				Utils.putValue(context, "tokenId", SystemConfig.MainUser.getTokenId());
				// Saved values feed selectLoginType and getPhoneLogin on the next launch.
				Utils.putValue(context, "phoneNumber", SystemConfig.MainUser.getPhoneNumber());
				Utils.putValue(context, "sex", SystemConfig.MainUser.getSex());
				loginWSSerive();
			}
			@Override
			public void onResponseFailure(String errorCode, String info) {
				gotoLoginActivity();
			}

			@Override
			public void onTimeOut() {
				Utils.showShortToast(WelcomeActivity.this.context,
						"自动登录失败，跳转到手动登录");
				gotoLoginActivity();
			}
		});
	}
	
	/**
	 * Same flow as getPhoneLogin. The request sends the stored WXAccessToken, while the selection
	 * in selectLoginType checks WXRefreshToken.
	 */
	private void getWxLogin() {
		String wxOPENID = Utils.getValue(this, "WXOpenId");
		String wxToken = Utils.getValue(this, "WXRefreshToken");
		String wxTmpToken = Utils.getValue(this, "WXAccessToken");
		RequestParams params = new RequestParams();
		params.put("wxOpenid", wxOPENID);
		params.put("access_token", wxTmpToken);
		netClient.post(HttpAction.Login, params, new HttpResponseCallback() {
			@Override
			public void onResponseSuccess(JSONObject data) {
				//获取标准Gson
				Gson gson = new GsonBuilder()
						.registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
						.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
						.create();
				//解析用户信息
				SystemConfig.MainUser = gson.fromJson(data.toString(), User.class);
				//保存用户凭证
				Utils.putValue(context, "tokenId", SystemConfig.MainUser.getTokenId());
				Utils.putValue(context, "phoneNumber", SystemConfig.MainUser.getPhoneNumber());
				Utils.putValue(context, "sex", SystemConfig.MainUser.getSex());
				loginWSSerive();
			}
			@Override
			public void onResponseFailure(String errorCode, String info) {
				gotoLoginActivity();
			}

			@Override
			public void onTimeOut() {
				Utils.showShortToast(WelcomeActivity.this.context,
						"自动登录失败，跳转到手动登录");
				gotoLoginActivity();
			}
		});
	}
	/**
	 * Same flow as getPhoneLogin, using the stored QQ open id and token.
	 */
	private void getQQlogin() {
		String qqTmpToken = Utils.getValue(this, "QQToken");
		String qqOPENID = Utils.getValue(this, "QQOpenId");
		RequestParams params = new RequestParams();
		params.put("qqOpenid", qqOPENID);
		params.put("access_token", qqTmpToken);
		netClient.post(HttpAction.Login, params, new HttpResponseCallback() {
			@Override
			public void onResponseSuccess(JSONObject data) {
				//获取标准Gson
				Gson gson = new GsonBuilder()
						.registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
						.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
						.create();
				//解析用户信息
				SystemConfig.MainUser = gson.fromJson(data.toString(), User.class);
				//保存用户凭证
				Utils.putValue(context, "tokenId", SystemConfig.MainUser.getTokenId());
				Utils.putValue(context, "phoneNumber", SystemConfig.MainUser.getPhoneNumber());
				Utils.putValue(context, "sex", SystemConfig.MainUser.getSex());
				loginWSSerive();
			}
			@Override
			public void onResponseFailure(String errorCode, String info) {
				gotoLoginActivity();
			}

			@Override
			public void onTimeOut() {
				Utils.showShortToast(WelcomeActivity.this.context,
						"自动登录失败，跳转到手动登录");
				gotoLoginActivity();
			}
		});
	}

	/**
	 * Finishes this activity so back does not return to the splash screen.
	 */
	private void gotoLoginActivity() {
		Intent intent=new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		finish();
	}
	
	/**
	 * Either way ends in jumpActivity(true); a new connection is started only when
	 * WebSocketService reports none.
	 */
	private void loginWSSerive() {
		if(WebSocketService.isConnected) { //WS 连接存在，不进行连接
			Log.w(TAG, "连接存在，跳过WS登录");
			//已存在连接
			jumpActivity(true);
		} else {
			String loginName = SystemConfig.MainUser.getPhoneNumber();
			String token = SystemConfig.MainUser.getTokenId();
			//启动WebSocket
			((AppContext) getApplication()).initWebSocket(loginName, token);

			jumpActivity(true);
		}
	}
	
	//跳转
	private void jumpActivity(boolean _isCanAutoLogin) {
		// Called with true from all shown paths; false would open the login screen.
		if(_isCanAutoLogin) {
			String page = getIntent().getStringExtra("page");
			//判断是否启动功能界面
			if(page != null && !Utils.activityIsRun(this) && !"chat".equalsIgnoreCase(page)) { //无page时由最后的else启动主界面
				Log.w(TAG, "Find Main Activity is killed!! do create");
				//执行主界面
				Intent mainIntent = new Intent();
				mainIntent.setClass(this, MainActivity.class);
				startActivity(mainIntent);
			}
			// chat passes the page on to MainActivity instead of opening its own screen.
			if("chat".equalsIgnoreCase(page)) {
				Intent intent = new Intent();
				intent.setClass(WelcomeActivity.this, MainActivity.class);
				intent.putExtra("page", page);
				startActivity(intent);
				finish();
			} else if ("videoCall".equalsIgnoreCase(page)) {
				String callDir = getIntent().getStringExtra("callDir");
				String callInfo = getIntent().getStringExtra("callInfo");
				Intent intent = new Intent();
				intent.setClass(WelcomeActivity.this, VideoChatViewActivity.class);
				intent.putExtra("callDir", callDir);
				intent.putExtra("callInfo", callInfo);
				startActivity(intent);
				finish();
			} else if ("voiceCall".equalsIgnoreCase(page)) {
				String callDir = getIntent().getStringExtra("callDir");
				String callInfo = getIntent().getStringExtra("callInfo");
				Intent intent = new Intent();
				intent.setClass(WelcomeActivity.this, VoiceChatViewActivity.class);
				intent.putExtra("callDir", callDir);
				intent.putExtra("callInfo", callInfo);
				startActivity(intent);
				finish();
			} else if ("bill".equalsIgnoreCase(page)) {
				Intent intent = new Intent();
				intent.setClass(this, BillActivity.class);
				startActivity(intent);
				finish();
			} else if ("vip".equalsIgnoreCase(page)) {
				Intent intent = new Intent();
				intent.setClass(this, VipActivity.class);
				startActivity(intent);
				finish();
			} else if ("visitor".equalsIgnoreCase(page)) {
				Intent intent = new Intent();
				intent.setClass(this, VisitorActivity.class);
				startActivity(intent);
				finish();
			} else {
				// Covers a missing page and any unrecognised value.
				Intent intent = new Intent();
				intent.setClass(WelcomeActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		} else {
			gotoLoginActivity();
		}
	}

	/**
	 * Static and holding the activity weakly, so pending messages do not keep a destroyed activity
	 * alive; every message is dropped once the reference is cleared.
	 */
	static class JumpHandler extends Handler {
		WeakReference<WelcomeActivity> mActivity;
		JumpHandler(WelcomeActivity activity) {
			mActivity = new WeakReference<WelcomeActivity>(activity);
		}

		void destoryMe(WelcomeActivity activity) {
			mActivity.clear();
			mActivity = null;
		}

		@Override
		public void handleMessage(Message msg) {
			// Returns early once the activity has been collected.
			WelcomeActivity activity = mActivity.get();
			if(activity == null)
				return;
			switch (msg.what) {
				case 0: //跳转到登录页面
					activity.gotoLoginActivity();
					break;
				// Local JSON is ready; remote configuration loading starts next.
				case 1:
					activity.loadConfigAll();
					break;
				// The progress value comes from DownloadTask.onProgressUpdate.
				case 110:
					activity.pBar.setIndeterminate(false);
					activity.pBar.setMax(100);
					activity.pBar.setProgress((Integer) msg.obj);
					break;
				// All configuration is loaded; the remembered-login flag chooses between automatic
				// login and the login screen.
				case 200:
					activity.mCustomProgressBar.setProgress(100);
					if(activity.isCanAutoLogin == true) {
						activity.selectLoginType();
					} else {
						activity.gotoLoginActivity();
					}
					break;
				// Sent two seconds after a configuration load error, ending the process.
				case 201:
					System.exit(0);
					break;
				default:
					break;
			}
		}
	}
}
