/*
 * Shows a paged feed of circle posts fetched with HttpAction.LookFriendCircle, optionally filtered
 * by city or by friends, and handles likes, deletes, friend requests, video calls and gifts from
 * each row. Pulling down reloads the first page and pulling up appends the page after the last
 * loaded id. mListItems is the one list shared with AlbumAdpter, so each change to it is followed
 * by notifyDataSetChanged. Arguments are read in onCreate before initView reads the sort type, and
 * initView must run before initData because loading uses the views and netClient built there. An
 * "AlbumChanged" event or setNeedRefresh only sets a flag that the next onResume turns into a
 * reload.
 */
package com.brilanex.blueface.app.view.page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.MainActivity;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.adpter.AlbumAdpter;
import com.brilanex.blueface.app.adpter.TimestampTypeAdapter;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.jsonbean.FriendCircleOne;
import com.brilanex.blueface.app.jsonbean.FriendCircleResult;
import com.brilanex.blueface.app.jsonbean.UserBaseInfo;
import com.brilanex.blueface.app.jsonbean.define.StateEnum;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.net.http.NetClient;
import com.brilanex.blueface.app.net.websocket.WSAction;
import com.brilanex.blueface.app.view.VideoChatViewActivity;
import com.brilanex.blueface.app.view.activity.AlbumContentActivity;
import com.brilanex.blueface.app.view.activity.PayActivity;
import com.brilanex.blueface.app.view.dialog.GiftAffirmDialog;
import com.brilanex.blueface.app.view.dialog.JumpActivityDialog;
import com.brilanex.blueface.app.websocket.IWebSocketPage;
import com.brilanex.blueface.app.widght.FloatText;
import com.brilanex.blueface.app.widght.SendGiftDialog;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 朋友圈数据 页面
 */
public class AlbumListPage extends BaseFragment {

    /**
     * Status text that stands in for the list when it is empty: loading text, "no data", the
     * no_content string or a server failure message.
     */
    private TextView txt_NoConent;
    private PullToRefreshListView mPullListView;
    /**
     * Values for sortType. FOR_DISTANCE adds selCity and FOR_FRIEND adds isFriend=Y to the
     * request; the other values send no filter. The value is also passed on to AlbumAdpter.
     */
    public static final int FOR_TIME = 0;
    public static final int FOR_DISTANCE = 1;
    public static final int FOR_FRIEND = 2;
    public static final int FOR_USER = 3;
    /**
     * 初始化加载任务
     */
    private static final int LOAD_TASK_INIT = 0x00;

    private int maxNum; //最大的内容条数

    /**
     * 加载更多任务
     */
    private static final int LOAD_TASK_MORE = 0x01;

    /**
     * 加载新任务
     */
    private static final int LOAD_TASK_NEW = 0x02;
    /**
     * Sent with every request as the number of posts the server should return per page.
     */
    private int pageSize = 8; //默认每次加载的数量


    private MainActivity mainActivity;
    /**
     * The last parsed response, replaced on every successful load.
     */
    FriendCircleResult mCircle;

    /**
     * Backing list handed by reference to AlbumAdpter, so additions, removals and clears here
     * appear on screen after notifyDataSetChanged.
     */
    private LinkedList<FriendCircleOne> mListItems;
    private AlbumAdpter mAdapter;

    private FloatText mFloatText;    //浮动+1

    private int totalNum; //总条数

    /**
     * Set by onDataChanged or setNeedRefresh and cleared by onResume after it starts a reload.
     */
    private boolean isChanged; //页面恢复时是否需要刷新

    private int sortType;
    /**
     * Carries the target user from onWatchClicked to giveGift across the SendGiftDialog round
     * trip.
     */
    private String watchUserId;

    /**
     * Captured in onCreate; initView reads "AlbumSort" from it, so the Bundle passed to
     * newInstance should carry that key.
     */
    private Bundle arg;

    /**
     * Set only when the host context implements IWebSocketPage; onAddFriendClicked sends through
     * it.
     */
    IWebSocketPage wsClient;

