/*
 * Shows a custom view as a centered short Toast, reusing one static Toast across calls and doing
 * the work on the activity's UI thread.
 */
package com.lanravel.yunzhubo.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * Toast工具类
 *
 */

public class ToastUtil {

    private static Toast toast = null;

    public static void showToast(final Activity context, final View view) {
        if (context != null) {
            context.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Only the first call sets the duration; later calls reuse that Toast and swap
                    // in the new view. A null activity skips the call entirely.
                    if (toast == null) {
                        toast = new Toast(
                                context.getApplicationContext());

                        toast.setView(view);
                        toast.setDuration(Toast.LENGTH_SHORT);
                    } else {
                        toast.setView(view);
                    }
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });

        }

    }

}
