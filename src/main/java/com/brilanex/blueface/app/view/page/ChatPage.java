/*
 * Lists the chat conversations held by ChatRecordsMgr, most recent activity first, and opens
 * ChatActivity for the one tapped. initViews rebuilds the list from ChatRecordsMgr.getSP() on
 * resume, on refreshPage, on any Integer posted to the default EventBus and when a NewMsgChat
 * message arrives. A pull in either direction sends GetAllChat over the WebSocket.
 * onMessageResponse loads the reply into ChatRecordsMgr and posts the manager on EventBus, and
 * onEventMsg, subscribed from onCreateView until onDestroy, refills the list on the main thread.
 * The pull indicator ends on a GetAllChat or GetAllChatOnCD reply, or on a send error.
 */
package com.brilanex.blueface.app.view.page;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.adpter.ChatRecordAdapter;
import com.brilanex.blueface.app.chat.ChatRecordUser;
import com.brilanex.blueface.app.chat.ChatRecordsMgr;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.net.websocket.CommonResponseEntity;
import com.brilanex.blueface.app.net.websocket.WSAction;
import com.brilanex.blueface.app.view.activity.ChatActivity;
import com.brilanex.blueface.app.websocket.ErrorResponse;
import com.brilanex.blueface.app.websocket.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatPage extends BasePage implements AdapterView.OnItemClickListener, View.OnClickListener {

    private Activity ctx;
    private Bundle arg;
    private View layout;
    private TextView txt_NoConent;
    /**
     * 下拉刷新列表（ListView）
     */
    private PullToRefreshListView mPullListView;
    /**
     * Backing list shared with ChatRecordAdapter; it is cleared and refilled in place so the
     * adapter keeps the same reference.
     */
    private List<ChatRecordUser> mListItems;
    private ChatRecordAdapter mAdapter;
    private int sortType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arg = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (layout == null) {
            ctx = getActivity();
            layout = ctx.getLayoutInflater().inflate(R.layout.view_listview_pull,
                    null);
            // Registration happens only on the branch that first builds the view, which the
            // isRegistered check in onDestroy accounts for.
            EventBus.getDefault().register(this);
            initDatas();
            txt_NoConent = (TextView) layout.findViewById(R.id.tv_nocontent);
            mPullListView = (PullToRefreshListView) layout
                    .findViewById(R.id.pull_refresh_list);
            mListItems = new ArrayList<>();
            mAdapter = new ChatRecordAdapter(ctx, mListItems);
            mPullListView.setAdapter(mAdapter);
            initViews();
            setOnListener();
        } else {
            // A reused view may still sit in its previous container, and Android refuses to add a
            // view that already has a parent.
            ViewGroup parent = (ViewGroup) layout.getParent();
            if (parent != null) {
                parent.removeView(layout);
            }
        }
        return layout;
    }

    @Override
    public void onDestroy() {
        ctx = null;
        layout = null;
        mAdapter = null;
        mListItems.clear();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMsg(ChatRecordsMgr base) {
        mListItems.clear();
        mListItems.addAll(ChatRecordsMgr.getSP().getList());
        sortConversationByLastChatTime(mListItems);
        mAdapter.notifyDataSetChanged();
        Log.w("ChatPage", "聊天数据初始化完毕");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChanged(Integer i) {
        initViews();
        Log.w("ChatPage", "通过EventBus刷新成功");
    }

    private void initDatas() {

    }

    @Override
    public void onResume() {
        Log.w("ChatPage", "onResume");
        super.onResume();
        // Rebuilding on every resume makes the list match ChatRecordsMgr each time the page comes
        // back.
        initViews();
    }

    /**
     * 刷新页面数据
     */
    public void refreshPage() {
        initViews();
    }

    protected void initViews() {
        mListItems.clear();
        // Before ChatRecordsMgr holds data, getSP() is null and the page shows an empty list with
        // the label.
        if (ChatRecordsMgr.getSP() != null) {
            mListItems.addAll(ChatRecordsMgr.getSP().getList());
            sortConversationByLastChatTime(mListItems);
        }
        mAdapter.notifyDataSetChanged();
        if (mListItems != null && mListItems.size() > 0) {
            txt_NoConent.setVisibility(View.GONE);
        } else {
            txt_NoConent.setVisibility(View.VISIBLE);
        }
    }

    private void setOnListener() {
        mPullListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        getChatAll();
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        getChatAll();
                    }
                });
        mPullListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.e("onItemClick", "position = " + position + ";   arg3 = " + id);
        // The pull-to-refresh header row reports id -1 and holds no conversation, so taps on it
        // are ignored.
        if (id == -1)
            return;
        // The target id is read from the row's ViewHolder tag rather than from mListItems, so no
        // header offset is needed.
        ChatRecordAdapter.ViewHolder info = (ChatRecordAdapter.ViewHolder) view.getTag();
        Utils.start_Activity(getActivity(), ChatActivity.class, new BasicNameValuePair("userId", info.getTargetId()));
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.layout_sysmsf:
                Utils.showLongToast(ctx, "点击了系统菜单");
                break;
            case R.id.layout_record:
                Utils.showLongToast(ctx, "点击了记录菜单");
                break;
            case R.id.layout_service:
                Utils.start_Activity(getActivity(), ChatActivity.class, new BasicNameValuePair("userId", "1"));
                break;
            default:
                break;
        }
    }

    private void getChatAll() {
        Log.w(TAG, "getChatAll 重新请求聊天消息同步");
        Map<String, Object> params = new HashMap<>();
        // Sent with empty params; the reply comes back through onMessageResponse.
        sendText(WSAction.GetAllChat.getType(), WSAction.GetAllChat.getAction(), params);
    }

    @Override
    public void onServiceBindSuccess() {
    }

    @Override
    public void onMessageResponse(Response message) {
        Log.w(TAG, "收到消息：" + message.getResponseText());
        CommonResponseEntity response = (CommonResponseEntity) message.getResponseEntity();
        // A full sync replaces ChatRecordsMgr's data with the reply's param, and posting the
        // manager makes onEventMsg rebuild and re-sort the list on the main thread.
        if (WSAction.GetAllChat.equals(response.getType(), response.getOpera())) {
            ChatRecordsMgr.initData(response.getParam().toString());
            EventBus.getDefault().post(ChatRecordsMgr.getSP());
            mPullListView.onRefreshComplete();
            response.addCount();
            // The label reflects mListItems as it stands when this runs, which may be before
            // onEventMsg has refilled it.
            if (mListItems != null && mListItems.size() > 0) {
                txt_NoConent.setVisibility(View.GONE);
            } else {
                txt_NoConent.setVisibility(View.VISIBLE);
            }
        } else if (WSAction.NewMsgChat.equals(response.getType(), response.getOpera())) {
            refreshPage();
        } else if (WSAction.GetAllChatOnCD.equals(response.getType(), response.getOpera())) {
            mPullListView.onRefreshComplete();
            Utils.showShortToast(getContext(), "刷新的间隔太短了，等下再试");
        }
    }

    @Override
    public void onSendMessageError(ErrorResponse error) {
        // A failed send still ends the pull indicator, so it does not keep spinning.
        mPullListView.onRefreshComplete();
    }

    /**
     * 会话列表排序
     */
    private void sortConversationByLastChatTime(List<ChatRecordUser> conversationList) {
        // Sorts by last active time, descending: for items with times 100 and 200 the comparator
        // returns 1, so 200 comes first, and equal times keep their order because Collections.sort
        // is stable.
        Collections.sort(conversationList, new Comparator<ChatRecordUser>() {
            @Override
            public int compare(ChatRecordUser con1, ChatRecordUser con2) {

                if (con1.getLastActiveTime() == con2.getLastActiveTime()) {
                    return 0;
                } else if (con2.getLastActiveTime() > con1.getLastActiveTime()) {
                    return 1;
                } else {
                    return -1;
                }

            }
        });
    }
}
