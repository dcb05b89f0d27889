/*
 * Bottom-sheet dialog that lists share channels in a grid. Tapping one closes the sheet and sends
 * the stored link, title, summary and image through the QQ or WeChat SDK. The setters must run
 * before the user taps, because the share methods read the fields at that moment. Each channel's
 * code picks the branch in onItemClick, so the caller's list decides which channels appear.
 */
package com.brilanex.blueface.app.widght;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.brilanex.blueface.app.AppContext;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.adpter.ShareGridAdapter;
import com.brilanex.blueface.app.jsonbean.ShareChanels;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享渠道选择（底部弹出）：QQ好友、QQ空间经 QQ SDK，微信好友、朋友圈经微信 SDK。
 * 渠道列表为 null 时显示全部渠道。
 */
public class ShareGridDialog extends Dialog implements AdapterView.OnItemClickListener {

    /**
     * Codes carried by ShareChanels entries. onItemClick switches on them, and any other code does
     * nothing.
     */
    public static final int CHANNEL_QQ = 0;
    public static final int CHANNEL_QZONE = 1;
    public static final int CHANNEL_WX_SESSION = 2;
    public static final int CHANNEL_WX_TIMELINE = 3;

    private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    private Activity activity;
    private List<ShareChanels> channels;
    private String url, title, content, imgUrl;

    public ShareGridDialog(Activity activity, List<ShareChanels> channelList) {
        super(activity, R.style.BottomDialogStyle);
        this.activity = activity;
        Window window = this.getWindow();
        // Clearing the decor padding lets the MATCH_PARENT width reach the screen edges instead of
        // keeping the window's default inset.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
        window.setAttributes(lp);
        setContentView(R.layout.dialog_share_grid);

        // A null list gets all four channels in this fixed order. An empty list is kept as it is
        // and shows an empty grid.
        if (channelList == null) {
            channelList = new ArrayList<>();
            channelList.add(new ShareChanels(activity.getString(R.string.vb_share_qq), CHANNEL_QQ));
            channelList.add(new ShareChanels(activity.getString(R.string.vb_share_qzone), CHANNEL_QZONE));
            channelList.add(new ShareChanels(activity.getString(R.string.vb_share_wx_session), CHANNEL_WX_SESSION));
            channelList.add(new ShareChanels(activity.getString(R.string.vb_share_wx_timeline), CHANNEL_WX_TIMELINE));
        }
        // The same list backs the adapter and onItemClick, so a grid position indexes the channel
        // it shows.
        channels = channelList;
        GridView grid = (GridView) findViewById(R.id.grid_share);
        grid.setAdapter(new ShareGridAdapter(activity, channels));
        grid.setOnItemClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissed first so the sheet is gone before the SDK opens its screen.
        dismiss();
        switch (channels.get(position).getCode()) {
            case CHANNEL_QQ:
                shareToQQ(false);
                break;
            case CHANNEL_QZONE:
                shareToQQ(true);
                break;
            case CHANNEL_WX_SESSION:
                shareToWx(SendMessageToWX.Req.WXSceneSession);
                break;
            case CHANNEL_WX_TIMELINE:
                shareToWx(SendMessageToWX.Req.WXSceneTimeline);
                break;
        }
    }

    /** 键名与 QQ SDK 的 QQShare / QzoneShare 常量相同；结果回到 ShareGridAdapter.mShareListener */
    private void shareToQQ(boolean qzone) {
        // A new Tencent instance is created for every share.
        Tencent tencent = Tencent.createInstance(QQ_APP_ID, activity.getApplicationContext());
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", content);
        params.putString("targetUrl", url);
        // QQ zone takes a list of image URLs, which is empty when no image is set. A QQ friend
        // share takes one URL string, which may be null.
        if (qzone) {
            ArrayList<String> images = new ArrayList<>();
            if (imgUrl != null) {
                images.add(imgUrl);
            }
            params.putStringArrayList("imageUrl", images);
            tencent.shareToQzone(activity, params, ShareGridAdapter.mShareListener);
        } else {
            params.putString("imageUrl", imgUrl);
            tencent.shareToQQ(activity, params, ShareGridAdapter.mShareListener);
        }
    }

    private void shareToWx(int scene) {
        IWXAPI api = ((AppContext) activity.getApplication()).api;
        // Without the app installed, only a toast is shown and nothing is sent.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, R.string.vb_share_no_wx, Toast.LENGTH_SHORT).show();
            return;
        }
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = title;
        msg.description = content;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time serves as the transaction tag, so this request's reply can be told
        // apart from others.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        // The reply comes back through WXEntryActivity, which broadcasts wxShard on success.
        api.sendReq(req);
    }
}
