package com.brilanex.blueface.app.view.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brilanex.blueface.app.AppTestBase;
import com.brilanex.blueface.app.MainActivity;
import com.brilanex.blueface.app.R;
import com.brilanex.blueface.app.view.page.AlbumListPage;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DynamicJobsTest extends AppTestBase {

    /** Logs in and opens the Dynamic tab; returns the main screen. */
    private static MainActivity openDynamic(String phone) {
        login(phone, "123456");
        MainActivity main = awaitStarted(MainActivity.class);
        click(main, R.id.re_dynamic);
        return main;
    }

    /** The list of the tab page shown now, once it has loaded. */
    private static ListView list(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.view_pager);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) System.out.println("FRAG " + f);
        for (Fragment f : ((Fragment_Dynamic) main.getSupportFragmentManager().getFragments().get(1))
                .getChildFragmentManager().getFragments()) System.out.println("CHILD " + f + " " + f.getArguments() + " " + f.getView());
        Fragment page = ((Fragment_Dynamic) main.getSupportFragmentManager().getFragments().get(1))
                .getChildFragmentManager().getFragments().get(pager.getCurrentItem());
        ListView lv = ((PullToRefreshListView) page.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        await("posts", () -> {for (Fragment f : ((Fragment_Dynamic) main.getSupportFragmentManager().getFragments().get(1))
                .getChildFragmentManager().getFragments()) System.out.println("CNT " + f.getArguments()+" " + ((PullToRefreshListView) f.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView().getAdapter().getCount()); return lv.getAdapter().getCount() > 1;});
        return lv;
    }

    @org.junit.Before public void log() { org.robolectric.shadows.ShadowLog.stream = System.out; }

    @Test
    public void browseLatest() {
        MainActivity main = openDynamic("13800000003");
        ListView lv = list(main);
        System.out.println("COUNT " + lv.getAdapter().getCount() + " children " + lv.getChildCount());
    }
}