    NetClient netClient;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arg = getArguments();
        // Registration lets onDataChanged receive posted strings on the main thread; it is paired
        // with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * 收到 "AlbumChanged" 时标记为需要刷新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChanged(String code) {
        // Compared case-insensitively; any other posted string is ignored.
        if (code.equalsIgnoreCase("AlbumChanged")) {
            isChanged = true;
        }
    }
    @Override
    public View initView() {
        // The host activity is cast only if it has the matching type, so wsClient and mainActivity
        // stay null otherwise.
        if (mContext instanceof IWebSocketPage) {
            wsClient = (IWebSocketPage) mContext;
        }
        if (mContext instanceof MainActivity) {
            mainActivity = (MainActivity)mContext;
        }
        netClient = new NetClient(getActivity());

        //获取传递来的参数
        sortType = arg.getInt("AlbumSort");

        mRootView = getLayoutInflater().inflate(R.layout.view_listview_pull, null);
        txt_NoConent = (TextView) mRootView.findViewById(R.id.tv_nocontent);

        mFloatText = new FloatText(mContext);

        mPullListView = (PullToRefreshListView)mRootView.findViewById(R.id.pull_refresh_list);
        mListItems = new LinkedList<FriendCircleOne>();

        mAdapter = new AlbumAdpter(mContext, mListItems,sortType);
        mPullListView.setAdapter(mAdapter);

        // The list is still empty here, so this makes the status text visible until the first load
        // finishes.
        this.initViews();

        this.setOnListener();
        return mRootView;
    }

    @Override
    public void initData() {
        refreshData();
    }

    @Override
    public void onDestroy() {
        // Unregisters only while registered, matching the registration made in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Defers the reload to the next onResume; immRefresh reloads at once instead.
     */
    public void setNeedRefresh() {
        isChanged = true;
    }

    public static AlbumListPage newInstance(Bundle args) {
        AlbumListPage fragment = new AlbumListPage();
        fragment.setArguments(args);
        return fragment;
    }

    public void immRefresh() {
        this.refreshData();
    }

    private void refreshData() {
        loadInfo(null);
    }

    /**
     * Cursor paging: the id of the last loaded post is sent as lastId so the server returns the
     * posts after it. With 8 posts loaded, the 8th post's id is sent. An empty list falls back to
     * a first-page load.
     */
    private void loadMostData() {
        if (mListItems.isEmpty()) {
            loadInfo(null);
            return;
        }
        loadInfo(mListItems.get(mListItems.size()-1).getId());
    }

    /**
     * A null lastId replaces the whole list with the first page; a non-null lastId appends the
     * next page after that id.
     */
    private void loadInfo(String lastId) {

        RequestParams params = new RequestParams();

        if (sortType == FOR_DISTANCE) {
            params.put("selCity", SystemConfig.MainUser.getCity());
        } else if (sortType == FOR_FRIEND) {
            params.put("isFriend","Y");
        }
        if (lastId != null) {
            params.put("lastId",lastId);
        }

        params.put("pageSize", pageSize);

        // The loading text is shown only when nothing is loaded yet; otherwise the pull indicator
        // shows progress.
        if (mListItems.size() == 0) {
            txt_NoConent.setVisibility(View.VISIBLE);
            txt_NoConent.setText("正在加载信息");
        }

        netClient.post(HttpAction.LookFriendCircle, params, new HttpResponseCallback() {
            @Override
            public void onResponseSuccess(JSONObject data) {
                // Timestamp fields go through TimestampTypeAdapter, and other dates are parsed
                // with the given ISO-style pattern.
                Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter()).setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
                mCircle = gson.fromJson(data.toString(), FriendCircleResult.class);
                Log.w("AlbumListPage", "LoadNum = " + mCircle.getFriendCircleTotal() + ", current get number = " + mCircle.getFriendCircleList().length);

                maxNum = mCircle.getFriendCircleTotal();
                int oldNum = totalNum;
                totalNum = mCircle.getFriendCircleTotal();
                // Append path: an empty page means the end of the feed was reached, so the list
                // stays as it is and a toast is shown.
                if (lastId != null) {

                    if (mCircle.getFriendCircleList().length > 0) {
                        mListItems.addAll(Arrays.asList(mCircle.getFriendCircleList()));
                    } else {
                        Utils.showShortToast(mContext, "别拉了，已经到底了");
                    }

                } else {
                    // Reload path: the list is cleared first so the new first page replaces the
                    // old items instead of being added to them.
                    mListItems.clear();
                    if (mCircle.getFriendCircleList().length > 0) {
                        mListItems.addAll(Arrays.asList(mCircle.getFriendCircleList()));
                        txt_NoConent.setVisibility(View.GONE);

                    } else {
                        txt_NoConent.setVisibility(View.VISIBLE);
                        txt_NoConent.setText("暂无数据");
                    }
                }
                mAdapter.notifyDataSetChanged();

                txt_NoConent.setVisibility(View.GONE);

                // The pull spinner is stopped on success, failure and timeout alike.
                mPullListView.onRefreshComplete();
                // The final visibility depends only on the list size; an empty list shows the
                // no_content string.
                if (mListItems.size() > 0) {
                    txt_NoConent.setVisibility(View.GONE);
                } else {
                    txt_NoConent.setVisibility(View.VISIBLE);
                    txt_NoConent.setText(R.string.no_content);
                }
            }

            @Override
            public void onResponseFailure(String errorCode, String info) {
                // With nothing loaded, the failure text replaces the list; otherwise a toast is
                // shown so the loaded posts stay visible.
                if (mListItems.size() == 0) {
                    txt_NoConent.setVisibility(View.VISIBLE);
                    txt_NoConent.setText(info);
                } else {
                    Utils.showShortToast(getContext(),"提示：" + info);
                }
                mPullListView.onRefreshComplete();
            }

            @Override
            public void onTimeOut() {
                Utils.showShortToast(mContext,getString(R.string.tip_load_time_out));
                mPullListView.onRefreshComplete();
            }
        });
    }

    /**
     * setFriendDone rewrites pending friend flags ("D" to "N", "A" to "Y"), then the rows are
     * redrawn.
     */
    public void refreshPage() {
        this.setFriendDone("");
        mAdapter.notifyDataSetChanged();
    }



    /**
     * The tapped view's tag holds the post id. The requested state toggles: a null or INVALID
     * liked state asks for ACTIVITY, and any other state asks for INVALID. The UI is then set from
     * the likedState the server returns, not from the state that was requested.
     */
    private void likeFriendCircleOne(View view) {

        String circleId = (String)view.getTag();
        Log.w("likeFriendCircleOne", "点击的位置： circleId:" + circleId);

        RequestParams params = new RequestParams();
        params.put("friendCircleId",circleId);

        // An id not found among the loaded posts stops here, before any request is sent.
        final FriendCircleOne one = findCircle(circleId);
        if (one == null) {
            return;
        }
        if (one.getLiked() == null || one.getLiked().equals(StateEnum.INVALID.getType())) {
            params.put("likedState",StateEnum.ACTIVITY.getType());
        } else {
            params.put("likedState",StateEnum.INVALID.getType());
        }

       netClient.post(HttpAction.LikedFriendCircle, params, new HttpResponseCallback() {

            @Override
            public void onResponseSuccess(JSONObject json) {
                int commentCount,likedCount;
                try {
                    commentCount = json.getInt("commentCount");
                    likedCount = json.getInt("likedCount");
                    String newSatae = json.getString("likedState");
                    one.setLiked(newSatae);

                    // The tapped view itself is treated as the like label; its count comes from
                    // the server's likedCount, and the floating "+1" appears only when the new
                    // state is ACTIVITY.
                    TextView txt_praise = (TextView)view;
                    txt_praise.setText(String.format("%s %d", getString(R.string.album_opr_support), likedCount));

                    //icon 赞设置
                    Drawable drawable;
                    if(newSatae.equals(StateEnum.ACTIVITY.getType())){
                        drawable = getResources().getDrawable(R.drawable.support);
                        mFloatText.setTextInfo("+1", mContext.getResources().getColor(R.color.red0), 30);
                        mFloatText.show(txt_praise);
                    }else{
                        drawable = getResources().getDrawable(R.drawable.support_no);
                    }
                    // setCompoundDrawables draws nothing without bounds, so the bounds are set to
                    // the drawable's minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    txt_praise.setCompoundDrawables(drawable, null, null, null);
                    Utils.showShortToast(mContext,getString(R.string.tip_load_done));

                } catch (JSONException e) {
                    Utils.showShortToast(mContext,getString(R.string.tip_load_err));
                }



            }

            @Override
            public void onResponseFailure(String errorCode, String info) {
                Utils.showShortToast(getContext(),"提示：" + info);
            }
        });

    }

    /**
     * The matching post object is removed only after the server confirms the delete.
     */
    private void delFriendCircleOne(View view) {
        String circleId =  (String)view.getTag();
        final FriendCircleOne one = findCircle(circleId);
        RequestParams params = new RequestParams();
        params.put("friendCircleId",circleId);

        netClient.post(HttpAction.DelFriendCircle, params, new HttpResponseCallback() {

            @Override
            public void onResponseSuccess(JSONObject json) {
                mListItems.remove(one);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onResponseFailure(String errorCode, String info) {
                Utils.showShortToast(getContext(),"提示：" + info);
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        Log.w(getClass().getSimpleName(), "onResume:");
        // The flag is consumed once, so the next resume does not reload again unless another
        // change is signalled.
        if (isChanged) {
            refreshData();
            isChanged = false;
        }

    }

    /**
     * Shows the status text when the list is empty and hides it otherwise.
     */
    protected void initViews() {

        // 设置空view
        if (mListItems.size() > 0) {
            txt_NoConent.setVisibility(View.GONE);
        } else {
            txt_NoConent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 处理点击、滚动事件
     */
    private void setOnListener() {
        // 设置下拉刷新
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull down reloads from the first page; pull up appends after the last loaded
                // post.
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载更多数据
                loadMostData();
            }
        });

        mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("setOnItemClickListener", "posotion = " + position + "  id = " + id + "  mListItems.size = " + mListItems.size()); //从1 开始
                // Click positions start at 1, as the log comment notes, so position 1 maps to
                // mListItems index 0.
                FriendCircleOne one = mListItems.get(position-1);
                Log.e("setOnItemClickListener", "posotion = " + position + "  id = " + id + "  msgId = " + one.getId());

                Utils.start_Activity(getActivity(), AlbumContentActivity.class,
                        new BasicNameValuePair("friendCircleId",one.getId()));
            }
        });

        mAdapter.setLikedListener(new AlbumAdpter.AlbumItemClickCallbcak() {
            @Override
            public void onVideoClicked(View v,int position) {
                // Acts only when the clicked view is txt_support; its tag holds a user id, which
                // is looked up among the loaded posts.
                if (v.getId() == R.id.txt_support) {
                    String userId = (String)v.getTag();
                    UserBaseInfo info = findUserInfo(userId);
                    if (SystemConfig.MainUser!=null && SystemConfig.MainUser.isGirl()) {
                        Utils.showShortToast(getContext(),"女生无法发起视频通话~请邀请男生发起视频");
                    } else if (100 >SystemConfig.MainUser.getTotalCoin()) { //去充值
                        JumpActivityDialog dialog = new JumpActivityDialog(mContext, getString(R.string.tip_money_leak), getString(R.string.opr_pay), PayActivity.class);
                        dialog.show();
                    } else {

                        Utils.start_Activity(getActivity(), VideoChatViewActivity.class,
                            new BasicNameValuePair("nickName", info.getNickName()),
                            new BasicNameValuePair("headicon", info.getHeadIconPath()),
                            new BasicNameValuePair("sex", info.getSex()),
                            new BasicNameValuePair("callPrice", "0"),
                            new BasicNameValuePair("userId", info.getUserId()));
                    }
                }
            }

            @Override
            public void onWatchClicked(View v) {
                watchUserId = (String)v.getTag();
                // Request code 855 ties the SendGiftDialog result back to onActivityResult, which
                // then calls giveGift for watchUserId.
                startActivityForResult(new Intent(mContext, SendGiftDialog.class)
                    .putExtra("titleIsCancel", true)
                    .putExtra("msg", String.format(getString(R.string.watch_send_ask), 521))
                    .putExtra("cancel", true),855);
            }

            @Override
            public void onAddFriendClicked(View v) {
                String userId = (String)v.getTag();
                Map<String, Object> params = new HashMap<>();
                params.put("targetId", userId);
                // The FriendApply message goes over the websocket, and every post by that user is
                // marked "A" right away without waiting for a reply.
                wsClient.sendText(WSAction.FriendApply.getType(), WSAction.FriendApply.getAction(),params);
                setUserFriendState(userId, "A");
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDeleteClicked(View v) {
                delFriendCircleOne(v);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 855 sends the gift; a cancel or any other request code is
        // ignored.
        if (resultCode == Activity.RESULT_OK && requestCode==855) {
            giveGift();
        }
    }

    /**
     * Updates every loaded post by that user, so all of their rows show the same state.
     */
    private void setUserFriendState(String userId, String status) {
        for (FriendCircleOne item: mListItems) {
            if (item.getUserBaseInfo().getUserId().equals(userId)) {
                item.getUserBaseInfo().setIsFriend(status);
            }
        }
    }
    /**
     * Maps a friend status of "D" to "N" and "A" to "Y" and returns how many posts changed.
     * Statuses D, A and Y give a count of 2.
     */
    private int setFriendDone(String status) {
        int count = 0;
        for (FriendCircleOne item: mListItems) {
            if (item.getUserBaseInfo().getFriendStatus().equals("D")) {
                item.getUserBaseInfo().setIsFriend("N");
                ++count;
            } else if (item.getUserBaseInfo().getFriendStatus().equals("A")) {
                item.getUserBaseInfo().setIsFriend("Y");
                ++count;
            }
        }
        return count;
    }

    /**
     * Linear scan that returns the first post whose id matches case-insensitively, or null when
     * none does.
     */
    private FriendCircleOne findCircle(String circleId) {
        for (FriendCircleOne item: mListItems) {
            if (item.getId().equalsIgnoreCase(circleId)) {
                return item;
            }
        }
        return null;
    }
    /**
     * Returns the author info of the first loaded post by that user, or null if none of the loaded
     * posts is theirs.
     */
    private UserBaseInfo findUserInfo(String userId) {
        for (FriendCircleOne item: mListItems) {
            if (item.getUserBaseInfo().getUserId().equalsIgnoreCase(userId)) {
                return item.getUserBaseInfo();
            }
        }
        return null;
    }

    /**
     * Turns an adapter position into a visible child: position 5 with first visible 3 gives index
     * 2 and reads child 3. Rows above the visible range skip the view update, but the model's
     * liked state is still set.
     */
    public void updateItemView(int position, String likedStatue, final int likedNum) {
        ListView listView = mPullListView.getRefreshableView();
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int index = position - firstVisiblePosition;
        if (index >= 0) {
            //----------得到要更新的item的view-----
            View view = listView.getChildAt(index + 1);

            AlbumAdpter.ViewHolder viewHolder = (AlbumAdpter.ViewHolder) view.getTag();
            viewHolder.txt_praise.setText(String.format("%s %d", getString(R.string.album_opr_support), likedNum));

            //icon 赞设置
            Drawable drawable;
            if(likedStatue.equals(StateEnum.ACTIVITY.getType())){
                drawable = getResources().getDrawable(R.drawable.support);
                mFloatText.setTextInfo("+1", mContext.getResources().getColor(R.color.red0), 30);
                mFloatText.show(viewHolder.txt_praise);
            }else{
                drawable = getResources().getDrawable(R.drawable.support_no);
            }
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.txt_praise.setCompoundDrawables(drawable, null, null, null);

        }
        //--------------修改mListItems-------------------

        mListItems.get(position).setLiked(likedStatue);
    }

    /**
     * Sends one gift with a fixed present id to watchUserId through the album channel, using the
     * host MainActivity's loading dialog. The success, failure and timeout paths all dismiss that
     * dialog.
     */
    public void giveGift() {
        RequestParams params = new RequestParams();
        params.put("targetId",watchUserId);
        params.put("presentId","20004");
        params.put("num",1);
        params.put("fromType",GiftAffirmDialog.GIFT_CHANNEL_ALBUM);

        mainActivity.getLoadingDialog().show();
        netClient.post(HttpAction.GiftSend, params, new HttpResponseCallback() {
            @Override
            public void onResponseSuccess(JSONObject json) {

                // buyCoin and profitCoin are read in separate try blocks, so a missing key skips
                // only its own balance update.
                try {
                    BigDecimal buyCoin = BigDecimal.valueOf(json.getDouble("buyCoin"));
                    SystemConfig.MainUser.setBuyCoin(buyCoin);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                try {
                    BigDecimal profitCoin = BigDecimal.valueOf(json.getDouble("profitCoin"));
                    SystemConfig.MainUser.setProfitCoin(profitCoin);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }

                mainActivity.dismissLoadingDialog();
                Utils.showShortToast(mContext, "赠送成功");
            }

            @Override
            public void onResponseFailure(String errorCode, String info) {
                mainActivity.dismissLoadingDialog();
                Utils.showShortToast(mContext, "提示：" + info);
            }

            @Override
            public void onTimeOut() {
                mainActivity.dismissLoadingDialog();
                Utils.showShortToast(mContext, "通信超时");
            }
        });
    }

}
