/*
 * Hosts two swipeable tabs of user lists, "active" and "near", built from the same BoyListPage
 * class. Each page gets a "RoomSort" argument equal to its tab index, which the page uses to
 * choose its list. The tab strip is bound to the pager after the adapter is set.
 */
package com.brilanex.blueface.app.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.adpter.ViewpagerGeneralAdapter;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.view.BaseActivity;
import com.brilanex.blueface.app.view.page.BoyListPage;

import java.util.ArrayList;
import java.util.List;

/**
 * 抢聊：女生浏览男用户（活跃 / 附近）
 */
public class FindBoyActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager vpager_page;
    private PagerSlidingTabStrip pstsIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_find_boy);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initControl() {
        txt_back.setVisibility(View.VISIBLE);
        txt_title.setText(R.string.find_boy_title);

        vpager_page = (ViewPager) findViewById(R.id.vpager_page);
        pstsIndicator = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        List<String> titleName = new ArrayList<String>();
        titleName.add(getString(R.string.find_boy_active));
        titleName.add(getString(R.string.find_boy_near));
        // Fragments are created in the same order as titleName, so tab i always pairs title i with
        // RoomSort i.
        List<Fragment> pageList = new ArrayList<Fragment>();
        // RoomSort 0 = BoyListPage.FOR_AITALITY，1 = FOR_NEAR
        for (int i = 0; i < titleName.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("RoomSort", i);
            pageList.add(BoyListPage.newInstance(bundle));
        }
        vpager_page.setAdapter(new ViewpagerGeneralAdapter<Fragment>(
                getSupportFragmentManager(), pageList, titleName));
        // Converts a 4dp gap into pixels for the current screen; for example, at density 2.0 this
        // gives 8px between pages.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4, getResources().getDisplayMetrics());
        vpager_page.setPageMargin(pageMargin);
        // Bound after setAdapter so the strip can read the page titles from the adapter.
        pstsIndicator.setViewPager(vpager_page);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void setListener() {
        txt_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                Utils.finish(this);
                break;
        }
    }
}
