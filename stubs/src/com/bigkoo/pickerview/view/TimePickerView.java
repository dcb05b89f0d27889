// Stand-in for Android-PickerView's TimePickerView: wheels for the fields setType turns on
// (year, month, day, hour, minute, second; labels after each value), kept inside the range
// (days follow the month); returnData hands the chosen Date to the listener.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener mListener;
    private final Calendar mStart;
    private final Calendar mEnd;
    private final String[] mLabels;
    private final NumberPicker[] mPickers = new NumberPicker[6];
    private final int[] mValues = new int[6];
    private final Calendar mCurrent = Calendar.getInstance();

    public TimePickerView(Context context, int layoutRes, CustomListener customListener,
                          OnTimeSelectListener listener, Calendar date, Calendar start, Calendar end,
                          boolean[] type, String[] labels, int textSizeSp) {
        super(context, null, layoutRes, customListener, textSizeSp, 0);
        mListener = listener;
        mStart = start;
        mEnd = end;
        mLabels = labels;
        for (int i = 0; i < 6; i++) {
            // Unlike the library, which falls back to the current date and a default range when
            // they are unset, date, type, start and end must be set on the builder here.
            mValues[i] = date.get(FIELDS[i]);
            if (type[i]) {
                mPickers[i] = addWheel();
                final int index = i;
                mPickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        mValues[index] = newVal;
                        refresh();
                    }
                });
            }
        }
        refresh();
    }

    /** Clamps each field into the range left by the fields above it and refreshes the wheels. */
    private void refresh() {
        Calendar c = mCurrent;
        c.clear();
        boolean atStart = true, atEnd = true;
        for (int i = 0; i < 6; i++) {
            int f = FIELDS[i];
            int lo = i == 0 ? mStart.get(f) : c.getActualMinimum(f);
            int hi = i == 0 ? mEnd.get(f) : c.getActualMaximum(f);
            if (atStart) lo = Math.max(lo, mStart.get(f));
            if (atEnd) hi = Math.min(hi, mEnd.get(f));
            if (hi < lo) hi = lo;
            int v = Math.max(lo, Math.min(mValues[i], hi));
            mValues[i] = v;
            c.set(f, v);
            atStart &= v == mStart.get(f);
            atEnd &= v == mEnd.get(f);
            if (mPickers[i] != null) {
                String[] names = new String[hi - lo + 1];
                for (int k = 0; k < names.length; k++) {
                    int shown = f == Calendar.MONTH ? lo + k + 1 : lo + k;
                    names[k] = shown + mLabels[i];
                }
                fill(mPickers[i], lo, names, v);
            }
        }
    }

    /** Hands the chosen date to the listener (the custom layout's confirm button calls this). */
    public void returnData() {
        returnData(null);
    }

    @Override
    protected void returnData(View clicked) {
        mListener.onTimeSelect(mCurrent.getTime(), clicked);
    }
}
