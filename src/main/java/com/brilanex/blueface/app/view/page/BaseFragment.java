/*
 * Base for pager pages that builds its view once and loads data lazily. initView runs only on the
 * first onCreateView. initData runs whenever the page has a view, is added, is visible to the user
 * and has not finished loading. onActivityCreated and setUserVisibleHint both trigger that check,
 * which covers a page that is visible before its view exists as well as one that becomes visible
 * later.
 */
package com.brilanex.blueface.app.view.page;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 子页面基类：视图只构建一次（initView），页面第一次可见时加载数据（initData）。
 * 子类加载成功后把 isFirstLoadDone 置为 true；在此之前每次重新可见都会再次调用 initData。
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Per-subclass log tag, taken from the runtime class's simple name.
     */
    protected String TAG = getClass().getSimpleName();

    protected Activity mContext;
    protected View mRootView;
    /** 数据已成功加载，由子类设置 */
    protected boolean isFirstLoadDone;

    public abstract View initView();

    public abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Keeps the first activity seen; later calls do not replace it.
        if (mContext == null) {
            mContext = getActivity();
        }
        if (mRootView == null) {
            mRootView = initView();
        } else if (mRootView.getParent() != null) {
            // 视图复用：先从旧的父容器中移除
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadOnVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadOnVisible();
        }
    }

    private void loadOnVisible() {
        // Example: a page that never sets isFirstLoadDone calls initData every time it is swiped
        // back into view, and once the flag is set no further loads start here.
        if (mRootView != null && isAdded() && getUserVisibleHint() && !isFirstLoadDone) {
            initData();
        }
    }
}
