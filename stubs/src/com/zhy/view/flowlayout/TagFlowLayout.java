// Stand-in for flowlayout-lib's TagFlowLayout: a FlowLayout of tags from a TagAdapter. A tap
// toggles the tag's selection, then reaches the OnTagClickListener; getSelectedList gives the
// selected positions.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private OnTagClickListener mOnTagClickListener;
    private final Set<Integer> mSelected = new HashSet<Integer>();

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            View tag = adapter.getView(this, i, adapter.getItem(i));
            final FrameLayout wrapper = new FrameLayout(getContext());
            MarginLayoutParams lp = (MarginLayoutParams) tag.getLayoutParams();
            wrapper.setLayoutParams(new MarginLayoutParams(lp));
            tag.setLayoutParams(new FrameLayout.LayoutParams(lp.width, lp.height));
            wrapper.addView(tag);
            addView(wrapper);
            final int position = i;
            wrapper.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection only changes this set in this stub; flowlayout-lib's TagFlowLayout
                    // also sets the tag view's checked state, so selector backgrounds change with
                    // it.
                    if (!mSelected.remove(position)) mSelected.add(position);
                    mOnTagClickListener.onTagClick(wrapper.getChildAt(0), position, TagFlowLayout.this);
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
}
