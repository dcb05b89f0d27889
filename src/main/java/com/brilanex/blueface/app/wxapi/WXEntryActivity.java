/*
 * Receives WeChat's callback intent and hands it to the app's shared IWXAPI, which calls back
 * onResp, then closes without showing anything. Failed or cancelled replies are dropped. A
 * successful login stores its code, and a successful share is broadcast.
 */
package com.brilanex.blueface.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brilanex.blueface.app.AppContext;
import com.brilanex.blueface.app.common.Utils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调：授权登录成功时把 code 存为 WXCode 并广播 authlogin (LoginActivity)，
 * 分享成功时广播 wxShard (TaskActivity)，处理完即关闭。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((AppContext) getApplication()).api.handleIntent(getIntent(), this);
        // Finished right away, since the activity only relays the reply.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            return;
        }
        if (resp instanceof SendAuth.Resp) {
            // The code is saved before the broadcast so a receiver that reads WXCode finds it.
            Utils.putValue(this, "WXCode", ((SendAuth.Resp) resp).code);
            sendBroadcast(new Intent("authlogin"));
        } else if (resp instanceof SendMessageToWX.Resp) {
            sendBroadcast(new Intent("wxShard"));
        }
    }
}
