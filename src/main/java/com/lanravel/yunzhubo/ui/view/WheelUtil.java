/*
 * Static helpers that open pickers from the pickerview library and report the choice through small
 * callbacks. showTimePicker formats the chosen Date with a pattern from the caller and passes the
 * string on. showOptionsPicker lists items and passes back the index chosen in the first wheel.
 */
package com.lanravel.yunzhubo.ui.view;

import android.content.Context;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class WheelUtil {

    /**
     * 显示时间选择器
     */
    public static void showTimePicker(Context context, TimePickerView.Type type, final String format, final TimerCallBack callBack,int startYear,int endYear){
        TimePickerView timePickerView = new TimePickerView(context,type,startYear,endYear);
        timePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // A new SimpleDateFormat is built for each selection; the pattern, e.g.
                // "yyyy-MM-dd", decides the text the callback receives.
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                if(callBack!=null)
                    callBack.onTimeSelect(sdf.format(date));
            }
        });
        // The picker can be dismissed without making a choice.
        timePickerView.setCancelable(true);
        timePickerView.show();
    }

    public  interface  TimerCallBack{
        void onTimeSelect(String time);
    }

    /**
     * 显示数据选择器
     */
    public static void showOptionsPicker(Context context, ArrayList<?> list, final OptionsCallBack callBack){
         // Starts with the first item selected.
         showOptionsPicker(context,list,0,callBack);
    }

    public  interface  OptionsCallBack{
        void onOptionsSelect(int position);
    }

    /**
     * 显示数据选择器
     */
    public static void showOptionsPicker(Context context, ArrayList<?> list, int defPosition, final OptionsCallBack callBack){
        OptionsPickerView optionsPickerView = new OptionsPickerView(context);
        optionsPickerView.setPicker(list);
        // A default past the end falls back to 0; e.g. 3 items with defPosition 5 select index 0.
        // For an empty list, size-1 is -1, so 0 is used as well.
        optionsPickerView.setSelectOptions(defPosition>list.size()-1?0:defPosition);
        optionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                if(callBack != null ){
                    // Only the first wheel's index is reported; the other two are ignored.
                    callBack.onOptionsSelect(options1);
                }
            }
        });
        optionsPickerView.setCancelable(true);
        optionsPickerView.show();
    }
}
