/*
 * Presents three tabs: buying currency, buying a membership, and a read-only view of membership
 * privileges. The membership tab picks its product type from the signed-in user: SVIP for a girl,
 * VIP otherwise. The two purchase tabs share PayPage and differ only in the "PayType" argument.
 * Fragments and titles are added in matching order and handed to one general pager adapter.
 */
package com.brilanex.blueface.app.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.adpter.ViewpagerGeneralAdapter;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.view.BaseActivity;
import com.brilanex.blueface.app.view.page.PayPage;
import com.brilanex.blueface.app.view.page.VipPrivilegePage;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值与购买会员：充值颜值、开通会员 (女用户为SVIP商品)、会员特权三页
 */
public class PayActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initControl() {
        txt_back.setVisibility(View.VISIBLE);
        txt_title.setText(R.string.pay_title);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        PagerSlidingTabStrip pstsIndicator = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        // Titles are added in the same order as the fragments below; reordering one list without
        // the other mislabels the tabs.
        List<String> titleName = new ArrayList<String>();
        titleName.add(getString(R.string.pay_tab_money));
        titleName.add(getString(R.string.pay_tab_vip));
        titleName.add(getString(R.string.pay_tab_privilege));

        List<Fragment> fragments = new ArrayList<Fragment>();
        Bundle buy = new Bundle();
        buy.putInt("PayType", PayPage.FOR_BUY);
        fragments.add(PayPage.newInstance(buy));

        Bundle vip = new Bundle();
        // If MainUser is not loaded yet, the user is treated as not a girl and the tab offers the
        // VIP product.
        boolean isGirl = SystemConfig.MainUser != null && SystemConfig.MainUser.isGirl();
        vip.putInt("PayType", isGirl ? PayPage.FOR_SVIP : PayPage.FOR_VIP);
        fragments.add(PayPage.newInstance(vip));

        // OpenType 1: 只展示特权，不显示设置开关
        Bundle privilege = new Bundle();
        privilege.putInt("OpenType", 1);
        fragments.add(VipPrivilegePage.newInstance(privilege));

        mViewPager.setAdapter(new ViewpagerGeneralAdapter<Fragment>(getSupportFragmentManager(), fragments, titleName));
        // With three pages and a limit of three, every page stays in memory, so switching tabs
        // does not rebuild PayPage or reload its data.
        mViewPager.setOffscreenPageLimit(fragments.size());
        pstsIndicator.setViewPager(mViewPager);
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
