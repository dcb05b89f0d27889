/*
 * Shows the list of users who viewed a given user's profile in a pull-to-refresh list, plus a
 * header with avatars and a count. initData reads the target user from the launching intent and
 * sets isSelf, which decides the title, the left avatar and whether the gift button shows.
 * loadData posts the target id, rebuilds mListItems from the response's "list" array and then
 * calls initView to redraw the header and the adapter. The gift button opens a confirmation dialog
 * for a result, and only an OK result reaches giveGift, which stores the signed-in user's new coin
 * balances from the response.
 */
package com.brilanex.blueface.app.view.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.adpter.TimestampTypeAdapter;
import com.brilanex.blueface.app.adpter.WatchAdapter;
import com.brilanex.blueface.app.common.BitmapUtil;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.jsonbean.UserBaseInfo;
import com.brilanex.blueface.app.jsonbean.WatchInfo;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.view.BaseActivity;
import com.brilanex.blueface.app.widght.PopupHeart.FavourLayout;
import com.brilanex.blueface.app.widght.SendGiftDialog;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.LinkedList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 谁看过
 */
public class WatchActivity extends BaseActivity implements View.OnClickListener {

    private ImageView img_head_left;
    private ImageView img_head_right;
    private TextView txt_watch_total;
    private TextView txt_NoConent;
    private View btn_watch;
    private WatchAdapter mAdapter;
    /**
     * Shared with mAdapter, which is built on this same list, so clearing and refilling it and
     * then calling notifyDataSetChanged is how the rows change; index 0 also supplies the right
     * header avatar.
     */
    private LinkedList<WatchInfo> mListItems = new LinkedList<WatchInfo>();
    private PullToRefreshListView mPullListView;
    /**
     * True when the target id equals the signed-in user's id; it picks the own-list or other-user
     * texts and avatars throughout.
     */
    private boolean isSelf;
    private String lookId;
    private String lookName;
    /**
     * Only set when viewing someone else, and only read on the not-self branches of initView and
     * onClick.
     */
    private UserBaseInfo mUserInfo;
    private FavourLayout favourLayout;

    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_watch);
        super.onCreate(savedInstanceState);
    }

    protected void initControl() {
        txt_back.setVisibility(View.VISIBLE);
        img_head_left = (ImageView) findViewById(R.id.iv_head_left);
        img_head_right = (ImageView) findViewById(R.id.iv_head_right);
        txt_watch_total = (TextView) findViewById(R.id.tv_number);
        txt_NoConent = (TextView) findViewById(R.id.tv_nocontent);
        mPullListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // The adapter holds mListItems itself rather than a copy made here, so later edits to the
        // list only show after a notify call.
        mAdapter = new WatchAdapter(context, mListItems);
        mPullListView.setAdapter(mAdapter);

        //点赞控件
        favourLayout = (FavourLayout) findViewById(R.id.favout_layout);

        //底部按钮
        btn_watch = findViewById(R.id.btn_watch);

        // The heart animation is loaded and started once, when the controls are set up.
        final ImageView heart = (ImageView) findViewById(R.id.iv_heart);
        Animator anim = AnimatorInflater.loadAnimator(this, R.anim.heart_jump);
        anim.setTarget(heart);
        anim.start();
    }

    protected void initView() {
        // Example: with 3 viewers the count text is watch_num formatted with 3, the right avatar
        // is the first viewer, and the left avatar is either the signed-in user's stored icon and
        // sex or mUserInfo.
        if (mListItems.size() > 0) {
            txt_NoConent.setVisibility(View.GONE);
            txt_watch_total.setText(String.format(getString(R.string.watch_num), mListItems.size()));
            BitmapUtil.autoPlaceHead(context, img_head_right, mListItems.get(0).getUserBaseInfo());
            if (isSelf) {
                BitmapUtil.autoPlaceHead(context, img_head_left, SystemConfig.MainUser.getHeadIconPath(), SystemConfig.MainUser.getSex());
            } else {
                BitmapUtil.autoPlaceHead(context, img_head_left, mUserInfo);
            }
        } else {
            txt_NoConent.setVisibility(View.VISIBLE);
            txt_NoConent.setText(R.string.no_content);
            // An empty list shows a different "nobody watched" text depending on whether it is the
            // user's own list.
            if (isSelf)
                txt_watch_total.setText(R.string.watch_none_me);
            else
                txt_watch_total.setText(R.string.watch_none);
        }

        // The gift button is hidden on one's own list, and the title names the viewed user
        // otherwise.
        if (isSelf) {
            btn_watch.setVisibility(View.GONE);
            txt_title.setText(R.string.watch_title);
        } else {
            btn_watch.setVisibility(View.VISIBLE);
            txt_title.setText(String.format(getString(R.string.watch_title_other), lookName));
        }
        mAdapter.notifyDataSetChanged();
    }


    protected void onDestroy() {
        super.onDestroy();
    }

    protected void initData() {
        Intent intent = getIntent();
        lookId = intent.getStringExtra("userId");
        lookName = intent.getStringExtra("nickName");
        // If the intent has no userId, equals receives null and returns false, so the screen is
        // treated as another user's list.
        isSelf = SystemConfig.MainUser.getUserId().equals(lookId);
        if (!isSelf) {
            mUserInfo = (UserBaseInfo)intent.getSerializableExtra("userData");
        }
    }

    @Override
    protected void loadDataOnVisible() {
        super.loadDataOnVisible();
        // Every time this hook runs, the whole list is fetched again.
        loadData();
    }

    protected void setListener() {
        txt_back.setOnClickListener(this);
        img_right.setOnClickListener(this);
        img_head_left.setOnClickListener(this);
        img_head_right.setOnClickListener(this);
        btn_watch.setOnClickListener(this);

        mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions from the pull-to-refresh list count its header row, so the data index
                // is one less; the first viewer arrives as position 1 and maps to index 0.
                WatchInfo data = mListItems.get(position - 1);
                Utils.start_Activity(context, UserInfoActivity.class, new BasicNameValuePair(
                        "userId", data.getUserBaseInfo().getUserId()));
            }
        });
        // 刷新效果 并且支持下拉刷新
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Both pull directions do the same full reload; there is no paging, so pulling up
            // refetches the same list.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch adds a floating heart only when there is at least one viewer.
        if (mListItems.size() > 0) {
            favourLayout.addView();
        }
        return super.onTouchEvent(event);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                Utils.finish(this);
                break;
            case R.id.iv_head_right:
                // Guards the empty list, where index 0 would throw.
                if (mListItems.size() <= 0)
                    return;
                Utils.start_Activity(context, UserInfoActivity.class, new BasicNameValuePair(
                        "userId", mListItems.get(0).getUserBaseInfo().getUserId()));
                break;
            case R.id.btn_watch:
                // The request code passed here must equal the one checked in onActivityResult, or
                // confirming the dialog would send nothing.
                startActivityForResult(new Intent(getBaseContext(), SendGiftDialog.class)
                        .putExtra("titleIsCancel", true)
                        .putExtra("msg", String.format(getString(R.string.watch_send_ask),
                                521))
                        .putExtra("cancel", true), 855);
                break;
            case R.id.iv_head_left:
                if (mListItems.size() <= 0)
                    return;
                Utils.start_Activity(context, UserInfoActivity.class, new BasicNameValuePair(
                        "userId", isSelf ? SystemConfig.MainUser.getUserId() : mUserInfo.getUserId()));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the dialog or any other request code leaves giveGift uncalled.
        if (resultCode == Activity.RESULT_OK
                && requestCode == 855) {
            giveGift();
        }
    }

    private void loadData() {
        RequestParams param = new RequestParams();
        // The loading text is shown first; initView hides it once items arrive, while the error
        // branches replace it with an error or timeout text.
        txt_NoConent.setVisibility(View.VISIBLE);
        txt_NoConent.setText(R.string.tip_load_refresh);
        param.put("targetId", lookId);

        netClient.post(HttpAction.WatchLoad, param, new HttpResponseCallback() {
            @Override
            public void onResponseSuccess(JSONObject data) {
                // A fresh Gson per response, with a Timestamp adapter and an ISO-like date format,
                // turns each array entry into a WatchInfo.
                Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
                        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();

                JSONArray temp;
                WatchInfo info;
                try {
                    temp = data.getJSONArray("list");
                    // The list is cleared only after "list" was found, so a response without it
                    // throws before the clear and keeps the old rows, showing the error text.
                    mListItems.clear();
                    for (int i = 0, len = temp.length(); i < len; i++) {
                        info = gson.fromJson(temp.getString(i),WatchInfo.class);
                        // Entries that parse to null are skipped, so the shown count can be lower
                        // than the array length.
                        if(null != info)
                            mListItems.add(info);
                    }
                    initView();
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    txt_NoConent.setText(R.string.tip_load_err);
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    txt_NoConent.setText(R.string.tip_load_err);
                    mAdapter.notifyDataSetChanged();
                }

                // Reached after both success and parse errors, so the refresh spinner always
                // stops.
                mPullListView.onRefreshComplete();
            }

            @Override
            public void onResponseFailure(String errorCode, String info) {
                dismissLoadingDialog();
                Utils.showShortToast(getBaseContext(), "提示：" + info);
                txt_NoConent.setText(R.string.tip_load_err);
                mAdapter.notifyDataSetChanged();
                mPullListView.onRefreshComplete();
            }

            @Override
            public void onTimeOut() {
                // A timeout keeps the current rows and only stops the spinner and shows the
                // timeout text.
                mPullListView.onRefreshComplete();
                mAdapter.notifyDataSetChanged();
                txt_NoConent.setText(R.string.tip_load_time_out);
            }
        });
    }


    /**
     * Sends one unit of a fixed present id to the viewed user; the response carries the sender's
     * updated balances.
     */
    public void giveGift() {
        RequestParams param = new RequestParams();
        param.put("targetId", lookId);
        param.put("presentId", "20004");
        param.put("num", 1);
        param.put("fromType", "2");
        getLoadingDialog().show();

        netClient.post(HttpAction.GiftSend, param, new HttpResponseCallback() {
            @Override
            public void onResponseSuccess(JSONObject data) {
                try {
                    // Each balance is read in its own try, so a missing buyCoin does not stop
                    // profitCoin from being stored.
                    BigDecimal mBuyCoin = BigDecimal.valueOf(data.getDouble("buyCoin"));
                    SystemConfig.MainUser.setBuyCoin(mBuyCoin);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                try {
                    BigDecimal mCoin = BigDecimal.valueOf(data.getDouble("profitCoin"));
                    SystemConfig.MainUser.setProfitCoin(mCoin);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                // The loading dialog is dismissed and the success toast shown even if a balance
                // field was missing.
                getLoadingDialog().dismiss();

                showLongToast("赠送成功");
            }

            @Override
            public void onResponseFailure(String errorCode, String info) {
                dismissLoadingDialog();
                Utils.showShortToast(getBaseContext(), "提示：" + info);
            }
        });
    }
}
