/*
 * Supplies fragments and tab titles to a ViewPager from two caller lists, by index. titles must be
 * at least as long as pages, or getPageTitle throws for the later positions.
 */
package com.brilanex.blueface.app.adpter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的通用 Fragment 适配器：页面和标题由调用方给出，页面对象就是列表里的对象。
 */
public class ViewpagerGeneralAdapter<T extends Fragment> extends FragmentPagerAdapter {

    private List<T> pages;
    private List<String> titles;

    public ViewpagerGeneralAdapter(FragmentManager fm, List<T> pages, List<String> titles) {
        super(fm);
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the list's own instance, so asking twice for one position gives the same
        // fragment.
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
