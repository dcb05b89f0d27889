/*
 * A LinearLayout that puts a header at index 0, hides it with a negative top padding equal to its
 * measured height, and reveals it as a child ScrollView is pulled down past its top.
 * onInterceptTouchEvent records where each gesture starts. The ScrollView's touches come to
 * onTouch, which lets sideways and upward moves go to the ScrollView and passes downward moves to
 * calShow. calShow moves the header and sets mShowType, and showRefresh draws that state. A
 * release at the threshold starts a refresh whose listener call comes a second later. The caller
 * must then call finishRefresh to close the header.
 */
package com.brilanex.blueface.app.widght.PullToRefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brilanex.blueface.app.R;

public class PullToRefreshLinearLayout extends LinearLayout implements View.OnTouchListener {
    private static final String TAG = "RefreshLinearLayout";
    /**
     * True while the arrow is turned up, so the up rotation plays once per threshold crossing and
     * the down rotation plays only if the arrow was turned.
     */
    private boolean bRotate;
    private int mBeginPos;
    private PullToRefreshListener mListener;
    /**
     * Counts calShow calls since the last reset; 0 makes the next call take a new mBeginPos.
     */
    private int mPosReset = 0;
    /**
     * ScrollView scroll y at gesture start; the finger must travel farther than this before the
     * header moves.
     */
    private float mCurrentHeight;
    /**
     * Header top padding: -mLayoutHeight is fully hidden and 0 fully shown.
     */
    private int mDragOffset;
    private float mOriginX;
    private float mOriginY;
    private Runnable mStopRefresh;
    private ScrollView mScrollView;
    private LinearLayout mLinearLayout;
    /**
     * Created in the constructor, so it posts to the thread that built the view.
     */
    private final Handler mHandler;
    private RotateAnimation animationDown;
    private LayoutInflater inflater;
    private ProgressBar refreshHeadProgressBar;
    private RotateAnimation rotateAnimation;
    private int mLayoutHeight;//头部布局高度
    private ImageView refresh_head_arrowImageView;
    private TextView refresh_head_tipsTextView;

    /**
     * Starts at TYPE_REFRESH_COMPLETE, the closed-header state.
     */
    private int mShowType = 3;

    private int TYPE_NEED_RELEASE = 0;//下拉已到释放刷新的临界点
    private int TYPE_PULL_DOWN = 1;//下拉，还没有满足释放刷新的条件
    private int TYPE_GO_REFRESH = 2;//刷新动画开始
    private int TYPE_REFRESH_COMPLETE = 3;//刷新完成

    /**
     * The first call of a drag (mPosReset 0, reset as each gesture begins) fixes mBeginPos at the
     * touch y plus 1.5 times the scroll. For example, y 100 with scroll 20 gives 130.
     */
    private void calShow(float y) {
        if (this.mPosReset <= 0) {
            this.mBeginPos = (int) (y + this.mScrollView.getScrollY() * 1.5D);
        }

        ++this.mPosReset;
        Log.d(TAG, "getScrollY()=" + mScrollView.getScrollY() + ",mDragOffset=" + this.mDragOffset + ",mLayoutHeight=" + this.mLayoutHeight);
        // Once the ScrollView has scrolled with the header hidden, or while refreshing, the drag
        // stops moving the header: a pending release starts refreshing and a partial pull snaps
        // closed.
        if ((this.mScrollView.getScrollY() != 0 && this.mDragOffset <= -1 * mLayoutHeight) || mShowType == TYPE_GO_REFRESH) {
            this.mPosReset = 0;
            if (mShowType == TYPE_NEED_RELEASE) {
                //开始刷新动画
                bRotate = false;
                mShowType = TYPE_GO_REFRESH;
                this.showRefresh();
            }
            //下拉还没到临界点
            else if (mShowType == TYPE_PULL_DOWN) {
                mShowType = TYPE_REFRESH_COMPLETE;
                mDragOffset = -1 * mLayoutHeight;
                mLinearLayout.setPadding(0, mDragOffset, 0, 0);
                this.showRefresh();
            }
        } else {
            // Example with mLayoutHeight 90 and mBeginPos 130: y 250 gives distance 120, offset 60
            // - 90 = -30, which is above -60, so the state becomes release. At y 190 the offset is
            // -60, which is still pull-down. The header moves at half the finger speed.
            int distanceY = (int) (y - mBeginPos);
            Log.d(TAG, "distanceY=" + distanceY + ",getY=" + y + ",mBeginPos=" + mBeginPos);
            if (distanceY > 0) {
                //防止单纯的点击也刷新页面
                //下拉
                mDragOffset = distanceY / 2 + (-1 * mLayoutHeight);

                Log.d(TAG, "mDragOffset=" + mDragOffset + ",2/3 height=" + (-2 * mLayoutHeight / 3));
                mLinearLayout.setPadding(0, mDragOffset, 0, 0);

                //判断是不是如果下拉到刷新的高度，就提醒释放刷新。
                if (mDragOffset > (-2 * mLayoutHeight / 3)) {
                    //mShowType=显示的状态 这里意味着释放。
                    mShowType = TYPE_NEED_RELEASE;
                    //bRotate为false表示还没向上转。
                    if (!bRotate) {
                        bRotate = true;
                        this.showRefresh();
                    }
                } else {
                    // showRefresh runs on every pull-down move so that an arrow turned up earlier
                    // is turned back once the finger retreats.
                    mShowType = TYPE_PULL_DOWN;
                    this.showRefresh();
                }
            }
        }

    }

