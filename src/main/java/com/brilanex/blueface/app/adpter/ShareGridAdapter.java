/*
 * Fills a grid of share channels with one name per cell. It also keeps two static listeners that
 * turn QQ authorization and share outcomes into short toasts. Creating any adapter stores the
 * application context in a static field, which is what the listeners use, so no toast appears
 * until one adapter has been built.
 */
package com.brilanex.blueface.app.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.jsonbean.ShareChanels;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.List;

/**
 * 分享渠道网格的适配器。mLoginListener / mShareListener 接收 QQ 授权和分享的结果
 * （宿主页面在 onActivityResult 中经 Tencent.onActivityResultData 转交），结果以 Toast 提示。
 */
public class ShareGridAdapter extends BaseAdapter {

    /**
     * Static so the static listeners can reach it; every new adapter overwrites it with the
     * application context of the context it receives.
     */
    private static Context appContext;

    public static IUiListener mLoginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            toast(R.string.vb_share_auth_ok);
        }

        @Override
        public void onError(UiError e) {
            // The UiError's errorMessage fills the failure string's format argument.
            toast(R.string.vb_share_fail, e.errorMessage);
        }

        @Override
        public void onCancel() {
            toast(R.string.vb_share_cancel);
        }
    };

    public static IUiListener mShareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            toast(R.string.vb_share_ok);
        }

        @Override
        public void onError(UiError e) {
            toast(R.string.vb_share_fail, e.errorMessage);
        }

        @Override
        public void onCancel() {
            toast(R.string.vb_share_cancel);
        }
    };

    /**
     * Formats the string resource with args through Context.getString and shows it; does nothing
     * while appContext is unset.
     */
    private static void toast(int resId, Object... args) {
        if (appContext != null) {
            Utils.showShortToast(appContext, appContext.getString(resId, args));
        }
    }

    protected Context context;
    private List<ShareChanels> mList;

    public class ViewHolder {
        TextView txt_name;
    }

    public ShareGridAdapter(Context ctx, List<ShareChanels> list) {
        context = ctx;
        appContext = ctx.getApplicationContext();
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getItem in the other adapters here, this returns the ShareChanels, so a click
        // handler can get the chosen channel from the AdapterView.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_item_share, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.txt_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.txt_name.setText(mList.get(position).getName());
        return convertView;
    }
}
