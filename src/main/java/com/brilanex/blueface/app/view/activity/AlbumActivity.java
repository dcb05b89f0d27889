/*
 * Shows one user's posts as a paged pull-to-refresh list and lets the viewer open a post, start a
 * video chat, send a gift, request friendship or delete a post. The user id and nickname arrive as
 * intent extras. loadInfo posts them, plus the id of the last loaded post when there is one, and
 * appends each returned page to mListItems, the same list the AlbumAdpter renders, so each change
 * is followed by notifyDataSetChanged. Friend requests go out over the websocket and their
 * confirmation returns through onMessageResponse. A gift is sent only after the dialog opened with
 * request code 855 returns RESULT_OK, and image taps arrive as ClickImage events that open the
 * gallery.
 */
package com.brilanex.blueface.app.view.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.brilanex.blueface.app.ClickImage;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.adpter.AlbumAdpter;
import com.brilanex.blueface.app.adpter.TimestampTypeAdapter;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.jsonbean.FriendCircleOne;
import com.brilanex.blueface.app.jsonbean.FriendCircleResult;
import com.brilanex.blueface.app.jsonbean.UserBaseInfo;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.net.websocket.CommonResponseEntity;
import com.brilanex.blueface.app.net.websocket.WSAction;
import com.brilanex.blueface.app.view.BaseActivity;
import com.brilanex.blueface.app.view.VideoChatViewActivity;
import com.brilanex.blueface.app.view.dialog.GiftAffirmDialog;
import com.brilanex.blueface.app.view.page.AlbumListPage;
import com.brilanex.blueface.app.websocket.Response;
import com.brilanex.blueface.app.widght.SendGiftDialog;

