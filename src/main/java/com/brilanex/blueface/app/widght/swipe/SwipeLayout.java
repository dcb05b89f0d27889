/*
 * Tracks a finger in two stages. onInterceptTouchEvent watches touches on children until a mostly
 * horizontal move passes the touch slop, then takes over, and onTouchEvent moves the top child
 * with the finger and settles it on release. downX and startTranslation are shared by both stages,
 * so a drag begun over a child continues from its first touch point. With fewer than two children,
 * or with swiping off, touches pass through unchanged.
 */
package com.brilanex.blueface.app.widght.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 左滑露出操作按钮的行布局：第一个子控件是底层按钮（靠右），最后一个子控件是行内容。
 * 允许滑动时，向左拖动行内容最多露出底层按钮的宽度，松手后按拖动距离打开或合上。
 */
public class SwipeLayout extends FrameLayout {

    private boolean swipeEnabled = true;
    private float downX, downY;
    /**
     * The surface's offset at finger down, so a row that is already open can be dragged further or
     * closed from where it rests.
     */
    private float startTranslation;
    private boolean dragging;
    private final int touchSlop;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
        // Disabling snaps an open row shut at once, without animation.
        if (!enabled && getChildCount() > 1) {
            getSurface().setTranslationX(0);
        }
    }

    private View getSurface() {
        return getChildAt(getChildCount() - 1);
    }

    private int getMaxOffset() {
        // How far the surface may slide: the width of the first child, the layer underneath.
        return getChildAt(0).getWidth();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || getChildCount() < 2) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startTranslation = getSurface().getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // The horizontal distance must beat both the slop and the vertical distance, so
                // the enclosing list can still scroll vertically.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    // Stops the parent from taking the gesture back once a swipe has begun.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled || getChildCount() < 2) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            // Reached only when no child took the down event, so the start is recorded here as
            // well.
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                startTranslation = getSurface().getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float t = startTranslation + ev.getX() - downX;
                // The offset is clamped between minus the underlying layer's width and zero, so
                // the row never moves right or slides past that layer.
                getSurface().setTranslationX(Math.max(-getMaxOffset(), Math.min(0, t)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example: with a 200 px wide layer, releasing at -130 is past half (-100) and
                // opens to -200, while releasing at -80 closes to 0.
                boolean open = getSurface().getTranslationX() < -getMaxOffset() / 2f;
                getSurface().animate().translationX(open ? -getMaxOffset() : 0).setDuration(150).start();
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
