/*
 * Base for tabbed top-level fragments. On the first onCreateView it asks the subclass for the
 * layout, tab titles and pages, wires them into the view_pager and tabs views, and opens page
 * startPageIndex. It then calls initView, initData, setListener and onFragmentCreateDone in that
 * order. Later onCreateView calls return the same root view, detached from any old parent, without
 * running those hooks again.
 */
package com.brilanex.blueface.app.view.fragment.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.adpter.ViewpagerGeneralAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 带标签页的主界面 Fragment 基类：子类给出布局（含 view_pager 和 tabs）、
 * 标签标题和子页面，基类把子页面挂到 ViewPager 上并从 startPageIndex 页开始显示。
 */
public abstract class TitleFragmentBase extends Fragment implements ViewPager.OnPageChangeListener {

    protected Activity mContext;
    protected View rootView;
    protected LinkedList<Fragment> fragments;
    /**
     * The page opened first; it is 0 unless a subclass sets it before the pager is set up in
     * onCreateView.
     */
    protected int startPageIndex;

    protected abstract View loadViewLayout(ViewGroup container);

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void setListener();

    protected abstract List<String> createSubTitle();

    protected abstract LinkedList<Fragment> createSubPage();

    /** 界面和子页面都已建好 */
    protected void onFragmentCreateDone() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            return rootView;
        }
        mContext = getActivity();
        rootView = loadViewLayout(container);
        List<String> titles = createSubTitle();
        fragments = createSubPage();
        ViewPager pager = (ViewPager) rootView.findViewById(R.id.view_pager);
        pager.setAdapter(new ViewpagerGeneralAdapter<Fragment>(getChildFragmentManager(), fragments, titles));
        ((PagerSlidingTabStrip) rootView.findViewById(R.id.tabs)).setViewPager(pager);
        // The listener is attached before setCurrentItem, so a nonzero startPageIndex can reach
        // this fragment's onPageSelected before initView has run.
        pager.addOnPageChangeListener(this);
        pager.setCurrentItem(startPageIndex);
        initView();
        initData();
        setListener();
        onFragmentCreateDone();
        return rootView;
    }
}
