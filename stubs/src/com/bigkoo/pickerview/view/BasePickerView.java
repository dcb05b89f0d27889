// Stand-in for Android-PickerView's BasePickerView: a bottom dialog holding a top bar (the app's
// custom layout, or cancel / title / confirm) above a row of NumberPicker wheels. A custom
// layout holds the wheels in its ViewGroup with id "timepicker".
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.CustomListener;

public abstract class BasePickerView {

    protected final Context mContext;
    protected final LinearLayout mWheels;
    private final Dialog mDialog;
    private final int mTextSizeSp;
    private final int mTextColorCenter;

    BasePickerView(Context context, String title, int layoutRes, CustomListener customListener,
                   int textSizeSp, int textColorCenter) {
        mContext = context;
        mTextSizeSp = textSizeSp;
        mTextColorCenter = textColorCenter;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        mWheels = new LinearLayout(context);
        mWheels.setOrientation(LinearLayout.HORIZONTAL);
        mWheels.setGravity(Gravity.CENTER);
        ViewGroup wheelsParent = content;
        if (layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(layoutRes, content, false);
            content.addView(custom);
            wheelsParent = (ViewGroup) custom.findViewById(
                    context.getResources().getIdentifier("timepicker", "id", context.getPackageName()));
            customListener.customLayout(custom);
        } else {
            content.addView(defaultBar(context, title));
        }
        wheelsParent.addView(mWheels, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The picker is shown as a bottom Dialog, whereas the library by default overlays the
        // activity's decor view.
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(content);
        Window w = mDialog.getWindow();
        w.setGravity(Gravity.BOTTOM);
        w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private View defaultBar(Context context, String title) {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(context, null, android.R.attr.borderlessButtonStyle);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        Button submit = new Button(context, null, android.R.attr.borderlessButtonStyle);
        submit.setText(android.R.string.ok);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData(v);
                dismiss();
            }
        });
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit);
        return bar;
    }

    /** Adds one wheel to the row. */
    protected NumberPicker addWheel() {
        NumberPicker p = new NumberPicker(mContext);
        p.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        p.setWrapSelectorWheel(false);
        // NumberPicker.setTextSize and setTextColor exist only from API 29, so on older devices
        // the size and colour settings are ignored and the platform style is used.
        if (Build.VERSION.SDK_INT >= 29) {
            p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mTextSizeSp,
                    mContext.getResources().getDisplayMetrics()));
            // This colours every item on the wheel, not just the centred one as the library's
            // setTextColorCenter does.
            if (mTextColorCenter != 0) p.setTextColor(mTextColorCenter);
        }
        mWheels.addView(p, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return p;
    }

    /** Sets a wheel's range and labels, keeping the value inside. */
    protected static void fill(NumberPicker p, int min, String[] labels, int value) {
        p.setDisplayedValues(null);
        p.setMinValue(min);
        p.setMaxValue(min + labels.length - 1);
        p.setDisplayedValues(labels);
        p.setValue(Math.max(min, Math.min(value, min + labels.length - 1)));
    }

    protected abstract void returnData(View clicked);

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
