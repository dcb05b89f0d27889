/*
 * Builds a three-tab screen whose sub-pages are AlbumListPage instances, each told its tab index
 * through the "AlbumSort" bundle key. The right header button is shown only for a female main
 * user. Clicking it either shows a verification dialog or opens ShareActivity for a result. A
 * successful share refreshes the visible tab at once and flags the other tabs to refresh later,
 * using the position tracked by onPageSelected. loadViewLayout must run before setListener,
 * because the views the listeners attach to are found there.
 */
package com.brilanex.blueface.app.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brilanex.blueface.app.MainActivity;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.SystemConfig;
import com.brilanex.blueface.app.UserOperate;
import com.brilanex.blueface.app.view.activity.ShareActivity;
import com.brilanex.blueface.app.view.activity.VerifyActivity;
import com.brilanex.blueface.app.view.dialog.JumpActivityDialog;
import com.brilanex.blueface.app.view.fragment.base.TitleFragmentBase;
import com.brilanex.blueface.app.view.page.AlbumListPage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Tabbed album screen whose header back button returns the host MainActivity to its home page.
 */
public class Fragment_Dynamic extends TitleFragmentBase implements View.OnClickListener {
    private View          txt_right;
    private TextView      txt_back;

    /**
     * Host activity reference, cleared in onDestroy.
     */
    private MainActivity  mainActivity;

    @Override
    protected View loadViewLayout(ViewGroup container) {
        // mainActivity stays null unless the host is a MainActivity; the back click calls
        // switchPage(MainActivity.PAGE_HOME) on it.
        if (getActivity() instanceof MainActivity) {
            mainActivity = (MainActivity) getActivity();
        }
        // txt_back holds R.id.img_back. onClick switches on the ids.
        rootView = mContext.getLayoutInflater().inflate(R.layout.fragment_dynamic,null);
        txt_right = rootView.findViewById(R.id.txt_right);
        txt_back = (TextView) rootView.findViewById(R.id.img_back);
        // A null SystemConfig.MainUser hides the button, so the txt_right branch in onClick, which
        // calls MainUser.isNeedIden(), only runs with a user present.
        if(SystemConfig.MainUser != null) {
            if(!SystemConfig.MainUser.isGirl()){
                txt_right.setVisibility(View.GONE);
            }else{
                txt_right.setVisibility(View.VISIBLE);
            }
        } else {
            txt_right.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Drops the host reference so the destroyed fragment no longer points at the activity.
        mainActivity = null;
        super.onDestroy();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        // Relies on loadViewLayout having already assigned both views.
        txt_right.setOnClickListener(this);
        txt_back.setOnClickListener(this);
    }

    /**
     * The array order fixes both the tab titles and each sub-page's sort index, so adding a title
     * also adds a page.
     */
    private String[] titileList = {"最新","附近","好友"};

    @Override
    protected List<String> createSubTitle() {
        // Arrays.asList gives a fixed-size view of the array; copying it into an ArrayList makes
        // the returned list independent and resizable.
        return new ArrayList<String>(Arrays.asList(titileList));
    }

    @Override
    protected LinkedList<Fragment> createSubPage() {
        LinkedList<Fragment> fragments = new LinkedList<>();
        // The loop index becomes the sort key, e.g. the second tab gets AlbumSort 1.
        for (int i=0;i<titileList.length;i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("AlbumSort", i);
            Fragment page = AlbumListPage.newInstance(bundle);
            fragments.add(page);
        }
        return fragments;
    }

    /**
     * Starts at the first tab and changes only in onPageSelected; onActivityResult and refreshPage
     * read it to find the visible sub-page.
     */
    private int currentPage= 0;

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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                mainActivity.switchPage(MainActivity.PAGE_HOME);
                break;
            case R.id.txt_right:
                if(SystemConfig.MainUser.isNeedIden()) { // 需要认证  提示跳转认证页面
                    JumpActivityDialog dialog = new JumpActivityDialog(getActivity(),getString(R.string.verify_jump),null,VerifyActivity.class);
                    dialog.setSubTitle(getString(R.string.verify_jump_sub));
                    dialog.show();
                }else { // 已认证  打开分享页面
                    Intent intent = new Intent();
                    intent.setClass(mContext, ShareActivity.class);
                    // The request code is the enum ordinal, and onActivityResult matches that same
                    // ordinal.
                    startActivityForResult(intent,UserOperate.SendFirendsCircle.ordinal());
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK && requestCode ==  UserOperate.SendFirendsCircle.ordinal()) { // 发送朋友圈分享
            // With three tabs and currentPage 1, page 1 reloads now while pages 0 and 2 are only
            // marked for a later reload. The casts assume every sub-page is an AlbumListPage, as
            // createSubPage builds them.
            int len = fragments.size();
            for(int i=0;i<len;i++) {
                if(i == currentPage) {
                    ((AlbumListPage) fragments.get(currentPage)).immRefresh();
                }else{
                    ((AlbumListPage) fragments.get(i)).setNeedRefresh();
                }
            }
        }
        // Called whatever the result, so handling in the base class still runs.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 刷新当前页面
    public void refreshPage() {
        ((AlbumListPage)fragments.get(currentPage)).refreshPage();
    }
}
