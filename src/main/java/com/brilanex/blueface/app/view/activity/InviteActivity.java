/*
 * Shows the invitation screen: invite counts for men and women this week and last week, the two
 * reward percentages, and a three-tab pager of InviteRankPage fragments. Setup runs through the
 * BaseActivity hooks. initControl finds the views and builds the pager. initView fills the texts
 * from the count fields and SystemConfig.MainUser. initData starts getWeekNum, whose success
 * callback writes the four count fields and calls initView again. The title-bar right button opens
 * the rules page in WebViewActivity, and showChannelSelect opens a share dialog.
 */
package com.brilanex.blueface.app.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.loopj.android.http.RequestParams;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.adpter.ShareGridAdapter;
import com.brilanex.blueface.app.adpter.ViewpagerGeneralAdapter;
import com.brilanex.blueface.app.common.NetUtil;
import com.brilanex.blueface.app.common.StringUtil;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.jsonbean.User;
import com.brilanex.blueface.app.net.AddrUtils;
import com.brilanex.blueface.app.net.http.HttpAction;
import com.brilanex.blueface.app.net.http.HttpResponseCallback;
import com.brilanex.blueface.app.view.BaseActivity;
import com.brilanex.blueface.app.view.page.InviteRankPage;
import com.brilanex.blueface.app.widght.ShareGridDialog;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * These are found once in initControl and written by initView, so initView must not run before
     * initControl has assigned them.
     */
    private TextView txt_invite_num, txt_invite_num_last, txt_invite_award;

    /**
     * This week's and last week's counts for men and women. All four stay 0 until getWeekNum
     * succeeds, so the first initView shows zeros.
     */
    private int manNum;
    private int womenNum;
    private int manNumLast;
    private int womenNumLast;

    /**
     * Index of the selected pager tab, updated by onPageSelected.
     */
    private int currentPage = 0;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout is set before super.onCreate, so it is already in place for whatever the base
        // class does during creation.
        setContentView(R.layout.activity_invite);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initControl() {

        txt_back.setVisibility(View.VISIBLE);
        txt_title.setText(getString(R.string.invite));
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setText(getString(R.string.invite_award_rule));

        txt_invite_num = (TextView) findViewById(R.id.tv_invite_num);
        txt_invite_num_last = (TextView) findViewById(R.id.tv_invite_num_last);
        txt_invite_award = (TextView) findViewById(R.id.tv_invite_award);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        PagerSlidingTabStrip pstsIndicator = (PagerSlidingTabStrip) findViewById(R.id.tabs);

        List<String> titleName = new ArrayList<String>();
        titleName.add("本周奖励");
        titleName.add("本周人数");
        titleName.add("我邀请的人");

        List<Fragment> fragments = new ArrayList<Fragment>();
        // Builds one InviteRankPage per title and passes the loop index as InviteSort, so tabs 0,
        // 1 and 2 each get their own sort value. This keeps the fragment list in step with
        // titleName.
        for(int i = 0; i < titleName.size(); i++){
            Bundle bundle = new Bundle();
            bundle.putInt("InviteSort",i);
            Fragment page = InviteRankPage.newInstance(bundle);
            fragments.add(page);
        }
        mViewPager.setAdapter(new ViewpagerGeneralAdapter<Fragment>(getSupportFragmentManager(),fragments,titleName));
        // Converts 4 dp to pixels for this display, e.g. 8 px at a density of 2.0, and uses it as
        // the gap between pages.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, this
                .getResources().getDisplayMetrics());
        mViewPager.setPageMargin(pageMargin);
        // The strip is bound after the adapter is set, since it takes its tab titles from the
        // pager's adapter.
        pstsIndicator.setViewPager(mViewPager);

    }

    @Override
    protected void initView() {
        User user = SystemConfig.MainUser;

        // The counts come from the fields, so this shows zeros until getWeekNum has stored real
        // values and called this method again.
        txt_invite_num.setText(String.format(getString(R.string.format_invite_week), manNum, womenNum));
        txt_invite_num_last.setText(String.format(getString(R.string.format_invite_week_last), manNumLast, womenNumLast));

        // The user's percentages are used only when there are at least two rows and each of the
        // first two has an element. The first element of each row is scaled and truncated, e.g.
        // 0.325 becomes 32. Otherwise the fixed values 32 and 6 are shown.
        if(user != null && user.getExtensionPercent() != null && user.getExtensionPercent().length > 1 && user.getExtensionPercent()[0].length > 0 && user.getExtensionPercent()[1].length > 0){
            //加权比例
            int rate1 = (int) (user.getExtensionPercent()[0][0] * 100);
            int rate2 = (int) (user.getExtensionPercent()[1][0] * 100);
            txt_invite_award.setText(String.format(getString(R.string.format_invite_info), rate1, rate2));
        }else{
            //默认
            txt_invite_award.setText(String.format(getString(R.string.format_invite_info), 32, 6));
        }
    }

    @Override
    protected void initData() {
        // The weekly counts load asynchronously, and the views are refreshed from the response
        // callback, not here.
        getWeekNum();
    }

    @Override
    protected void setListener() {
        txt_back.setOnClickListener(this);
        txt_right.setOnClickListener(this);
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_back:
                Utils.finish(this);
                break;
            // Opens the rules page in WebViewActivity, passing its address and title as name/value
            // pairs.
            case R.id.txt_right:
                Utils.start_Activity(this, WebViewActivity.class,
                        new BasicNameValuePair("URL", "http://www.app.example/staticResource/rule/invite.html"),
                        new BasicNameValuePair("Title", "邀请规则说明"));
                break;
            case R.id.tv_tag1://本周奖励
                mViewPager.setCurrentItem(0);
                break;
            case R.id.tv_tag2://本周人数
                mViewPager.setCurrentItem(1);
                break;
            case R.id.tv_tag3://我邀请的人
                mViewPager.setCurrentItem(2);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hand Tencent SDK results to the share grid listeners
        if (resultCode == RESULT_OK) {
            // Only results with RESULT_OK are forwarded. The first two request codes go to the
            // shared login listener, and the other two go to the share listener.
            switch (requestCode) {
                case 11101:
                case 10102:
                    Tencent.onActivityResultData(requestCode, resultCode, data, ShareGridAdapter.mLoginListener);
                    break;
                case 10103:
                case 10104:
                    Tencent.onActivityResultData(requestCode, resultCode, data, ShareGridAdapter.mShareListener);
                    break;
            }
        }
        // Runs for every result, forwarded or not, so the base class still receives it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds and shows a share dialog with the share link from NetUtil and a fixed title and text.
     * The preview image is the user's head icon path with the _ori.png suffix when that path is
     * set, otherwise a fixed default logo.
     */
    public void showChannelSelect(View view) {
        ShareGridDialog appGrid = new ShareGridDialog(this, null);
        appGrid.setUrl(NetUtil.getShareUrl());
        appGrid.setTitle("通过视频认识TA");
        appGrid.setContent("好无聊哦，要不要来一对一视频...");
        if (!StringUtil.isNull(SystemConfig.MainUser.getHeadIconPath()))
            appGrid.setImgUrl(AddrUtils.getRootURL() + SystemConfig.MainUser.getHeadIconPath() + "_ori.png");
        else
            appGrid.setImgUrl("http://www.app.example/staticResource/default/logo.png");
        appGrid.show();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Posts a request with no parameters, and any failure response only raises a toast with the
     * server's info.
     */
    public void getWeekNum() {

        RequestParams params = new RequestParams();

        netClient.post(HttpAction.InvitedWeekNum, params, new HttpResponseCallback() {

            @Override
            public void onResponseSuccess(JSONObject data) {
                try {
                    // Both thisWeek and lastWeek must carry mNum and wNum. A missing key throws
                    // JSONException, which skips initView; fields already written keep their new
                    // values, but the screen keeps showing the old numbers.
                    JSONObject thisWeek = data.getJSONObject("thisWeek");
                    manNum = thisWeek.getInt("mNum");
                    womenNum = thisWeek.getInt("wNum");

                    JSONObject lastWeek = data.getJSONObject("lastWeek");
                    manNumLast = lastWeek.getInt("mNum");
                    womenNumLast = lastWeek.getInt("wNum");

                    initView();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponseFailure(String errorCode, String info) {
                Utils.showShortToast(getBaseContext(), "提示：" + info);
            }
        });

    }

}
