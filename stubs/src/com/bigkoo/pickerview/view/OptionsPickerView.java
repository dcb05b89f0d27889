// Stand-in for Android-PickerView's OptionsPickerView: one or two linked wheels over the given
// lists (the second wheel follows the first); confirm hands the chosen indices to the listener.
// Items show getPickerViewText() when they are IPickerViewData, else toString().
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final OnOptionsSelectListener mListener;
    private List<T> mOptions1;
    private List<List<T>> mOptions2;
    private NumberPicker mWheel1;
    private NumberPicker mWheel2;

    public OptionsPickerView(Context context, String title, OnOptionsSelectListener listener,
                             int textSizeSp, int textColorCenter) {
        super(context, title, 0, null, textSizeSp, textColorCenter);
        mListener = listener;
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2) {
        mOptions1 = options1;
        mOptions2 = options2;
        mWheels.removeAllViews();
        mWheel1 = addWheel();
        mWheel2 = options2 != null ? addWheel() : null;
        fill(mWheel1, 0, labels(options1), 0);
        mWheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillSecond(0);
            }
        });
        fillSecond(0);
    }

    public void setSelectOptions(int option1, int option2) {
        fill(mWheel1, 0, labels(mOptions1), option1);
        fillSecond(option2);
    }

    private void fillSecond(int value) {
        if (mWheel2 == null) return;
        int i = mWheel1.getValue();
        fill(mWheel2, 0, labels(mOptions2.get(i)), value);
    }

    private String[] labels(List<T> items) {
        if (items.isEmpty()) return new String[]{""};
        String[] out = new String[items.size()];
        for (int i = 0; i < out.length; i++) {
            T item = items.get(i);
            out[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        return out;
    }

    @Override
    protected void returnData(View clicked) {
        if (mOptions1.isEmpty()) return;
        // At most two linked wheels exist, so options3 is always 0; the library also supports a
        // third linked wheel.
        mListener.onOptionsSelect(mWheel1.getValue(), mWheel2 != null ? mWheel2.getValue() : 0, 0, clicked);
    }
}
