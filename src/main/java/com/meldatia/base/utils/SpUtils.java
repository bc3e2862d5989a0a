/*
 * Names the app's shared preferences file and wipes it. clear removes every key and commits
 * synchronously, so the file is empty once the call returns.
 */
package com.meldatia.base.utils;

import android.content.Context;

public class SpUtils {

    /**
     * The one preferences file of the app; the app's SpUtil stores its objects here too.
     */
    public static final String FILE_NAME = "share_data";

    /**
     * Removes everything stored, which logs the user out.
     */
    public static void clear(Context context) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
