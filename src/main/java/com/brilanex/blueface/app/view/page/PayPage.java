/*
 * Shows a list of goods to buy, lets the user pick one, and starts payment for it through WeChat
 * or Alipay. The shop type and, for type 3, a currency code come from the fragment arguments; they
 * decide which layout parts, pay buttons and goods are shown. initData fills the list and
 * preselects the first row, and the row callback keeps goodId and the highlighted button in step.
 * Both pay buttons send goodId to the server to get an order. The Alipay result is produced on a
 * worker thread and reaches PayHandler on the main thread through mHandler, which onDestroy
 * clears.
 */
package com.brilanex.blueface.app.view.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.DataConfig;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.adpter.PayItemAdapter;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.jsonbean.GoodInfo;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.net.http.NetClient;
import com.brilanex.blueface.app.pay.AliPayResult;
import com.brilanex.blueface.app.view.BaseActivity;
import com.brilanex.blueface.app.view.activity.WelcomeActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPage extends Fragment implements View.OnClickListener{

    /**
     * Values of the "PayType" argument; each one picks the header tip or privilege layout that
     * onCreateView adds.
     */
    public   static final int FOR_BUY=0;
    public   static final int FOR_VIP=1;
    public   static final int FOR_SVIP=2;

    /**
     * Created on the first wxPay call and reused after that.
     */
    private IWXAPI api;

    private  View layout;
    private  ListView mListView;
    private  PayItemAdapter mAdapter;
    private  Button btn_wechat,btn_alipay;
    private  TextView txt_tip2;
    private  Bundle arg;
    private  BaseActivity curActivity;

    protected NetClient netClient;

    private  int shopType;
    /**
     * Stays -1 unless shopType is 3. Values 0 and 2 each leave one pay button and filter the goods
     * by coin type.
     */
    private int payChannel= -1;
    private  String goodId;

    private Activity ctx;
    /**
     * The select button of the highlighted row, kept so it can be unselected when another row is
     * picked.
     */
    private Button lastSelect=null;


    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arg=getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState)
    {
        // The view is built once and then reused, so setup, data loading and listeners run only on
        // the first call.
        if (layout==null)
        {
            ctx=this.getActivity();
            if(ctx instanceof BaseActivity)
            {
                curActivity=(BaseActivity)ctx;
            }
            netClient=new NetClient(ctx);

            // Bundle.getInt returns 0 for a missing key, so a missing "PayType" acts as FOR_BUY.
            shopType=arg.getInt("PayType");
            //如果购买的是金币，获取支付的货币类型，金币/钻石
            if(shopType==3) {
                payChannel=arg.getInt("PayChannelType");
            }

            layout=ctx.getLayoutInflater().inflate(R.layout.view_pay, null);
            TextView txt_tip1= layout.findViewById(R.id.tv_tip1);
            LinearLayout  ll_root=layout.findViewById(R.id.layout_info);

            // Shop type 3 matches none of these branches, so the tip keeps its layout visibility
            // and no privilege view is added.
            if(shopType==PayPage.FOR_BUY)
            {
                txt_tip1.setVisibility(View.VISIBLE);
            }
            else if(shopType==PayPage.FOR_VIP) {
                txt_tip1.setVisibility(View.GONE);
                View view_privilege= LayoutInflater.from(ctx).inflate(R.layout.view_privilege_vip, null);
                ll_root.addView(view_privilege);
            }
            else if(shopType==PayPage.FOR_SVIP)
            {
                txt_tip1.setVisibility(View.GONE);
                View view_privilege= LayoutInflater.from(ctx).inflate(R.layout.view_privilege_vip_girl, null);
                ll_root.addView(view_privilege);
            }

            mListView=layout.findViewById(R.id.list_view);
            btn_wechat=layout.findViewById(R.id.btn_buy_wechat);
            btn_wechat.setText(R.string.pay_channel_wechat);
            btn_alipay=layout.findViewById(R.id.btn_buy_channel);
            btn_alipay.setText(R.string.pay_channel_alipay);


            // With any other value, including the default -1, both buttons keep their layout
            // visibility.
            if(payChannel==0)//金币
            {
               btn_wechat.setVisibility(View.GONE);
               btn_alipay.setVisibility(View.VISIBLE);
            }
            else if(payChannel==2) //钻石
            {
                btn_alipay.setVisibility(View.GONE);
                btn_wechat.setVisibility(View.VISIBLE);
            }

            // Created here on the main thread, so its messages are handled there. It must exist
            // before an Alipay thread tries to post a result.
            mHandler = new PayHandler(this);
            initData();
            setOnListener();
        }
        else
        {
            ViewGroup parent = (ViewGroup)layout.getParent();
            if(parent!=null)
            {
                // A view can have only one parent, so the cached layout is detached from its old
                // container before it is returned again.
                parent.removeView(layout);
            }
        }

        return layout;
    }

    @Override
    public void onDestroy() {
        ctx=null;
        layout=null;
        curActivity=null;
        // Clears the activity, view and list references and cancels this page's requests. Nulling
        // mHandler lets a still-running Alipay thread see that the page is gone.
        netClient.cancelAllRequests();
        mAdapter=null;
        mList.clear();
        if(mHandler!=null)
        {
            mHandler.removeCallbacksAndMessages(null);
            mHandler=null;
        }
        super.onDestroy();
    }

    /**
     * The rows on screen. The adapter is built on this same list.
     */
    LinkedList<GoodInfo> mList;

    public static PayPage newInstance(Bundle args) {
        PayPage fragment=new PayPage();
        fragment.setArguments(args);
        return fragment;
    }

    private  void initData()
    {
        mList=new LinkedList<>();

        // Example: with payChannel 2 and coin types [0, 2, 2], only the last two goods are kept.
        if(payChannel==0||payChannel==2)//如果是要购买金币
        {
            List<GoodInfo> list=DataConfig.getInstance().getGoodInfoList(shopType);
            for(GoodInfo info:list)
            {
                if(info.getCoinType()==payChannel)
                {
                    mList.add(info);
                }
            }
        }
        else
        {
            mList.addAll(DataConfig.getInstance().getGoodInfoList(shopType));
        }

        mAdapter=new PayItemAdapter(ctx,mList);
        mListView.setAdapter(mAdapter);

        if(mList.size()>0)
        {
            // Posting waits until the ListView has laid out its rows; before that getChildAt(0)
            // has no row to return.
            goodId=mList.get(0).getId();//默认选中第一项
            mListView.post(new Runnable() {

                @Override
                public void run() {
                    lastSelect= ((PayItemAdapter.ViewHolder) mListView.getChildAt(0).getTag()).getBtn_select();
                    lastSelect.setSelected(true);
                }
            });
        }
    }

    private  void setOnListener()
    {
        mAdapter.setItemSelectListener(new PayItemAdapter.ItemSelectedCallback() {
            @Override
            public void onItemClicked(View v, int position) {
                // The clicked select button carries the goods id as its tag.
                goodId=(String)v.getTag();
                if(lastSelect!=null)
                {
                    lastSelect.setSelected(false);
                }
                lastSelect=(Button)v;
                lastSelect.setSelected(true);
            }
        });

        btn_wechat.setOnClickListener(this);
        btn_alipay.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case  R.id.btn_buy_wechat:
                wxPay();
                break;
            case  R.id.btn_buy_channel:
                payV2(v);
                break;
        }
    }


    private static final int SDK_PAY_FLAG = 1;
    Handler mHandler;
    public void payV2(View v) {

        // goodId stays null when the list is empty, which this check catches.
        if(goodId==null||TextUtils.isEmpty(goodId))
        {
            Toast.makeText(ctx,"未选择有效的商品",Toast.LENGTH_LONG).show();
            return;
        }

        RequestParams params=new RequestParams();
        params.put("goodsId",goodId);
        params.put("payVer","1.0");

        netClient.post(HttpAction.PayOrder, params, new HttpResponseCallback() {
            @Override
            public void onResponseSuccess(JSONObject data) {
                // Stays empty when the reply has no "order" string, and that leads to the failure
                // toast below.
                String orderInfo="";
                try {
                    orderInfo = data.getString("order");
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                curActivity.dismissLoadingDialog();
                if (TextUtils.isEmpty(orderInfo)) {
                    curActivity.showShortToast("订单获取失败");
                } else {
                    final String finalOrderInfo = orderInfo;
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(ctx);
                            // payV2 returns only when the Alipay flow ends. Its result map goes to
                            // the main thread inside a Message tagged SDK_PAY_FLAG.
                            Map<String, String> result = alipay.payV2(finalOrderInfo, true);
                            Log.i("msp", result.toString());

                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            // The page may have been destroyed meanwhile, which clears mHandler.
                            Handler handler = mHandler;
                            if (handler != null)
                                handler.sendMessage(msg);
                        }
                    };
                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
            }

            @Override
            public void onResponseFailure(String errorCode, String info) {
                curActivity.dismissLoadingDialog();
                Utils.showShortToast(ctx,"提示："+info);
            }
        });
    }

    /**
     * Unlike payV2, this does not check goodId. It first confirms that WeChat is installed, then
     * asks the server for a WeChat order.
     */
    private  void wxPay()
    {
        if(api==null)
        {
            api = WXAPIFactory.createWXAPI(ctx,"WX_APP_ID", true);
        }

        if(api.isWXAppInstalled()==false)
        {
            Utils.showShortToast(ctx,"您还未安装微信客户端");
            return;
        }

        RequestParams param=new RequestParams();
        param.put("goodsId",goodId);
        netClient.post(HttpAction.PayOrderWx, param, new HttpResponseCallback() {
            @Override
            public void onResponseSuccess(JSONObject data) {
                curActivity.dismissLoadingDialog();
                try {
                    // Every field of the PayReq is copied from the server's "order" object. If any
                    // key is missing, a JSONException is thrown and no request reaches WeChat.
                    JSONObject jsonObject=data.getJSONObject("order");
                    PayReq req = new PayReq();
                    req.appId			= jsonObject.getString("appid");
                    req.partnerId		= jsonObject.getString("partnerid");
                    req.prepayId		= jsonObject.getString("prepayid");
                    req.nonceStr		= jsonObject.getString("noncestr");
                    req.timeStamp		= jsonObject.getString("timestamp");
                    req.packageValue	= jsonObject.getString("package");
                    req.sign			= jsonObject.getString("sign");
                    req.extData			= "app data"; // optional

                    // Hands the request to the WeChat app; its result is not handled in this
                    // class.
                    api.sendReq(req);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onResponseFailure(String errorCode, String info) {
                curActivity.dismissLoadingDialog();
                Utils.showShortToast(ctx,"提示："+info);
            }
        });
    }


    /**
     * Holds the page only weakly, so a queued result does not keep a destroyed fragment alive; a
     * collected page makes handleMessage return early.
     */
    @SuppressLint("HandlerLeak")
    static class PayHandler extends Handler {
        WeakReference<PayPage> mPage;

        PayHandler(PayPage page) {
            mPage=new WeakReference<>(page);
        }

        void destoryMe(WelcomeActivity page) {
            mPage = null;
        }

        @Override
        public void handleMessage(Message msg) {
            PayPage page = mPage.get();
            if (page == null)
                return;

                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        // Only a non-success status is reported. A successful payment shows
                        // nothing here, and resultInfo is read but not used.
                        AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                        /**
                         * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                         */
                        String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                        String resultStatus = payResult.getResultStatus();
                        // resultStatus 为9000则代表支付成功，否则提示支付失败
                        if (!TextUtils.equals(resultStatus, "9000")) {
                            Toast.makeText(page.getContext(), "支付失败", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    default:
                        break;
                }

        }
    }
}
