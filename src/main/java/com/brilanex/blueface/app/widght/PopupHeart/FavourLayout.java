/*
 * Hosts short-lived heart icons. Each no-argument addView call adds one tinted heart at the bottom
 * centre and runs a 2.5 second animator set that lifts, sways, grows and fades it, then removes
 * the view when the set ends. Hearts are independent, so rapid calls stack several at once.
 */
package com.brilanex.blueface.app.widght.PopupHeart;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brilanex.blueface.app.R;

import java.util.Random;

/**
 * 飘心图层：每次 addView() 在底部中间生成一颗随机颜色的心，向上飘起、左右摆动并淡出后移除。
 */
public class FavourLayout extends RelativeLayout {

    private static final int[] COLORS = {0xFFFF5A7A, 0xFFFF9800, 0xFF3F7FE0, 0xFF8BC34A, 0xFFE040FB};
    private final Random random = new Random();

    public FavourLayout(Context context) {
        super(context);
    }

    public FavourLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addView() {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.ic_heart);
        heart.setColorFilter(COLORS[random.nextInt(COLORS.length)]);
        // 32 dp in pixels, which is 64 px at a density of 2.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(size, size);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(heart, lp);

        // The heart rises 80 percent of the layout height. Before the layout has a height, the
        // fallback is eight icon sizes, or 512 px with the 64 px icon above.
        float rise = getHeight() > 0 ? getHeight() * 0.8f : size * 8;
        // A random horizontal offset between minus and plus two icon sizes. The heart swings to it
        // and then back half as far on the other side, for example 100 px and then -50 px.
        float sway = (random.nextFloat() - 0.5f) * size * 4;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(heart, View.TRANSLATION_Y, 0, -rise),
                ObjectAnimator.ofFloat(heart, View.TRANSLATION_X, 0, sway, -sway / 2),
                ObjectAnimator.ofFloat(heart, View.ALPHA, 1f, 0f),
                ObjectAnimator.ofFloat(heart, View.SCALE_X, 0.4f, 1f),
                ObjectAnimator.ofFloat(heart, View.SCALE_Y, 0.4f, 1f));
        set.setDuration(2500);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the heart keeps finished hearts from piling up as children.
                removeView(heart);
            }
        });
        set.start();
    }
}
