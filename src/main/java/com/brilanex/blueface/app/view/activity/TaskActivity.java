/*
 * Shows the user's daily-task screen: a private-letter counter plus claim buttons for daily
 * sign-in, a WeChat timeline share and a QZone share. Each button is disabled and relabelled once
 * the server reports its progress above zero. When the screen becomes visible the full task list
 * is fetched, and both that reply and the sign-in reply are parsed by ParseData into
 * dailyTasksList and drawn by updataUIState. The WeChat share task is claimed only after a
 * "wxShard" broadcast arrives. Websocket TaskComplete pushes update the buttons and write credit
 * and letter count onto the shared SystemConfig.MainUser.
 */
package com.brilanex.blueface.app.view.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.AppContext;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.adpter.ShareGridAdapter;
import com.brilanex.blueface.app.adpter.TimestampTypeAdapter;
import com.brilanex.blueface.app.common.NetUtil;
import com.brilanex.blueface.app.common.StringUtil;
import com.brilanex.blueface.app.common.UIUtils;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.jsonbean.DailyTask;
import com.brilanex.blueface.app.jsonbean.ShareChanels;
import com.brilanex.blueface.app.jsonbean.User;
import com.brilanex.blueface.app.jsonbean.UserAccountInfo;
import com.brilanex.blueface.app.net.AddrUtils;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.net.websocket.CommonResponseEntity;
import com.brilanex.blueface.app.net.websocket.WSAction;
import com.brilanex.blueface.app.view.BaseActivity;
import com.brilanex.blueface.app.websocket.Response;
import com.brilanex.blueface.app.widght.ShareGridDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.Tencent;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskActivity extends BaseActivity implements View.OnClickListener {

    // 任务列表
    private List<DailyTask> dailyTasksList = new ArrayList<>();
    private TextView txt_num;
    private Button btn_signin;
    private Button btn_shareWx;
    private Button btn_shareQQ;

    private boolean isSign;
    /**
     * Created once in onCreate and registered in onResume for the "wxShard" action; its onReceive
     * claims the WeChat share task.
     */
    private WxReceiveBroadCast receiveBroadCast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_msg);
        // Built before the first onResume runs, so registration there always has a receiver
        // instance to register.
        receiveBroadCast = new WxReceiveBroadCast();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        // Only this action reaches the receiver, so no other intent can trigger the share claim.
        filter.addAction("wxShard");
        registerAppReceiver(receiveBroadCast, filter); // 只收本应用(WXEntryActivity)的广播
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiveBroadCast);
        super.onDestroy();
    }


    @Override
    protected void initControl() {
        txt_back.setVisibility(View.VISIBLE);
        txt_title.setText(getString(R.string.msg_title));
        txt_num = (TextView) findViewById(R.id.tv_txt1);
        btn_signin = (Button) findViewById(R.id.btn_get3);
        btn_shareWx = (Button) findViewById(R.id.btn_get4);
        btn_shareQQ = (Button) findViewById(R.id.btn_get5);
    }

    @Override
    protected void initView() {
        User user = SystemConfig.MainUser;
        // MainUser may be null here, in which case the counter keeps its layout text until a
        // server reply or push sets it.
        if (user != null) {
            txt_num.setText(String.format(getString(R.string.msg_number), user.getPrivateLetterNum()));
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
        txt_back.setOnClickListener(this);
        // btn_get1 and btn_get2 only need click handling, so they are looked up here and never
        // kept as fields.
        findViewById(R.id.btn_get1).setOnClickListener(this);
        findViewById(R.id.btn_get2).setOnClickListener(this);
        findViewById(R.id.btn_get3).setOnClickListener(this);
        findViewById(R.id.btn_get4).setOnClickListener(this);
        findViewById(R.id.btn_get5).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                Utils.finish(this);
                break;
            case R.id.btn_get1:
                Utils.start_Activity(this, PayActivity.class);
                break;

            case R.id.btn_get2:// 邀请好友
                Utils.start_Activity(this, InviteActivity.class);
                break;
            case R.id.btn_get3:// 每日签到
                // Sign-in is claimed immediately with no share step in between.
                comleteTask("0");
                break;
            case R.id.btn_get4:// 分享到朋友圈
                // Flag 1 makes shareArticleToWx pick the timeline scene; 0 would pick a chat
                // session.
                shareArticleToWx(1);
                break;
            case R.id.btn_get5:// 分享QQ空间
                // The QZone share result comes back later through onActivityResult, not through
                // this click.
                showChannelSelect(v);
                break;
        }
    }

    /**
     * 取得所有任务信息
     */
    private void getNetConfig() {
        hideKeyboard();
        RequestParams params = new RequestParams();
        getLoadingDialog().show();
        // The request carries an empty parameter set and a loading dialog stays up until either
        // callback runs.
        netClient.post(HttpAction.TaskGetAll, params, new HttpResponseCallback() {
            @Override
            public void onResponseSuccess(JSONObject jsonResp) {
                // Cleared before parsing so repeated visits don't append duplicate tasks; if
                // "list" is missing, the JSONException skips updataUIState and the buttons keep
                // their previous state.
                dailyTasksList.clear();
                try {
                    JSONArray resultArray = jsonResp.getJSONArray("list");
                    ParseData(resultArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                getLoadingDialog().dismiss();
            }

            @Override
            public void onResponseFailure(String errorCode, String info) {
                dismissLoadingDialog();
                Utils.showShortToast(getBaseContext(), "提示：" + info);
            }
        });
    }

    /**
     * 提交任务信息:注意每日签到使用的ID是 0
     *
     * @param taskId
     */
    private void comleteTask(String taskId) {
        RequestParams params = new RequestParams();
        params.put("taskId", 0);
        getLoadingDialog(getString(R.string.tip_load_most)).show();
        // One successful reply carries both the refreshed progress under "taskProgress" and the
        // account fields, so buttons and letter count update together.
        netClient.post(HttpAction.TaskComlete, params, new HttpResponseCallback() {
            @Override
            public void onResponseSuccess(JSONObject jsonResp) {
                Gson gson = new Gson();
                dailyTasksList.clear();
                try {
                    JSONArray resultArray = jsonResp.getJSONArray("taskProgress");
                    ParseData(resultArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 获取服务器传回的账户信息，更新私信数
                String jsonStr = jsonResp.toString();
                // The whole reply is mapped onto UserAccountInfo, so privateLetterNum must sit at
                // the top level of the JSON.
                UserAccountInfo mUserAccountInfo = gson.fromJson(jsonStr, UserAccountInfo.class);
                // Stored on the shared MainUser as well as shown, so later reads of the user see
                // the new count.
                SystemConfig.MainUser.setPrivateLetterNum(mUserAccountInfo.getPrivateLetterNum());
                txt_num.setText(String.format(getString(R.string.msg_number), mUserAccountInfo.getPrivateLetterNum()));
                showShortToast("领取成功");
                dismissLoadingDialog();
            }

            @Override
            public void onResponseFailure(String errorCode, String info) {
                dismissLoadingDialog();
                Utils.showShortToast(getBaseContext(), "提示：" + info);
            }
        });
    }

    @Override
    protected void loadDataOnVisible() {
        // Each time this hook runs, the whole task list is fetched again.
        getNetConfig();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10103/10104：QQ与QQ空间分享的请求码
        if (resultCode == Activity.RESULT_OK
                && (requestCode == 10103 || requestCode == 10104)) {
            // The result goes to the listener held statically by ShareGridAdapter, so the QQ SDK
            // reports the share outcome there; other request codes bypass the SDK.
            Tencent.onActivityResultData(requestCode, resultCode, data, ShareGridAdapter.mShareListener);
        }
        // super always runs afterwards, so the base class still sees every result, including the
        // QQ ones.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 分享
     *
     * @param view
     */
    public void showChannelSelect(View view) {
        ArrayList<ShareChanels> mChannelList = new ArrayList<>();
        // Only the QZone channel is offered; ShareGridDialog decides how the channel id is used.
        mChannelList.add(new ShareChanels("QQ空间", 1));
        ShareGridDialog dialog = new ShareGridDialog(TaskActivity.this, mChannelList);
        dialog.setUrl(NetUtil.getShareUrl());
        dialog.setTitle("通过视频认识TA");
        dialog.setContent("好无聊哦，要不要来一对一视频...");
        // The share image is root URL + head icon path + "_ori.png"; without an icon path a fixed
        // default logo is used instead.
        if (!StringUtil.isNull(SystemConfig.MainUser.getHeadIconPath())) {
            dialog.setImgUrl(AddrUtils.getRootURL() + SystemConfig.MainUser.getHeadIconPath() + "_ori.png");
        } else {
            dialog.setImgUrl("http://www.shareapp.example/staticResource/default/logo.png");
        }
        dialog.show();
    }

    private void shareArticleToWx(int flag) {
        // The WeChat API instance lives on AppContext, so this method depends on the application
        // class being AppContext.
        AppContext appContext = (AppContext) getApplication();
        // 用户没有安装微信客户端时
        if (!appContext.api.isWXAppInstalled()) {
            super.showShortToast("您还未安装微信客户端");
            return;
        }
        // 初始化一个WXWebpageObject对象，填写url
        WXWebpageObject webPage = new WXWebpageObject();
        // Same share URL as the QZone dialog, so both channels point at one page.
        webPage.webpageUrl = NetUtil.getShareUrl();

        // 用WXWebpageObject对象初始化一个WXMediaMessage对象，并填写标题、描述
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = "通过视频认识TA";
        msg.description = "好无聊哦，要不要来一对一视频...";

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());// transaction字段用于唯一标识一个请求
        req.message = msg;
        // Any flag other than 0 selects the timeline, e.g. flag 1 from the btn_get4 click gives
        // WXSceneTimeline.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        // 调用api接口发送数据到微信
        appContext.api.sendReq(req);
    }

    /**
     * 微信分享完成的广播接收器
     */
    class WxReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's contents are ignored; any "wxShard" broadcast counts as a finished
            // share.
            shardDone();
        }

    }

    /**
     * 微信分享完成
     */
    private void shardDone() {
        RequestParams params = new RequestParams();
        // Task id 3 is posted for the WeChat share claim, and unlike sign-in no loading dialog is
        // shown.
        params.put("taskId", 3);
        netClient.post(HttpAction.TaskComlete, params, new HttpResponseCallback() {
            @Override
            public void onResponseSuccess(JSONObject jsonResp) {
                Toast.makeText(context, "微信分享完成", Toast.LENGTH_LONG).show();
                // Success disables the WeChat button until a later task refresh finds progress 0
                // and re-enables it.
                UIUtils.setButtonEnabled(context, btn_shareWx, false);
            }

            @Override
            public void onResponseFailure(String errorCode, String info) {
                Utils.showShortToast(getBaseContext(), "提示：" + info);
                // Failure also disables the button, so a rejected claim can't be retried until the
                // next refresh.
                UIUtils.setButtonEnabled(context, btn_shareWx, false);
            }

            @Override
            protected void onTimeOut() {
                // A timeout leaves the button as it was, so the user can share and claim again.
                Toast.makeText(context, "微信分享超时，请重试", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * 解析数据，并在UI上展示
     *
     * @param resultArray
     */
    private void ParseData(JSONArray resultArray) throws JSONException {
        // Timestamp fields go through TimestampTypeAdapter, while other dates use the pattern with
        // milliseconds and a zone offset.
        Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
        int len = resultArray.length();
        for (int i = 0; i < len; i++) {
            // Each element is read back as a JSON string and deserialized separately; elements
            // that map to null are skipped.
            String jsonStr = resultArray.getString(i);
            DailyTask dailyTask = gson.fromJson(jsonStr, DailyTask.class);
            if (dailyTask != null) {
                dailyTasksList.add(dailyTask);
            }
        }
        // The UI is refreshed once after all tasks are added, not once per element.
        updataUIState();
    }

    /**
     * 根据任务进度更新界面
     */
    private void updataUIState() {
        for (DailyTask dailyTask : dailyTasksList) {
            // Actions match case-insensitively and unknown ones are ignored; a button whose action
            // is absent from the list keeps its current state.
            if (dailyTask.getAction().equalsIgnoreCase("sign")) {
                setSingState(dailyTask.getProgress() > 0);
            } else if (dailyTask.getAction().equalsIgnoreCase("shareQQ")) {
                // Progress 0 means claimable: the button is enabled and labelled 领取, while
                // anything above 0 disables it and shows 已领取.
                boolean isState = dailyTask.getProgress() > 0;
                UIUtils.setButtonEnabled(context, btn_shareQQ, !isState);
                if (!isState) {
                    btn_shareQQ.setText("领取");
                } else {
                    btn_shareQQ.setText("已领取");
                }
            } else if (dailyTask.getAction().equalsIgnoreCase("shareWechat")) {
                boolean isState = dailyTask.getProgress() > 0;
                UIUtils.setButtonEnabled(context, btn_shareWx, !isState);
                if (!isState) {
                    btn_shareWx.setText("领取");
                } else {
                    btn_shareWx.setText("已领取");
                }
            }
        }
    }

    /**
     * 更新签到状态
     *
     * @param isSigned
     */
    private void setSingState(boolean isSigned) {
        // Enabled exactly when not yet signed, e.g. isSigned=false gives an enabled button
        // labelled 领取.
        UIUtils.setButtonEnabled(context, btn_signin, !isSigned);
        if (!isSigned) {
            btn_signin.setText("领取");
        } else {
            btn_signin.setText("已领取");
        }
    }

    @Override
    public void onMessageResponse(Response response) {
        CommonResponseEntity msg;
        Log.w(TAG, "处理数据：" + response.getResponseText());
        // Every websocket message is logged and cast to CommonResponseEntity, but only
        // TaskComplete messages are acted on here.
        msg = (CommonResponseEntity) response.getResponseEntity();
        if (WSAction.TaskComplete.equals(msg.getType(), msg.getOpera())) {// 任务完成
            Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
            try {
                JSONObject jsonObject = msg.getParam();
                String taskAction = jsonObject.getString("taskAction");

                // Only sign and shareQQ change buttons here; any other taskAction still updates
                // credit and letter count below.
                if (taskAction.equalsIgnoreCase("sign")) {
                    setSingState(true);
                } else if (taskAction.equalsIgnoreCase("shareQQ")) {
                    UIUtils.setButtonEnabled(context, btn_shareQQ, false);
                    btn_shareQQ.setText("已领取");
                }

                // credit and privateLetterNum are optional and each is applied only when present;
                // only the letter count is shown on this screen.
                if (jsonObject.has("credit")) {
                    SystemConfig.MainUser.setPoint(jsonObject.getInt("credit"));
                }
                if (jsonObject.has("privateLetterNum")) {
                    SystemConfig.MainUser.setPrivateLetterNum(jsonObject.getInt("privateLetterNum"));
                    txt_num.setText(String.format(getString(R.string.msg_number), SystemConfig.MainUser
                            .getPrivateLetterNum()));
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // super runs for every message, handled here or not, so base-class handling still applies.
        super.onMessageResponse(response);
    }
}
