/*
 * Draws the letters # and A–Z in equal slices of its height and maps each touch to one slice. Down
 * and move show the letter in the hint TextView and scroll the attached ListView, while up or
 * cancel hides the hint. Both the list and the hint are optional and may be set in any order.
 */
package com.brilanex.blueface.app.widght;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * 字母索引条：按住或滑过某个字母时，在提示 TextView 中显示该字母，并让列表跳到该字母的第一行
 * （列表的适配器实现 SectionIndexer 时，以字母的字符值作为 section 查询位置）。
 */
public class SideBar extends View {

    private static final char[] LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    private ListView mListView;
    private TextView mDialogText;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListView(ListView listView) {
        mListView = listView;
    }

    public void setTextView(TextView textView) {
        mDialogText = textView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: with a height of 540 px, each of the 27 slices is 20 px, so y = 45 gives 45 ×
        // 27 / 540 = 2, the letter B.
        int index = (int) (event.getY() * LETTERS.length / getHeight());
        // Clamped because a finger dragged above or below the bar gives a negative or too large
        // index.
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            if (mDialogText != null) {
                mDialogText.setVisibility(View.VISIBLE);
                mDialogText.setText(String.valueOf(LETTERS[index]));
            }
            // 适配器在触摸时才读取：setListView 调用时列表可能还没有适配器
            Adapter adapter = mListView == null ? null : mListView.getAdapter();
            if (adapter instanceof HeaderViewListAdapter) {
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            if (adapter instanceof SectionIndexer) {
                // The section key is the letter's char value, so '#' is 35 and 'B' is 66. A result
                // of -1 means the adapter has no row for it.
                int position = ((SectionIndexer) adapter).getPositionForSection(LETTERS[index]);
                if (position != -1) {
                    // Adapter positions exclude header views, so the header count is added to get
                    // the list position.
                    mListView.setSelection(position + mListView.getHeaderViewsCount());
                }
            }
        } else if (mDialogText != null) {
            mDialogText.setVisibility(View.INVISIBLE);
        }
        // Consuming every event keeps the move and up events coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = getHeight() / (float) LETTERS.length;
        paint.setColor(Color.GRAY);
        // The smaller of 80 percent of a slice and 60 percent of the width keeps letters from
        // overlapping each other or touching the sides.
        paint.setTextSize(Math.min(itemHeight * 0.8f, getWidth() * 0.6f));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LETTERS.length; i++) {
            // The baseline sits at 80 percent of each slice, which leaves room below it for
            // descenders.
            canvas.drawText(String.valueOf(LETTERS[i]), getWidth() / 2f, itemHeight * (i + 1) - itemHeight * 0.2f, paint);
        }
    }
}
