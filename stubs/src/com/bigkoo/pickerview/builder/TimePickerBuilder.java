// Stand-in for Android-PickerView's TimePickerBuilder: collects the time picker's settings.
// Purely visual wheel settings (line spacing, label offsets, centred label, divider colour) are
// accepted but not drawn by the stand-in's wheels; the title shows only without a custom layout,
// and the app always gives one.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {

    private final Context mContext;
    private final OnTimeSelectListener mListener;
    private Calendar mDate;
    private Calendar mStart;
    private Calendar mEnd;
    private int mLayoutRes;
    private CustomListener mCustomListener;
    private int mTextSize;
    private boolean[] mType;
    private String[] mLabels;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        mContext = context;
        mListener = listener;
    }

    public TimePickerBuilder setDate(Calendar date) {
        mDate = date;
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar start, Calendar end) {
        mStart = start;
        mEnd = end;
        return this;
    }

    public TimePickerBuilder setLayoutRes(int layoutRes, CustomListener listener) {
        mLayoutRes = layoutRes;
        mCustomListener = listener;
        return this;
    }

    /**
     * The title is dropped even without a custom layout, since TimePickerView passes a null title
     * to the default bar, where the library would show it.
     */
    public TimePickerBuilder setTitleText(String title) {
        return this;
    }

    public TimePickerBuilder setContentTextSize(int sp) {
        mTextSize = sp;
        return this;
    }

    public TimePickerBuilder setType(boolean[] type) {
        mType = type;
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        mLabels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    public TimePickerBuilder setLineSpacingMultiplier(float multiplier) {
        return this;
    }

    public TimePickerBuilder setTextXOffset(int year, int month, int day, int hours, int mins, int seconds) {
        return this;
    }

    public TimePickerBuilder isCenterLabel(boolean centerLabel) {
        return this;
    }

    public TimePickerBuilder setDividerColor(int color) {
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(mContext, mLayoutRes, mCustomListener, mListener,
                mDate, mStart, mEnd, mType, mLabels, mTextSize);
    }
}
