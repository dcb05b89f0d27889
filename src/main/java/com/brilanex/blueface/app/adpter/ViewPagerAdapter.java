/*
 * Loops a fixed list of image views in a ViewPager by reporting a huge page count and mapping each
 * page to the position modulo the list size. When the list is short, the same view can back
 * several nearby pages. So instantiateItem detaches the view first, and destroyItem keeps a view
 * that a page next to the current one still maps to.
 */
package com.brilanex.blueface.app.adpter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 无限循环的照片轮播适配器：第 position 页显示 mImageList.get(position % size)。
 */
public class ViewPagerAdapter extends PagerAdapter {

    private List<ImageView> mImageList;
    private ViewPager mViewPager;

    public ViewPagerAdapter(List<ImageView> mImageList, ViewPager mViewPager) {
        this.mImageList = mImageList;
        this.mViewPager = mViewPager;
    }

    @Override
    public int getCount() {
        // The list must not be empty, or the modulo operations below divide by zero.
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // For example, with 3 images, page 7 shows image 7 % 3 = 1.
        ImageView view = mImageList.get(position % mImageList.size());
        // 图片少时同一个视图可能被再次请求，先从原父容器中移除
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 只移除仍在本页位置上的视图：同一视图可能已被新的位置取用
        View view = (View) object;
        int size = mImageList.size();
        // Only the pages either side of the current item, and the current item itself, are checked
        // for sharing this view.
        int cur = mViewPager.getCurrentItem();
        for (int p = cur - 1; p <= cur + 1; p++) {
            // For example, with 2 images, current item 4 and page 2 being destroyed (view 0): p=4
            // maps to 4 % 2 = 0, the same view, so it stays attached.
            if (p >= 0 && p != position && mImageList.get(p % size) == view) {
                return;
            }
        }
        container.removeView(view);
    }
}
