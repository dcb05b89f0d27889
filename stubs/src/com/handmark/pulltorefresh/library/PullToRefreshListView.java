// Stand-in for Android-PullToRefresh's PullToRefreshListView: pull-to-refresh around a ListView
// that takes the XML attributes (divider, selector...) given to this view. Like the real one, the
// list carries a header row (a hidden loading indicator), so item positions count from 1.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new ListView(context, attrs);
        lv.setId(android.R.id.list);
        FrameLayout frame = new FrameLayout(context);
        ProgressBar loading = new ProgressBar(context);
        loading.setVisibility(View.GONE);
        frame.addView(loading);
        lv.addHeaderView(frame, null, false);
        return lv;
    }
}