    /**
     * Maps mShowType onto the arrow, progress bar and text; the complete and refreshing states
     * also reset the header padding.
     */
    private void showRefresh() {
        Log.d(TAG, "mShowType=" + mShowType);
        //update UI
        if (mShowType == TYPE_REFRESH_COMPLETE) {
            mDragOffset = -1 * mLayoutHeight;
            mLinearLayout.setPadding(0, mDragOffset, 0, 0);
            mLinearLayout.invalidate();
            this.refreshHeadProgressBar.setVisibility(View.GONE);
            refresh_head_arrowImageView.clearAnimation();
            refresh_head_arrowImageView.setVisibility(View.VISIBLE);
            refresh_head_tipsTextView.setText("轻轻下拉，刷新精彩...");
        } else if (mShowType == TYPE_PULL_DOWN) {
            // Checking bRotate stops the down animation from replaying on every move.
            if (bRotate) {
                bRotate = false;
                refresh_head_arrowImageView.startAnimation(animationDown);
                refresh_head_tipsTextView.setText("轻轻下拉，刷新精彩...");
            }
            refresh_head_tipsTextView.setText("轻轻下拉，刷新精彩...");
        } else if (mShowType == TYPE_NEED_RELEASE) {
            refresh_head_arrowImageView.setVisibility(View.VISIBLE);
            refreshHeadProgressBar.setVisibility(View.GONE);
            refresh_head_tipsTextView.setVisibility(View.VISIBLE);
            refresh_head_arrowImageView.clearAnimation();
            refresh_head_arrowImageView.startAnimation(rotateAnimation);
            refresh_head_tipsTextView.setText("该放手啦，我要刷新啦...");
        } else if (mShowType == TYPE_GO_REFRESH) {
            mDragOffset = 0;
            mLinearLayout.setPadding(0, mDragOffset, 0, 0);
            mLinearLayout.invalidate();
            refreshHeadProgressBar.setVisibility(View.VISIBLE);
            refresh_head_arrowImageView.clearAnimation();
            refresh_head_arrowImageView.setVisibility(View.INVISIBLE);
            refresh_head_tipsTextView.setText("努力刷新中...");
            // Each entry into the refreshing state schedules one listener call 1000 ms later; the
            // header stays open until finishRefresh.
            mHandler.postDelayed(mStopRefresh, 1000L);
        }

    }

    public PullToRefreshLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOriginX = 0;
        mOriginY = 0;

        mHandler = new Handler();

