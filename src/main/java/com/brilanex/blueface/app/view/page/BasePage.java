/*
 * Base for websocket-backed pages. sendText adds type, opera, a millisecond callBackId, and the
 * stored tokenId and phoneNumber to the caller's own map. It then serializes the map with Gson and
 * hands it to mConnectManager, and drops the message when no manager exists.
 */
package com.brilanex.blueface.app.view.page;

import com.google.gson.Gson;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.websocket.AbsWebSocketFragment;

import java.util.Date;
import java.util.Map;

public abstract class BasePage extends AbsWebSocketFragment {

    protected String TAG = getClass().getSimpleName();

    @Override
    public void sendText(String type, String action,Map<String, Object> params) {
        params.put("type", type);
        params.put("opera", action);

        params.put("callBackId", new Date().getTime());


        String tokenId = Utils.getValue(getContext(), "tokenId");
        String phoneNumber = Utils.getValue(getContext(), "phoneNumber");
        params.put("tokenId", tokenId);
        params.put("phoneNumber", phoneNumber);

        Gson gson = new Gson();
        String sendText = gson.toJson(params);
        if (mConnectManager != null) {
            mConnectManager.sendText(sendText);
        }

    }
    @Override
    public void onReconnectError() {

    }
}
