/*
 * Shows a short bold text in a touch-transparent popup just above an anchor view, then moves it
 * upward while it fades. setTextInfo fills in the text. Each show call measures the text, places
 * the popup and starts an animator that dismisses the popup when it ends.
 */
package com.brilanex.blueface.app.widght;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 浮动文字（如点赞的“+1”）：在控件上方出现，向上飘起并淡出后消失。
 */
public class FloatText extends PopupWindow {

    /**
     * Used twice, as the top padding inside the popup and as the rise distance, so the text
     * travels through its own padding and stays inside the window.
     */
    private static final int FLOAT_HEIGHT = 120; // 飘起的距离(px)
    private TextView txt_float;

    public FloatText(Context context) {
        super(context);
        txt_float = new TextView(context);
        txt_float.setTypeface(Typeface.DEFAULT_BOLD);
        txt_float.setPadding(0, FLOAT_HEIGHT, 0, 0);
        setContentView(txt_float);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setTouchable(false);
        setFocusable(false);
        // Without clipping, the popup may sit partly off the screen near an edge instead of being
        // pushed back inside.
        setClippingEnabled(false);
    }

    /**
     * @param textSize 字号(sp)
     */
    public void setTextInfo(String text, int color, int textSize) {
        txt_float.setText(text);
        txt_float.setTextColor(color);
        txt_float.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
    }

    public void show(View anchor) {
        if (isShowing()) {
            dismiss();
        }
        // Measured here because the popup is not laid out yet, and the size drives the offsets
        // below.
        txt_float.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Example: a 100 px wide, 60 px high anchor and text measured at 40 × 170 (with its 120 px
        // padding) give x = 30 and y = -230. showAsDropDown offsets from the anchor's lower left
        // corner, so this centres the popup and puts its bottom at the anchor's top.
        int x = (anchor.getWidth() - txt_float.getMeasuredWidth()) / 2;
        int y = -anchor.getHeight() - txt_float.getMeasuredHeight();
        showAsDropDown(anchor, x, y);

        // Reset because a reused popup keeps the view's final translation and alpha from its last
        // run.
        txt_float.setTranslationY(0);
        txt_float.setAlpha(1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(txt_float, "translationY", 0, -FLOAT_HEIGHT),
                ObjectAnimator.ofFloat(txt_float, "alpha", 1f, 0f));
        set.setDuration(800);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        set.start();
    }
}