        mCurrentHeight = 0;
        //加载头部布局
        inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the header usually has no LayoutParams yet and gets
        // MATCH_PARENT by WRAP_CONTENT below.
        mLinearLayout = (LinearLayout) inflater.inflate(R.layout.drag_drop_header, null);
        ViewGroup.LayoutParams layoutParams = mLinearLayout.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        Log.d(TAG, "originWidth=" + layoutParams.width + ",originHeight=" + layoutParams.height);
        // The header is measured before any layout pass, with no parent size, to learn its natural
        // height.
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
        int heightSpec;
        // WRAP_CONTENT and MATCH_PARENT are negative, so both measure unconstrained; only a fixed
        // height is measured exactly.
        if (layoutParams.height <= 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY);
        }
        mLinearLayout.measure(widthSpec, heightSpec);//根据layoutparams
        // Every offset and threshold in the drag logic is derived from this height.
        mLayoutHeight = mLinearLayout.getMeasuredHeight();
        mDragOffset = -1 * mLayoutHeight;

        Log.d(TAG, "widthSpec=" + widthSpec + ",heightSpec=" + heightSpec);
        Log.d(TAG, "realWidth=" + mLinearLayout.getMeasuredWidth() + ",realHeight=" + mLinearLayout.getMeasuredHeight());
        Log.d(TAG, "mLayoutHeight=" + mLayoutHeight + ",mDragOffset=" + mDragOffset);
        mLinearLayout.setPadding(0, mDragOffset, 0, 0);
        mLinearLayout.invalidate();
        // Added in the constructor, before any XML children, so the header stays first; this
        // passes through the addView override but is not a ScrollView.
        addView(mLinearLayout, 0);

        // These views live inside the header just added, so findViewById on this layout finds
        // them.
        refreshHeadProgressBar = (ProgressBar) findViewById(R.id.head_progressBar);
        refresh_head_arrowImageView = (ImageView) findViewById(R.id.head_arrowImageView);
        refresh_head_tipsTextView = (TextView) findViewById(R.id.head_tipsTextView);
        // Both arrow animations turn half a circle about the centre in 200 ms, one up and one
        // back.
        rotateAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(200);
        rotateAnimation.setFillAfter(true);//执行完了之后停留在最后一帧
        animationDown = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animationDown.setInterpolator(new LinearInterpolator());
        animationDown.setDuration(200);
        animationDown.setFillAfter(true);//执行完了之后停留在最后一帧
        mStopRefresh = new Runnable() {

            @Override
            public void run() {
                // mListener must be set before a refresh starts, since this call comes one second
                // after it.
                mListener.PullToRefresh();
            }
        };
    }

    public PullToRefreshLinearLayout(Context context) {
        this(context, null);
    }

    public void setOnRefreshListener(PullToRefreshListener listener) {
        this.mListener = listener;
    }

    public void finishRefresh() {
        mShowType = TYPE_REFRESH_COMPLETE;
        this.showRefresh();
    }

    @Override
    public void addView(View view, int index, ViewGroup.LayoutParams params) {
        // The last ScrollView child added becomes the drag target, and its touches are routed to
        // onTouch.
        if (view instanceof ScrollView) {
            mScrollView = (ScrollView) view;
            mScrollView.setOnTouchListener(this);
        }
        super.addView(view, index, params);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // The start point and scroll offset are recorded when the gesture begins, and onTouch
        // measures against them; calShow takes a new begin position.
        if (action == MotionEvent.ACTION_DOWN) {
            this.mPosReset = 0;
            this.mOriginX = event.getX();
            this.mOriginY = event.getY();
            this.mCurrentHeight = this.mScrollView.getScrollY();
        }

        return super.onInterceptTouchEvent(event);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        Log.d(TAG,"getAction=" + event.getAction() + ",getScrollY=" + mScrollView.getScrollY());
        Log.d(TAG,"getX()=" + event.getX() + ",mOriginX=" + mOriginX + ",getY()=" + event.getY() + ",mOriginY=" + mOriginY);
        /*此条件只有在左右滑动时候才为TRUE，上下滑动不算，除非斜着滑动*/
        if (Math.abs(event.getX() - mOriginX) > Math.abs(event.getY() - mOriginY)) {
            // Returning false hands the event to the ScrollView, so it scrolls normally.
            return false;
        }
        //return false，super尝试移动。
        //return true，super不尝试这移动，自己动。

        float touchY = event.getY(); //Y值的实时坐标
        /*此条件只有在向上滑动时才为TRUE，防止用户下拉滑动到一半，又向上滑动*/
        // A release there still goes to ACTION_UP below, which closes a half-open header.
        if (event.getY() <= this.mOriginY && action != MotionEvent.ACTION_UP) {
            //上拉
            return false;
        }

        this.mDragOffset = (int) (event.getY() - this.mOriginY);
        Log.d(TAG, "mOriginY=" + mOriginY + ",touchY=" + touchY + ",mDragOffset=" + mDragOffset);
        float offsetY = event.getY() - this.mOriginY;
        Log.d(TAG, "mCurrentHeight=" + mCurrentHeight + ",offsetY=" + offsetY);
        if (action == MotionEvent.ACTION_DOWN) {
            this.mOriginY = event.getY();
            return true;
        } else if (this.mOriginY > 0.0F && action == MotionEvent.ACTION_MOVE) {
            if (touchY > this.mOriginY) {
                // While the pull is no longer than the starting scroll offset, the ScrollView
                // scrolls back toward its top first; with a scroll of 50, a 30 px pull scrolls it
                // and an 80 px pull moves the header.
                if (this.mCurrentHeight >= offsetY) {
                    return false;
                } else {
                    this.calShow(event.getY());
                    return true;
                }
            } else {
                return true;
            }
        } else if (action == MotionEvent.ACTION_UP) {
            // Only a release past the scroll offset with the header at its release point starts a
            // refresh; a shorter pull closes the header, and a release during a refresh or with the
            // header closed changes nothing.
            if (mShowType == TYPE_GO_REFRESH || mShowType == TYPE_REFRESH_COMPLETE) {
                return false;
            } else {
                // The release counts only if the pull also exceeded the starting scroll offset.
                mShowType = mShowType == TYPE_NEED_RELEASE && this.mCurrentHeight < offsetY ? TYPE_GO_REFRESH : TYPE_REFRESH_COMPLETE;
                this.showRefresh();
                return true;
            }
        } else {
            return true;
        }
    }

}
