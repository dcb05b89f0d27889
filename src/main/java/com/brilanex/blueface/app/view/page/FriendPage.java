/*
 * Shows the signed-in user's friend list and keeps it in step with friend messages from the socket
 * service. Each reload clears the list and sends a FriendList request through sendText. The reply
 * arrives in onMessageResponse, which refills the shared mListItems that ContactAdapter draws.
 * Deleting takes three steps: a long press stores the chosen id and opens a confirm dialog, a
 * confirmed result sends FriendDelete, and only the server's FriendDelete reply removes the row
 * and its chat record. A FriendApply message only marks the list as stale, so the next onResume
 * reloads it.
 */
package com.brilanex.blueface.app.view.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.adpter.ContactAdapter;
import com.brilanex.blueface.app.adpter.TimestampTypeAdapter;
import com.brilanex.blueface.app.chat.ChatRecordsMgr;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.jsonbean.UserBaseInfo;
import com.brilanex.blueface.app.net.http.NetClient;
import com.brilanex.blueface.app.net.websocket.CommonResponseEntity;
import com.brilanex.blueface.app.net.websocket.WSAction;
import com.brilanex.blueface.app.view.activity.CustomAlertDialog;
import com.brilanex.blueface.app.view.activity.UserInfoActivity;
import com.brilanex.blueface.app.websocket.ErrorResponse;
import com.brilanex.blueface.app.websocket.Response;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 好友列表页面
 */
public class FriendPage extends BasePage implements View.OnClickListener {
	
	// 加载类型(初始化、向上、向下)
	private static final int LOAD_TASK_INIT = 0;
	private static final int LOAD_TASK_MORE = 1;
	private static final int LOAD_TASK_NEW = 2;
	private Activity ctx;
	private View layout;
	
	public static final int FOR_WEIGHT = 0;
	public static final int FOR_VITALITY = 1;
	public static final int FOR_NEW = 2;
	public static final int FOR_FRIEND = 3;
	
	private static final int RECODE_DEL = 111;
	/**
	 * Set on long press and read when the confirm dialog returns; reset to an empty string once
	 * the server's FriendDelete reply is handled.
	 */
	private String selDelUserId;//要删除的好友用户ID
	
	// 加载和结果显示
	private TextView txt_NoConent;
	private ContactAdapter mAdapter;
	private PullToRefreshListView mPullListView;
	
	// 数据源
	private LinkedList<UserBaseInfo> mListItems;
	private int roomSrotType;
	
	NetClient netClient;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		netClient = new NetClient(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The view and adapter are built once and reused when the view is recreated. A reused view
		// is first detached from its old parent, since a view may have only one parent and adding
		// it again would throw.
		if (layout == null) {
			ctx = getActivity();
			layout = ctx.getLayoutInflater().inflate(R.layout.view_listview_pull, null);
			txt_NoConent = (TextView) layout.findViewById(R.id.tv_nocontent);
			mPullListView = (PullToRefreshListView) layout.findViewById(R.id.pull_refresh_list);
			mListItems = new LinkedList<UserBaseInfo>();
			mAdapter = new ContactAdapter(ctx, mListItems, false);
			mPullListView.setAdapter(mAdapter);
			// The list is still empty here, so initViews shows the tip; rows arrive later through
			// loadInfo.
			initViews();
			setOnListener();
		} else {
			ViewGroup parent = (ViewGroup) layout.getParent();
			if (parent != null) {
				parent.removeView(layout);
			}
		}
		return layout;
	}
	
	@Override
	public void onDestroy() {
		layout = null;
		ctx = null;
		mAdapter = null;
		mListItems.clear();
		super.onDestroy();
	}
	
	/**
	 * Set by a FriendApply message and consumed in onResume, so the list reloads at most once per
	 * return to the page.
	 */
	private boolean isChanged = false;
	
	@Override
	public void onResume() {
		super.onResume();
		if (isChanged) {
			isChanged = false;
			loadInfo();
		}
	}
	
