/*
 * Lists either the comments or the likes of one FriendCircleOne, and the pager_num argument picks
 * which. The owner passes the data in through SetData, which chooses the adapter for the page.
 * Taps and long presses on comment rows are forwarded to the registered Callback. refreshList lets
 * the owner redraw after it changes the shared data.
 */
package com.brilanex.blueface.app.view.page;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.adpter.CommentAdpter;
import com.brilanex.blueface.app.adpter.PraiseAdpter;
import com.brilanex.blueface.app.jsonbean.FriendCircleOne;

/**
 * 评论、礼物、赞列表
 */
public class ListViewPage extends Fragment implements AdapterView.OnItemClickListener {
	
	/**
	 * Page numbers are read from "pager_num". The code below compares curPage with PAGE_COMMENT
	 * and PAGE_PRAISE.
	 */
	public static final int PAGE_COMMENT = 1;
	public static final int PAGE_GIFT = 2;
	public static final int PAGE_PRAISE = 3;
	
	/**
	 * Set once the view exists, so SetData updates the empty tip only after onCreateView.
	 */
	private boolean isCreateDone = false;
	private int curPage;
	private Activity ctx;
	private View layout;
	private Bundle arg;
	// 点击成员监听
	private Callback mCallback;
	public void SetItemClickedListener(Callback callback){
		mCallback = callback;
	}
	
	private FriendCircleOne mData;
	private TextView txt_NoConent;
	private PullToRefreshListView mPullToRefresh;
	private BaseAdapter mAdapter;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		arg = getArguments() ;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (layout == null) {
			ctx = getActivity();
			// arg is cached in onCreate, so arguments must be set before the view is built, as
			// newInstance does.
			curPage = arg.getInt("pager_num");
			layout = ctx.getLayoutInflater().inflate(R.layout.view_listview_pull, null);
			txt_NoConent = (TextView) layout.findViewById(R.id.tv_nocontent);
			mPullToRefresh = (PullToRefreshListView) layout.findViewById(R.id.pull_refresh_list);
			initViews();
			setOnListener();
			isCreateDone = true;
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
		mData = null;
		mCallback = null;
		super.onDestroy();
	}
	
	/**
	 * 初始化界面数据
	 */
	protected void initViews() {
		// The praise page counts liked entries, and every other page, the gift page included,
		// counts comments. With no data yet, the tip stays visible.
		if (mData != null && (curPage == PAGE_PRAISE ? mData.getLikedList().length : mData.getCommentList().length) > 0) {
			txt_NoConent.setVisibility(View.GONE);
		} else {
			txt_NoConent.setVisibility(View.VISIBLE);
		}
	}
	
	public static ListViewPage newInstance(Bundle args) {
		
		ListViewPage fragment = new ListViewPage();
		fragment.setArguments(args);
		return fragment;
	}
	
	/**
	 * 监听
	 */
	private void setOnListener() {

		mPullToRefresh.setOnItemClickListener(this);
		
		mPullToRefresh.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning false on other pages leaves the long press unconsumed. On the comment
				// page it is consumed even when no callback is set.
				if(curPage != PAGE_COMMENT)
					return false;
				if(mCallback != null)
					mCallback.longClick(view, position);
				return true;
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only comment rows report clicks, and the raw list position is passed on unchanged.
		if(curPage == PAGE_COMMENT){
			if(mCallback != null)
				mCallback.click(view, curPage, position);
		}
	}
	
	/**
	 * Uses ctx and mPullToRefresh, so it must be called after onCreateView. The gift page gets no
	 * adapter here.
	 */
	public void SetData(FriendCircleOne data){
		mData = data;
		if(curPage == PAGE_COMMENT){//评论
			mAdapter = new CommentAdpter(ctx, mData, 
					mData.getCommentList(),0, 0);
			mPullToRefresh.setAdapter(mAdapter);
		}else if(curPage == PAGE_PRAISE){//赞
			mAdapter = new PraiseAdpter(ctx, 
					mData.getLikedList());
			mPullToRefresh.setAdapter(mAdapter);
		}
		if(isCreateDone)
			initViews();
	}
	
	/**
	 * Redraws only if SetData has installed an adapter.
	 */
	public void refreshList(){
		if(mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 点击和长按监听
	 */
	public interface Callback {
		public void click(View view, int page, int position);
		
		public void longClick(View view, int position);
	}
}
