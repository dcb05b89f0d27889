/*
 * Message tab: a ViewPager with a tab strip over the chat, friend and call-record pages. A header
 * of entry rows shows only on the chat page, and a clear button in the title bar shows only on the
 * call-record page. The view tree and the pages are built once and reused on later onCreateView
 * calls. Clearing call records goes through a confirmation activity started for result, and a
 * RESULT_OK answer calls CallRecordPage.clearAllCall.
 */
package com.brilanex.blueface.app.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.adpter.ViewpagerGeneralAdapter;
import com.brilanex.blueface.app.common.Utils;
import com.brilanex.blueface.app.view.activity.CustomAlertDialog;
import com.brilanex.blueface.app.view.activity.GroupMsgActivity;
import com.brilanex.blueface.app.view.page.CallRecordPage;
import com.brilanex.blueface.app.view.page.ChatPage;
import com.brilanex.blueface.app.view.page.FriendPage;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息页：会话 (ChatPage)、好友 (FriendPage)、通话记录 (CallRecordPage) 三个子页。
 * 会话页上方是客服等入口 (由 ChatPage 处理点击) 和群发入口，通话记录页标题栏右侧可清空记录。
 */
public class Fragment_Msg extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * PAGE_CHAT and PAGE_CALL are positions in the pages list built in onCreateView, so reordering
     * that list means changing them too.
     */
    private static final int PAGE_CHAT = 0;
    private static final int PAGE_CALL = 2;
    /**
     * Request code for the clear-calls confirmation, matched in onActivityResult.
     */
    private static final int RECODE_CLEAR = 0x3c;

    private View layout;
    private View layout_header;
    private TextView txt_right;
    private ChatPage chatPage;
    private CallRecordPage callRecordPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only the first time; later calls reuse the same tree and pages, so
        // their state lasts as long as this fragment does.
        if (layout == null) {
            layout = inflater.inflate(R.layout.fragment_msg, container, false);
            ((TextView) layout.findViewById(R.id.txt_title)).setText(R.string.msg_tab_title);
            txt_right = (TextView) layout.findViewById(R.id.txt_right);
            txt_right.setText(R.string.msg_clear_call);
            layout_header = layout.findViewById(R.id.layout_header);

            chatPage = new ChatPage();
            callRecordPage = new CallRecordPage();
            List<Fragment> pages = new ArrayList<>();
            pages.add(chatPage);
            pages.add(new FriendPage());
            pages.add(callRecordPage);
            List<String> titles = new ArrayList<>();
            titles.add(getString(R.string.msg_tab_chat));
            titles.add(getString(R.string.msg_tab_friend));
            titles.add(getString(R.string.msg_tab_call));

            ViewPager viewPager = (ViewPager) layout.findViewById(R.id.view_pager);
            viewPager.setAdapter(new ViewpagerGeneralAdapter<Fragment>(getChildFragmentManager(), pages, titles));
            // A limit equal to the page count (3) covers the farthest neighbour (distance 2), so
            // every page stays alive and chatPage and callRecordPage remain usable from
            // refreshPage and onActivityResult.
            viewPager.setOffscreenPageLimit(pages.size());
            PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) layout.findViewById(R.id.tabs);
            tabs.setViewPager(viewPager);
            // After setViewPager the strip owns the pager's page-change listener, so this fragment
            // hears page switches through the strip.
            tabs.setOnPageChangeListener(this);

            // 这三个入口的点击由 ChatPage.onClick 处理
            layout.findViewById(R.id.layout_service).setOnClickListener(chatPage);
            layout.findViewById(R.id.layout_sysmsf).setOnClickListener(chatPage);
            layout.findViewById(R.id.layout_record).setOnClickListener(chatPage);
            layout.findViewById(R.id.layout_group).setOnClickListener(this);
            txt_right.setOnClickListener(this);
            // Sets the starting visibility for page 0 directly, because no page switch has
            // happened yet.
            onPageSelected(PAGE_CHAT);
        } else {
            // The cached view may still be attached to a container from an earlier pass; a view
            // can have only one parent, so it is removed before being returned again.
            ViewGroup parent = (ViewGroup) layout.getParent();
            if (parent != null) {
                parent.removeView(layout);
            }
        }
        return layout;
    }

    @Override
    public void onDestroy() {
        // Clearing these turns refreshPage and onActivityResult into no-ops after destruction.
        layout = null;
        chatPage = null;
        callRecordPage = null;
        super.onDestroy();
    }

    /**
     * 收到新消息时由 MainActivity 调用；页面尚未创建时什么也不做 (创建时会自己加载)
     */
    public void refreshPage() {
        // getView() is null until the chat page has built its view, so calls made before then are
        // skipped.
        if (chatPage != null && chatPage.getView() != null) {
            chatPage.refreshPage();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_right) {
            startActivityForResult(new Intent(getActivity(), CustomAlertDialog.class)
                    .putExtra("titleIsCancel", true)
                    .putExtra("msg", getString(R.string.msg_clear_call_ask))
                    .putExtra("cancel", true), RECODE_CLEAR);
        } else if (v.getId() == R.id.layout_group) {
            Utils.start_Activity(getActivity(), GroupMsgActivity.class);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK answer to the clear request clears the records; a cancelled dialog or a
        // destroyed page does nothing.
        if (requestCode == RECODE_CLEAR && resultCode == Activity.RESULT_OK && callRecordPage != null) {
            callRecordPage.clearAllCall();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Example: position 2 hides the header and shows the clear button, and position 1 hides
        // both.
        layout_header.setVisibility(position == PAGE_CHAT ? View.VISIBLE : View.GONE);
        txt_right.setVisibility(position == PAGE_CALL ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