	/**
	 * 设置ListView为空时的提示信息
	 */
	protected void initViews() {
		if (mListItems.size() > 0) {
			txt_NoConent.setVisibility(View.GONE);
		} else {
			txt_NoConent.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 监听
	 */
	private void setOnListener() {
		// Pulling in either direction rebuilds the whole list with the same request; there is no
		// paging.
		mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadInfo();//下拉刷新
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadInfo();
			}
		});
		mPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position is shifted by one, so tapping position 1 opens mListItems index 0,
				// because the pull list counts a header row before the data.
				UserBaseInfo one = mListItems.get(position - 1);
				Utils.start_Activity(getActivity(), UserInfoActivity.class,
						new BasicNameValuePair("userId", one.getUserId()));
			}
		});
		mPullListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				UserBaseInfo one = mListItems.get(position - 1);
                selDelUserId = one.getUserId();
				// The friend's nickname is filled into the confirm text, which is passed to the
				// dialog together with the cancel option.
				String confirmMsg = String.format(getResources().getString(R.string.meun_confirm_del),one.getNickName());
				startActivityForResult(new Intent(getActivity(), CustomAlertDialog.class)
                        .putExtra("titleIsCancel", true)
                        .putExtra("msg", confirmMsg)
                        .putExtra("cancel", true),
                        RECODE_DEL);
				return true;
			}
		});
	}
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed dialog (RESULT_OK) sends the request. The row stays on screen until the
        // server answers with FriendDelete.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                //删除朋友
                case RECODE_DEL: {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("targetId", selDelUserId);
                    sendText(WSAction.FriendDelete.getType(), WSAction.FriendDelete.getAction(), params);
                    break;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
	@Override
	public void onClick(View v) {

	}
	
	@Override
	public void onServiceBindSuccess() {
		loadInfo();
	}
	
	/**
	 * Rows are cleared and the adapter notified before sending, so old friends are not shown while
	 * the reply is pending.
	 */
	private void loadInfo() {
		mListItems.clear();//清空列表以重新获取
		mAdapter.notifyDataSetChanged();
		txt_NoConent.setVisibility(View.VISIBLE);
		txt_NoConent.setText(R.string.tip_onloading);
		
		Map<String, Object> params = new HashMap<String, Object>();
		
		sendText(WSAction.FriendList.getType(), WSAction.FriendList.getAction(), params);
	}

	@Override
	public void onMessageResponse(Response response) {
		CommonResponseEntity msg = (CommonResponseEntity) response.getResponseEntity();
		if(WSAction.FriendList.equals(msg.getType(), msg.getOpera())){
			// Timestamp fields go through TimestampTypeAdapter, and other dates are read as
			// ISO-style text with milliseconds and a zone offset.
			Gson gson = new GsonBuilder()
					.registerTypeAdapter(Timestamp.class, new TimestampTypeAdapter())
					.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
					.enableComplexMapKeySerialization().create();
			mListItems.clear();
            try{
            	// friendList arrives as a string that holds a JSON array, so it is parsed a second
            	// time. A JSONException ends the loop and keeps the rows read so far, and elements
            	// that Gson maps to null are skipped.
            	String jsonStr = msg.getParam().getString("friendList");
            	JSONArray list = new JSONArray(jsonStr);
    			int len = list.length();
    			for (int i = 0; i < len; i++) {
    				UserBaseInfo info = gson.fromJson(list.getString(i), UserBaseInfo.class);
    				if (info != null) {
    					mListItems.add(info);
    				}
    			}
			}catch (JSONException ex){
				ex.printStackTrace();
			}
			mPullListView.onRefreshComplete();//完成刷新
			mAdapter.notifyDataSetChanged();
			// The tip is hidden here even when no friends came back.
			txt_NoConent.setVisibility(View.INVISIBLE);
		}else if(WSAction.FriendApply.equals(msg.getType(), msg.getOpera())){
			isChanged = true;
		}else if(WSAction.FriendDelete.equals(msg.getType(), msg.getOpera())) {
            try{
                String userId = msg.getParam().getString("targetId");
                // If no row matches, findUser returns null and remove(null) leaves the list as it
                // is, because null rows are never added, but the chat record for that id is still
                // removed.
                UserBaseInfo info = findUser(userId);
                mListItems.remove(info);
                ChatRecordsMgr.getSP().removeOne(userId);//删除会话记录
            }catch (JSONException ex){
                ex.printStackTrace();
            }
            mAdapter.notifyDataSetChanged();
            selDelUserId = "";
        }
	}

	@Override
	public void onSendMessageError(ErrorResponse error) {
		
	}
	
	/**
	 * Scans the list in order, comparing ids without regard to case, and returns the first match
	 * or null.
	 */
	private UserBaseInfo findUser(String id) {
		for (UserBaseInfo info : mListItems) {
			if (info.getUserId().equalsIgnoreCase(id)) {
				return info;
			}
		}
		return null;
	}
}
