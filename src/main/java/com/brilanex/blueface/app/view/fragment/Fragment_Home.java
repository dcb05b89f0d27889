/*
 * Home screen with five tabs, each a RoomListPage given its tab index through the "RoomSort"
 * bundle key. The left icon opens search. The right icon depends on the selected tab: on the
 * nearby tab it opens a province/city picker, and on the recommend and active tabs it opens
 * FindBoyActivity. onPageSelected stores the tab index and redraws the right icon. The page at
 * index 3 is kept so the picker's result can be passed straight to it. The last picker choice is
 * stored in fields so it can be restored when the picker reopens.
 */
package com.brilanex.blueface.app.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.common.CityUtil;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.view.activity.FindBoyActivity;
import com.brilanex.blueface.app.view.activity.SearchActivity;
import com.brilanex.blueface.app.view.fragment.base.TitleFragmentBase;
import com.brilanex.blueface.app.view.page.RoomListPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

// 首页的Fragment
public class Fragment_Home extends TitleFragmentBase implements View.OnClickListener {
    /**
     * These constants must match the positions of their titles in titileList: recommend 0, active
     * 1, nearby 3.
     */
    public static final int FOR_RECOMMEND = 0; //推荐
    public static final int FOR_AITALITY = 1; // 活跃
    public static final int SORT_CITY        = 3; // 附近
    private ImageView           img_left;
    private ImageView           img_right;
    private OptionsPickerView   pvCustionCity;
    private RoomListPage        cityPage;
    @Override
    protected View loadViewLayout(ViewGroup container) {
        // The first tab and the active tab share one branch in updataRightButton. So the initial
        // icon state is correct even though currentPage still starts at 0.
        startPageIndex = FOR_AITALITY;
        rootView = mContext.getLayoutInflater().inflate(R.layout.fragment_home, null);
        img_left =(ImageView)rootView.findViewById(R.id.iv_left);
        img_left.setImageResource(R.drawable.search_icon);
        img_right = (ImageView)rootView.findViewById(R.id.iv_right);
        // Only a default icon; updataRightButton decides later whether the icon is shown and which
        // image it uses.
        img_right.setImageResource(R.drawable.ic_sex_male);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Releases the picker and the page reference when the fragment is destroyed.
        pvCustionCity = null;
        cityPage = null;
        super.onDestroy();
    }

    @Override
    protected void initView() {
        updataRightButton();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        img_left.setOnClickListener(this);
        img_right.setOnClickListener(this);
    }

    private String[] titileList = {"推荐","活跃","新人","附近","好友"};

    @Override
    protected List<String> createSubTitle() {
        return new ArrayList<String>(Arrays.asList(titileList));
    }

    @Override
    protected LinkedList<Fragment> createSubPage() {
        LinkedList<Fragment> fragments = new LinkedList<>();
        for (int i=0;i<titileList.length;i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("RoomSort", i);
            RoomListPage page = RoomListPage.newInstance(bundle);
            fragments.add(page);
            // Keeps the nearby tab's page so onOptionsSelect can hand it the chosen city without
            // looking it up.
            if (i == SORT_CITY) {
                cityPage = page;
            }
        }
        return fragments;
    }

    @Override
    protected void onFragmentCreateDone() {
        super.onFragmentCreateDone();
    }


    /**
     * 方法描述：根据当前页面更新右侧按钮
     */
    private void updataRightButton() {
        // With currentPage 3 the icon is visible and shows the city image. With 0 or 1 it shows
        // the male icon only for a non-null female MainUser. Tabs 2 and 4 hide it.
        if(currentPage == SORT_CITY) {
            img_right.setVisibility(View.VISIBLE);
            img_right.setImageResource(R.drawable.auj);
        } else if (currentPage == FOR_RECOMMEND || currentPage== FOR_AITALITY) {
            if(SystemConfig.MainUser != null) {
                if(SystemConfig.MainUser.isGirl()){
                    img_right.setVisibility(View.VISIBLE);
                    img_right.setImageResource(R.drawable.ic_sex_male);
                }else{
                    img_right.setVisibility(View.GONE);
                }
            } else {
                img_right.setVisibility(View.GONE);
            }
        } else{
            img_right.setVisibility(View.GONE);
        }
    }

    /**
     * Defaults to 0 until the first onPageSelected call.
     */
    private int currentPage ;

    @Override
    public void onPageSelected(int index) {
        currentPage = index;
        // Redraws the icon on every tab change, because its meaning depends on the tab.
        updataRightButton();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                Utils.start_Activity(getActivity(), SearchActivity.class);
                break;
            case R.id.iv_right:
                // Tabs 2 and 4 do nothing here; the icon is hidden on those tabs anyway.
                if(currentPage == SORT_CITY) {
                    initCityPicker();  //选择城市
                }
                else if (currentPage == FOR_RECOMMEND || currentPage== FOR_AITALITY){
                    Utils.start_Activity(getActivity(), FindBoyActivity.class);
                }
                break;
        }
    }

    /**
     * Last chosen province and city indices; 0 is also the value before any choice.
     */
    private int selectCity1,selectCity2;

    // 选择省市的控件
    private void initCityPicker() {
        // A new picker is built on each click; the previous one is replaced.
        pvCustionCity = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //城市选择结果
                selectCity1 = options1;
                selectCity2 = options2;
                // Joins the level-1 item text, a dot, and the level-2 entry at
                // [options1][options2]. For example, choice (2, 5) gives item 2's text + "." +
                // entry [2][5].
                String cityStr = CityUtil.getSP().getItemLv1().get(options1).getPickerViewText()+"."+CityUtil.getSP().getItemLv2().get(options1).get(options2);
                cityPage.setSelCity(cityStr);
            }
        }) .setTitleText("地区选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();
        pvCustionCity.setPicker(CityUtil.getSP().getItemLv1(), CityUtil.getSP().getItemLv2());//二级选择器
        // Restores the previous choice only when both stored indices are non-zero. For a choice
        // like (2, 0) the picker opens at its own default position.
        if(selectCity1 != 0 && selectCity2 != 0)
            pvCustionCity.setSelectOptions(selectCity1, selectCity2);//设置选中项
        // The selection callback above runs only after the user confirms in this dialog.
        pvCustionCity.show();
    }
}
