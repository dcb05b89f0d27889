/*
 * Searches users by a keyword, lists the matches, and lets the user open a profile or send a
 * friend request from a row. doSearch posts the keyword, parses each result with Gson into
 * UserBaseInfo, and refills the shared LinkedList behind SearchUserAdpter. A friend request goes
 * out over the socket, and the row is marked "A" locally. When the matching FriendApply message
 * arrives, onMessageResponse turns every "A" row into "Y" and redraws the list.
 */
package com.brilanex.blueface.app.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.adpter.SearchUserAdpter;
import com.brilanex.blueface.app.adpter.TimestampTypeAdapter;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.jsonbean.UserBaseInfo;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.net.websocket.CommonResponseEntity;
import com.brilanex.blueface.app.net.websocket.WSAction;
import com.brilanex.blueface.app.view.BaseActivity;
import com.brilanex.blueface.app.websocket.Response;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索用户（昵称或ID模糊搜索），可加好友、点击查看资料
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_search;
    private TextView txt_NoConent;
    private ListView mListView;
    private SearchUserAdpter mAdapter;
    /**
     * Backing list shared by reference with mAdapter; it is cleared and refilled in place so the
     * adapter stays bound to it.
     */
    private LinkedList<UserBaseInfo> mListItems = new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initControl() {
        txt_back.setVisibility(View.VISIBLE);
        txt_title.setText(R.string.search_title);
        et_search = (EditText) findViewById(R.id.et_search);
        txt_NoConent = (TextView) findViewById(R.id.tv_nocontent);
        mListView = (ListView) findViewById(R.id.lv_user);
        mAdapter = new SearchUserAdpter(context, mListItems);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initView() {
        // The empty-result text stays hidden until a search has actually returned.
        txt_NoConent.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        txt_back.setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a search and is consumed; other
                // editor actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch();
                    return true;
                }
                return false;
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row's user id is read from the ViewHolder stored as the row view's
                // tag, not from mListItems by position.
                SearchUserAdpter.ViewHolder holder = (SearchUserAdpter.ViewHolder) view.getTag();
                Utils.start_Activity(context, UserInfoActivity.class,
                        new BasicNameValuePair("userId", holder.getUserId()));
            }
        });
        mAdapter.setOnAddFriendClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add-friend button carries the target user id as its view tag.
                String userId = (String) v.getTag();
                Map<String, Object> params = new HashMap<>();
                params.put("targetId", userId);
                sendText(WSAction.FriendApply.getType(), WSAction.FriendApply.getAction(), params);
                // 先记为已申请 "A"，回执到达后改为好友
                for (UserBaseInfo info : mListItems) {
                    if (info.getUserId().equals(userId)) {
                        info.setIsFriend("A");
                    }
                }
            }
        });
    }

    private void doSearch() {
        // The keyword is trimmed, so input of only spaces is rejected as empty.
        String key = et_search.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            showShortToast(R.string.search_key_empty);
            return;
        }
        hideKeyboard();
        RequestParams params = new RequestParams();
        params.put("keyword", key);
        // The loading dialog is dismissed first in each of the three callbacks, so none of them
        // leaves it showing.
        getLoadingDialog().show();
        netClient.post(HttpAction.SearchUser, params, new HttpResponseCallback() {
            @Override
            public void onResponseSuccess(JSONObject data) {
                dismissLoadingDialog();
                // Result entries are parsed with a Timestamp adapter and an ISO-style date pattern
                // with milliseconds and zone offset. Each array element is read as a JSON string
                // and then mapped onto UserBaseInfo.
                Gson gson = new GsonBuilder().registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
                        .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
                mListItems.clear();
                try {
                    JSONArray list = data.getJSONArray("list");
                    for (int i = 0; i < list.length(); ++i) {
                        mListItems.add(gson.fromJson(list.getString(i), UserBaseInfo.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mAdapter.notifyDataSetChanged();
                if (mListItems.isEmpty()) {
                    txt_NoConent.setVisibility(View.VISIBLE);
                    txt_NoConent.setText(R.string.search_no_result);
                } else {
                    txt_NoConent.setVisibility(View.GONE);
                }
            }

            @Override
            public void onResponseFailure(String errorCode, String info) {
                dismissLoadingDialog();
                showShortToast("提示：" + info);
            }

            @Override
            public void onTimeOut() {
                dismissLoadingDialog();
                showShortToast(R.string.tip_load_time_out);
            }
        });
    }

    @Override
    public void onMessageResponse(Response message) {
        CommonResponseEntity response = (CommonResponseEntity) message.getResponseEntity();
        // A FriendApply message does not say which user it is for. Every row still in state "A" is
        // switched to "Y", so two pending requests are both marked on the first message.
        if (WSAction.FriendApply.equals(response.getType(), response.getOpera())) {
            for (UserBaseInfo info : mListItems) {
                if ("A".equals(info.getFriendStatus())) {
                    info.setIsFriend("Y");
                }
            }
            mAdapter.notifyDataSetChanged();
            showLongToast("添加成功");
            return;
        }
        // Messages other than FriendApply are passed to the base class unchanged.
        super.onMessageResponse(message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                Utils.finish(this);
                break;
            case R.id.tv_search:
                doSearch();
                break;
        }
    }
}