import gallery.demo.com.gallery.view.GalleryView;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView pullListView;
    private AlbumAdpter mAdapter;
    /**
     * Backing list shared with mAdapter and changed in place; its last element supplies the lastId
     * used to request the next page.
     */
    private LinkedList<FriendCircleOne> mListItems;

    private String userId;
    private String userName;
    private TextView txt_noMsg;
    private GalleryView photoGalleryView;

    /**
     * Most recent page parsed by loadInfo, replaced on each successful load and read by
     * onMessageResponse.
     */
    FriendCircleResult mCircle;

    {
        // Created at construction so the list exists before initControl hands it to the adapter;
        // it is not reassigned anywhere else.
        mListItems = new LinkedList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_album);
        Intent intent = getIntent();
        // Extras are read before super.onCreate, so userId and userName are already set for any
        // later step that posts or displays them.
        userId = intent.getStringExtra("userId");
        userName = intent.getStringExtra("nickName");


        initEventBus();

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Releases the parsed page and the loaded posts before tearing down the adapter that
        // renders them.
        mCircle = null;
        mListItems.clear();

        mAdapter.destroy();

        super.onDestroy();
    }
    // 控件初始化
    @Override
    protected void initControl() {

        txt_noMsg = (TextView) findViewById(R.id.txt_nochat);
        pullListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        photoGalleryView = (GalleryView) findViewById(R.id.photo_gallery_view);
        // 刷新操作列表
        mAdapter = new AlbumAdpter(context, mListItems,AlbumListPage.FOR_USER);
        pullListView.setAdapter(mAdapter);
        // OnRefreshListener2 separates the two gestures: pulling down restarts from the first
        // page, pulling up fetches the next one.
        pullListView.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e("TAG","onPullDownToRefresh");
                // Emptying the list first means loadInfo sends no lastId, so the first page is
                // requested; notifying right away clears the old rows while the request is
                // pending.
                mListItems.clear();
                mAdapter.notifyDataSetChanged();
                loadInfo();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Log.e("TAG", "onPullUpToRefresh");
                // The list is kept, so loadInfo sends the last post's id and the reply is appended
                // after it.
                loadInfo();
            }
        });
    }


    @Override
    protected void initView() {
        // Runs after every successful load, so the empty-state text follows the current list size.
        if (mListItems.size() == 0)
            txt_noMsg.setVisibility(View.VISIBLE);
        else
            txt_noMsg.setVisibility(View.GONE);
        txt_title.setText(String.format(getString(R.string.format_album), userName));
    }

    protected void initData() {
        loadInfo();
    }

    protected void setListener() {
        txt_back.setOnClickListener(this);
        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Subtracts one to map the clicked row to mListItems; for example, the row at
                // position 1 opens mListItems.get(0).
                FriendCircleOne one = mListItems.get(position-1);
                Utils.start_Activity(context, AlbumContentActivity.class,
                            new BasicNameValuePair("friendCircleId", one.getId()));

            }
        });

        mAdapter.setLikedListener(new AlbumAdpter.AlbumItemClickCallbcak() {
            @Override
            public void onVideoClicked(View v, int position) {
                // Only the support button starts a video chat; that view's tag carries the
                // poster's user id, which is matched against loaded posts to fill the call extras,
                // with a call price of 0.
                if(v.getId() == R.id.txt_support)
                {
                    String userId = (String) v.getTag();
                    UserBaseInfo info = findUserInfo(userId);
                    Utils.start_Activity(context, VideoChatViewActivity.class, new BasicNameValuePair("nickName",info.getNickName()),
                            new BasicNameValuePair("headicon", info.getHeadIconPath()), new BasicNameValuePair("sex", info.getSex()),
                            new BasicNameValuePair("callPrice", "0"), new BasicNameValuePair("userId",info.getUserId()));
                }
            }

            @Override
            public void onWatchClicked(View v) {
                // Opens the gift confirmation with request code 855; the gift itself is sent from
                // onActivityResult only when the dialog returns RESULT_OK.
                startActivityForResult(new Intent(getBaseContext(), SendGiftDialog.class).putExtra("titleIsCancel", true)
                        .putExtra("msg", String.format(getString(R.string.watch_send_ask), 521)).putExtra("cancel", true), 855);
            }

            @Override
            public void onAddFriendClicked(View v) {

                String userId = (String) v.getTag();
                Map<String, Object> params = new HashMap<String, Object>();

                params.put("targetId", userId);
                // The apply request goes out over the websocket; the server's confirmation is
                // handled in onMessageResponse.
                sendText(WSAction.FriendApply.getType(), WSAction.FriendApply.getAction(), params);

                // Marks every loaded post by that user as "A" at once, without waiting for the
                // server, so all their rows update together.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                Utils.finish(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result or request code is ignored.
        if (resultCode == RESULT_OK && requestCode == 855) {
            giveGift();
        }
    }

    private void loadInfo(){

        RequestParams params = new RequestParams();

        params.put("userId", userId);

        // Paging key: with an empty list no lastId is sent; otherwise the id of the last loaded
        // post is sent so the server continues after it.
        if(mListItems.size() > 0)
        {
            params.put("lastId", mListItems.get(mListItems.size()-1).getId());
        }

        getLoadingDialog(getString(R.string.tip_load_most) ).show();

        netClient.post(HttpAction.LookFriendCircle, params,

                new HttpResponseCallback() {

                    @Override
                    public void onResponseSuccess(JSONObject data) {

                        // Timestamp fields go through TimestampTypeAdapter; other date fields are
                        // parsed with the given pattern, which includes milliseconds and a zone
                        // offset.
                        Gson gson = new GsonBuilder()
                                .registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
                                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                                .create();

                        mCircle = gson.fromJson(data.toString(), FriendCircleResult.class);

                        // Appends rather than replaces, so a pull-up page follows the posts
                        // already shown; a pull-down has already emptied the list.
                        mListItems.addAll(Arrays.asList(mCircle.getFriendCircleList()));

                        mAdapter.notifyDataSetChanged();
                        // Ends the pull gesture's indicator so the list can be pulled again; the
                        // failure path does the same.
                        pullListView.onRefreshComplete();
                        getLoadingDialog().dismiss();

                        // Refreshes the empty-state text now that the list size has changed.
                        initView();
                    }

                    @Override
                    public void onResponseFailure(String errorCode, String info) {
                        // The list is left as it was; only the toast, the dialog and the refresh
                        // indicator are handled.
                        Utils.showShortToast(getBaseContext(), "提示：" + info);
                        getLoadingDialog().dismiss();
                        pullListView.onRefreshComplete();
                    }
                });
    }

    /**
     * Finds the first loaded post whose author id matches, ignoring case, and returns that
     * author's info; returns null when no post matches.
     */
    private UserBaseInfo findUserInfo(String id)
    {
        for (FriendCircleOne one:
                mListItems) {
            if(one.getUserBaseInfo().getUserId().equalsIgnoreCase(id))
            {
                return one.getUserBaseInfo();
            }
        }
        return null;
    }

    /**
     * Unlike findUserInfo, compares ids case-sensitively and updates every matching post, not only
     * the first.
     */
    private void setUserFriendState(String userId, String status)
    {
        for (FriendCircleOne one : mListItems)
        {
            if(one.getUserBaseInfo().getUserId().equals(userId))
            {
                one.getUserBaseInfo().setIsFriend(status);
            }
        }
    }

    private void delFriendCircleOne(View view)
    {
        // The delete button's tag holds the post id; the post object is looked up before the
        // request so the success callback removes exactly that instance.
        String circleId = (String) view.getTag();
        final FriendCircleOne one = findCircle(circleId);

        RequestParams params = new RequestParams();

        params.put("friendCircleId", circleId);

        netClient.post(HttpAction.DelFriendCircle, params,

                new HttpResponseCallback() {

                    @Override
                    public void onResponseSuccess(JSONObject data) {

                        // The local list changes only after the server confirms; on failure the
                        // post stays and a toast shows the reason.
                        mListItems.remove(one);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onResponseFailure(String errorCode, String info) {
                        Utils.showShortToast(context, "提示：" + info);
                    }
                });
    }

    /**
     * Returns the first post whose id matches ignoring case, or null.
     */
    private FriendCircleOne findCircle(String id)
    {
        for (FriendCircleOne one: mListItems) {
            if(one.getId().equalsIgnoreCase(id))
            {
                return one;
            }
        }
        return null;
    }

    /**
     * Sends one gift of a fixed present id to the album owner, tagged with the album gift channel,
     * then updates the signed-in user's coin balances from the reply.
     */
    public void giveGift()
    {
        RequestParams params = new RequestParams();
        params.put("targetId", userId);
        params.put("presentId", "20004");
        params.put("num", 1);
        params.put("fromType", GiftAffirmDialog.GIFT_CHANNEL_ALBUM);

        getLoadingDialog().show();
        netClient.post(HttpAction.GiftSend, params,

                new HttpResponseCallback() {

                    @Override
                    public void onResponseSuccess(JSONObject data) {
                        try{
                            // Each balance is read in its own try, so a missing buyCoin does not
                            // stop profitCoin from being updated; valueOf goes through the
                            // double's string form, so 12.5 becomes exactly 12.5.
                            BigDecimal coin = BigDecimal.valueOf(data.getDouble("buyCoin"));
                            SystemConfig.MainUser.setBuyCoin(coin);
                        }
                        catch (JSONException ex)
                        {
                            ex.printStackTrace();
                        }
                        try{
                            BigDecimal coin = BigDecimal.valueOf(data.getDouble("profitCoin"));
                            SystemConfig.MainUser.setProfitCoin(coin);
                        }
                        catch (JSONException ex)
                        {
                            ex.printStackTrace();
                        }
                        // The dialog is dismissed in all three callbacks, so success, failure and
                        // timeout each close it.
                        dismissLoadingDialog();
                        Utils.showShortToast(context, "赠送成功");
                    }

                    @Override
                    public void onResponseFailure(String errorCode, String info) {
                        dismissLoadingDialog();
                        Utils.showShortToast(context, "提示：" + info);
                    }

                    @Override
                    public void onTimeOut() {
                        dismissLoadingDialog();
                        Utils.showShortToast(context, "通信超时");
                    }
                });
    }

    /**
     *   返回websocket的数据处理
     */

    public void onMessageResponse(Response message) {

        Log.w(TAG, "处理数据：" + message.getResponseText());
        CommonResponseEntity response = (CommonResponseEntity)message.getResponseEntity();
        // Friend-apply confirmations are handled here and not passed on; every other message goes
        // to the base handler.
        if(WSAction.FriendApply.equals(response.getType(), response.getOpera()))
        {
            // Sets "Y" on each post of the page held in mCircle; these are the same objects that
            // loadInfo added to mListItems, so the rows change after the notify.
            for (FriendCircleOne one: mCircle.getFriendCircleList()) {
                one.getUserBaseInfo().setIsFriend("Y");
            }

            mAdapter.notifyDataSetChanged();
            showLongToast("添加成功");
            return;
        }
        super.onMessageResponse(message);
    }

    /**
     * Runs on the main thread because it shows a view; opens the gallery at the tapped image among
     * the event's models.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ClickImage event) {
        Log.w(TAG, "onEvent + ClickImage");
        photoGalleryView.showPhotoGallery(event.positon, event.models, event.imageView);
    }
}
