/*
 * Saves any object as JSON text under a key and reads it back as a given class, using Gson and
 * SharedPreferences.
 */
package com.lanravel.yunzhubo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meldatia.base.utils.SpUtils;

/**
 * Objects kept as Gson JSON in the preferences file of SpUtils, so SpUtils.clear removes them.
 */
public class SpUtil {

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SpUtils.FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when nothing is stored under key.
     */
    public static Object getObject(Context context, String key, Class<?> clazz) {
        String json = getSp(context).getString(key, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // The caller must cast the result. JSON that doesn't fit clazz makes Gson throw.
        return new Gson().fromJson(json, clazz);
    }

    public static void setObject(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getSp(context).edit();
        editor.putString(key, new Gson().toJson(object));
        // commit writes synchronously on the calling thread and returns once the value is stored.
        editor.commit();
    }
}
