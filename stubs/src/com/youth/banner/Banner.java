// Stand-in for youth5201314's Banner 1.4.x: a ViewPager of slides whose images come through the
// given ImageLoader; it advances every delay while shown and reports taps with the slide index.
// Styles 3-5 also show the slide's title, styles 1-5 a "n/count" indicator (0: neither).
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private final ViewPager mPager;
    private final TextView mTitle;
    private int mDelayTime = 2000;
    private int mStyle = 1;
    private final List<Object> mImages = new ArrayList<Object>();
    private final List<String> mTitles = new ArrayList<String>();
    private ImageLoaderInterface mImageLoader;
    private OnBannerListener mListener;
    private boolean mStarted;

    private final Runnable mAdvance = new Runnable() {
        @Override
        public void run() {
            int count = mImages.size();
            if (count > 1) mPager.setCurrentItem((mPager.getCurrentItem() + 1) % count, true);
            schedule();
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setBackgroundColor(0x44000000);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        mTitle.setPadding(pad, pad / 2, pad, pad / 2);
        mTitle.setSingleLine(true);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mTitle.setVisibility(GONE);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showCaption(position);
            }
        });
    }

    public Banner setDelayTime(int delayTime) {
        mDelayTime = delayTime;
        return this;
    }

    public Banner setImages(List<?> images) {
        mImages.clear();
        if (images != null) mImages.addAll(images);
        return this;
    }

    public Banner setBannerTitles(List<String> titles) {
        mTitles.clear();
        if (titles != null) mTitles.addAll(titles);
        return this;
    }

    public Banner setBannerStyle(int style) {
        mStyle = style;
        return this;
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
        return this;
    }

    public Banner start() {
        mPager.setAdapter(new SlideAdapter());
        mPager.setCurrentItem(0, false);
        showCaption(0);
        mStarted = true;
        schedule();
        return this;
    }

    private void schedule() {
        removeCallbacks(mAdvance);
        if (mStarted && mImages.size() > 1 && mDelayTime > 0 && isAttachedToWindow()) postDelayed(mAdvance, mDelayTime);
    }

    private void showCaption(int position) {
        String text = "";
        if (mStyle >= 3 && mStyle <= 5 && position < mTitles.size()) text = mTitles.get(position);
        if (mStyle >= 1 && mStyle <= 5 && !mImages.isEmpty()) text = (position + 1) + "/" + mImages.size() + "  " + text;
        mTitle.setText(text.trim());
        mTitle.setVisibility(text.trim().isEmpty() ? GONE : VISIBLE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) removeCallbacks(mAdvance);
        else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) schedule();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mAdvance);
        super.onDetachedFromWindow();
    }

    private class SlideAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View slide = mImageLoader != null ? mImageLoader.createImageView(getContext()) : null;
            if (slide == null) slide = new ImageView(getContext());
            if (slide instanceof ImageView) ((ImageView) slide).setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(slide, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (mImageLoader != null) mImageLoader.displayImage(getContext(), mImages.get(position), slide);
            slide.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) mListener.OnBannerClick(position);
                }
            });
            return slide;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
