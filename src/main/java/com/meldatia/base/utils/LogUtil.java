/*
 * Logs info messages under one fixed tag. A null message prints as the text "null".
 */
package com.meldatia.base.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "LogUtil";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
