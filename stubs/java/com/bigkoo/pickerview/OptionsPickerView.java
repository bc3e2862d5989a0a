// Stands in for the bigkoo Android-PickerView library's OptionsPickerView (the constructor API WheelUtil uses):
// one wheel of options; 确定 hands the chosen index to the listener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.ArrayList;

public class OptionsPickerView<T> extends PickerDialog {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final NumberPicker mWheel;
    private OnOptionsSelectListener mListener;

    public OptionsPickerView(Context context) {
        super(context);
        mWheel = addWheel();
        mWheel.setWrapSelectorWheel(false);
    }

    public void setPicker(ArrayList<T> items) {
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        mWheel.setDisplayedValues(null);
        mWheel.setMinValue(0);
        mWheel.setMaxValue(Math.max(0, labels.length - 1));
        if (labels.length > 0) {
            mWheel.setDisplayedValues(labels);
        }
    }

    public void setSelectOptions(int option1) {
        mWheel.setValue(option1);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSubmit() {
        if (mListener != null) {
            // The second and third indexes are always 0 because this stub has one wheel, while the
            // library can show up to three linked wheels.
            mListener.onOptionsSelect(mWheel.getValue(), 0, 0);
        }
    }
}
