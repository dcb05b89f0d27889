// Stand-in for the gallery module's GalleryView: a full-screen photo viewer. Hidden until
// showPhotoGallery opens it over the given photos at the given position (swipe between them,
// loaded with Glide, "n/count" at the bottom); a tap or Back hides it and calls the HideBackCall.
package gallery.demo.com.gallery.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import gallery.demo.com.gallery.model.GalleryPhotoModel;

import java.util.ArrayList;
import java.util.List;

public class GalleryView extends FrameLayout {

    public interface HideBackCall {
        void onHide();
    }

    private final ViewPager mPager;
    private final TextView mIndex;
    private final List<GalleryPhotoModel> mPhotos = new ArrayList<GalleryPhotoModel>();
    private HideBackCall mHideBackCall;

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndex = new TextView(context);
        mIndex.setTextColor(Color.WHITE);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        mIndex.setPadding(pad, pad, pad, pad);
        addView(mIndex, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mIndex.setText((position + 1) + "/" + mPhotos.size());
            }
        });
        setVisibility(GONE);
    }

    /** Opens the viewer on photos[position]; startView is the thumbnail it was opened from. */
    public void showPhotoGallery(int position, List<GalleryPhotoModel> photos, ImageView startView) {
        mPhotos.clear();
        mPhotos.addAll(photos);
        mPager.setAdapter(new PhotoAdapter());
        mPager.setCurrentItem(position, false);
        mIndex.setText((position + 1) + "/" + mPhotos.size());
        setVisibility(VISIBLE);
        bringToFront();
        requestFocus();
    }

    public void setOnHideView(HideBackCall hideBackCall) {
        mHideBackCall = hideBackCall;
    }

    private void hide() {
        setVisibility(GONE);
        mPager.setAdapter(null);
        if (mHideBackCall != null) mHideBackCall.onHide();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (getVisibility() == VISIBLE && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) hide();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private class PhotoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPhotos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(iv, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            Glide.with(getContext()).load(mPhotos.get(position).photoUrl).into(iv);
            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
