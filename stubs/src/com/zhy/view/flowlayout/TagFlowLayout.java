// Stand-in for flowlayout-lib's TagFlowLayout: a FlowLayout of tags from a TagAdapter. A tap
// toggles the tag's selection (shown through the checked state, so state_checked selectors in
// the tag's background work), then reaches the OnTagClickListener; getSelectedList gives the
// selected positions.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private TagAdapter mAdapter;
    private OnTagClickListener mOnTagClickListener;
    private final Set<Integer> mSelected = new HashSet<Integer>();

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        mAdapter = adapter;
        mSelected.clear();
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            final TagView wrapper = new TagView(getContext());
            tag.setDuplicateParentStateEnabled(true);
            LayoutParams lp = tag.getLayoutParams();
            if (lp instanceof MarginLayoutParams) {
                wrapper.setLayoutParams(new MarginLayoutParams((MarginLayoutParams) lp));
                tag.setLayoutParams(new FrameLayout.LayoutParams(lp.width, lp.height));
            } else {
                wrapper.setLayoutParams(new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            wrapper.addView(tag);
            addView(wrapper);
            final int position = i;
            wrapper.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    wrapper.toggle();
                    if (wrapper.isChecked()) mSelected.add(position);
                    else mSelected.remove(position);
                    if (mOnTagClickListener != null) {
                        mOnTagClickListener.onTagClick(wrapper.getChildAt(0), position, TagFlowLayout.this);
                    }
                }
            });
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public Set<Integer> getSelectedList() {
        return new HashSet<Integer>(mSelected);
    }

    private static class TagView extends FrameLayout implements Checkable {
        private static final int[] CHECKED = {android.R.attr.state_checked};
        private boolean mChecked;

        TagView(Context context) {
            super(context);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            int[] state = super.onCreateDrawableState(extraSpace + 1);
            if (mChecked) mergeDrawableStates(state, CHECKED);
            return state;
        }

        @Override
        public void setChecked(boolean checked) {
            if (mChecked != checked) {
                mChecked = checked;
                refreshDrawableState();
            }
        }

        @Override
        public boolean isChecked() {
            return mChecked;
        }

        @Override
        public void toggle() {
            setChecked(!mChecked);
        }
    }
}
