// Stands in for the bigkoo Android-PickerView library's TimePickerView (the constructor API WheelUtil uses):
// wheels for the parts of a date/time the Type names; 确定 hands the chosen Date to the listener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends PickerDialog {

    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    private NumberPicker mYear, mMonth, mDay, mHour, mMinute;
    private OnTimeSelectListener mListener;

    public TimePickerView(Context context, Type type, int startYear, int endYear) {
        super(context);
        Calendar now = Calendar.getInstance();
        if (type != Type.HOURS_MINS) {
            mYear = wheel(startYear, endYear, now.get(Calendar.YEAR));
            mMonth = wheel(1, 12, now.get(Calendar.MONTH) + 1);
            // The day wheel here always runs 1 to 31 whatever month is chosen, while the library's
            // day wheel follows the length of the chosen month.
            mDay = wheel(1, 31, now.get(Calendar.DAY_OF_MONTH));
        }
        if (type != Type.YEAR_MONTH_DAY) {
            mHour = wheel(0, 23, now.get(Calendar.HOUR_OF_DAY));
            mMinute = wheel(0, 59, now.get(Calendar.MINUTE));
        }
    }

    private NumberPicker wheel(int min, int max, int value) {
        NumberPicker wheel = addWheel();
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(value);
        return wheel;
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSubmit() {
        if (mListener == null) {
            return;
        }
        Calendar c = Calendar.getInstance();
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (mYear != null) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.set(Calendar.YEAR, mYear.getValue());
            c.set(Calendar.MONTH, mMonth.getValue() - 1);
            // a day past the month's end becomes its last day
            c.set(Calendar.DAY_OF_MONTH, Math.min(mDay.getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        if (mHour != null) {
            c.set(Calendar.HOUR_OF_DAY, mHour.getValue());
            c.set(Calendar.MINUTE, mMinute.getValue());
        }
        mListener.onTimeSelect(c.getTime());
    }
}
