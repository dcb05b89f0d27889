// Stand-in for Chris Banes' Android-PullToRefresh PullToRefreshBase: wraps a refreshable view
// (list or grid) between a header and a footer that hold a spinner. Pulling down at the top
// (or up at the bottom) past the header's height and letting go shows the spinner and calls
// onPullDownToRefresh (onPullUpToRefresh); onRefreshComplete hides it again. setRefreshing()
// starts a pull-down refresh from code. Both directions are always on.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;

    private final T mRefreshableView;
    private final int mLoadingSize;
    private final int mTouchSlop;
    private OnRefreshListener2<T> mListener;
    private float mDownY;
    private int mPullDirection; // 1: down at the top, -1: up at the bottom, 0: none
    private boolean mRefreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLoadingSize = (int) (64 * getResources().getDisplayMetrics().density);
        mRefreshableView = createRefreshableView(context, attrs);
        // the wrapped view takes this view's XML attributes; visibility belongs to this view only
        mRefreshableView.setVisibility(VISIBLE);
        addView(loadingLayout(context), new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingSize));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(loadingLayout(context), new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingSize));
        // header and footer sit just outside the visible area; scrolling reveals them
        setPadding(0, -mLoadingSize, 0, -mLoadingSize);
    }

    private static View loadingLayout(Context context) {
        FrameLayout layout = new FrameLayout(context);
        layout.addView(new ProgressBar(context), new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return layout;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    /** Starts a pull-down refresh from code; the listener is called once the header shows. */
    public final void setRefreshing() {
        if (mRefreshing) return;
        mRefreshing = true;
        scrollTo(0, -mLoadingSize);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mRefreshing && mListener != null) mListener.onPullDownToRefresh(PullToRefreshBase.this);
            }
        });
    }

    public final void onRefreshComplete() {
        if (!mRefreshing) return;
        mRefreshing = false;
        scrollTo(0, 0);
    }

    /** Once the finger has moved past the slop, a pull starts if the list is at that end. */
    private void pickDirection(float dy) {
        if (mPullDirection == 0 && Math.abs(dy) > mTouchSlop) {
            if (dy > 0 && isReadyForPullStart()) mPullDirection = 1;
            else if (dy < 0 && isReadyForPullEnd()) mPullDirection = -1;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPullDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                pickDirection(ev.getY() - mDownY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPullDirection = 0;
                break;
        }
        return mPullDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // the refreshable view did not take the touch (e.g. it is empty)
                mDownY = ev.getY();
                mPullDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - mDownY;
                pickDirection(dy);
                if (mPullDirection == 0) return true;
                int pull = (int) Math.max(0, Math.min(mLoadingSize * 1.5f, dy * mPullDirection / FRICTION));
                scrollTo(0, -pull * mPullDirection);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                int direction = mPullDirection;
                mPullDirection = 0;
                if (direction != 0 && Math.abs(getScrollY()) >= mLoadingSize
                        && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    mRefreshing = true;
                    scrollTo(0, -mLoadingSize * direction);
                    if (mListener != null) {
                        if (direction > 0) mListener.onPullDownToRefresh(this);
                        else mListener.onPullUpToRefresh(this);
                    }
                } else {
                    scrollTo(0, 0);
                }
                return true;
            }
        }
        return false;
    }
}
