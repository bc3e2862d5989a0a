/*
 * Static helpers for view lookup, dp conversion, input checks, keyboard control, version handling,
 * emoji detection, vibration, toasts and recursive deletion. It also holds constants for package
 * names and the image folder. None of the helpers keep state; each works only on the context, view
 * or string it is given.
 */
package com.meldatia.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Vibrator;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.util.List;

/**
 * View and device helpers.
 */
public class V {

    /**
     * Package names in the form isClientAvailable takes.
     */
    public static final String PAGE_QQ_NAME = "com.tencent.mobileqq";
    public static final String PAGE_WEICAT_NAME = "com.tencent.mm";
    public static final String PAGE_WEIBO_NAME = "com.sina.weibo";

    /**
     * Folder under the external storage root where images are saved (see ImageNewUtils).
     */
    public static final String SAVE_IMGPATH = "BaseImgCache";

    /**
     * The generic return spares callers a cast, but the type isn't checked, so a wrong T fails
     * with ClassCastException at the caller.
     */
    public static <T extends View> T find(View root, int id) {
        return root.findViewById(id);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel: 10 dp at density 1.5 is 15.0, giving 15, and 3
        // dp at 1.5 is 4.5, giving 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 11 digits starting with 1.
     */
    public static boolean isMobile(String str) {
        // matches needs the whole string to fit, so "12345678901" passes while a leading + or any
        // spaces fail.
        return str != null && str.matches("1\\d{10}");
    }

    /**
     * Whether an app with package name pkg is installed.
     */
    public static boolean isClientAvailable(Context context, String pkg) {
        // Walks the whole installed-package list instead of asking for pkg directly; flag 0
        // fetches only basic info.
        List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);
        if (list != null) {
            for (PackageInfo info : list) {
                if (pkg.equals(info.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * show true shows the password as plain text; the cursor stays at the end.
     */
    public static void editPwdisShow(EditText editText, boolean show) {
        if (show) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Changing the transformation method resets the text, which would leave the cursor at the
        // start, so it is moved back to the end.
        editText.setSelection(editText.getText().length());
    }

    /**
     * When view is no longer attached (e.g. its dialog was just dismissed), the activity's
     * window is used instead.
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        IBinder token = view.getWindowToken();
        if (token == null && context instanceof Activity) {
            token = ((Activity) context).getWindow().getDecorView().getWindowToken();
        }
        imm.hideSoftInputFromWindow(token, 0);
    }

    public static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles, so calling it while the keyboard is already showing hides the keyboard
        // again.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * versionName of this app, or "" if it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Compares dot-separated numeric versions part by part, a missing part counting as 0.
     * Returns -1 when version1 is older, 0 when equal, 1 when newer.
     */
    public static int compareVersion(String version1, String version2) {
        String[] a = version1.split("\\.");
        String[] b = version2.split("\\.");
        int len = Math.max(a.length, b.length);
        for (int i = 0; i < len; i++) {
            // Missing parts count as 0: "1.2" against "1.2.1" compares 1=1, then 2=2, then 0<1,
            // giving -1. A part that isn't a number, such as "2b", throws NumberFormatException.
            int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
            int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * True when str holds an emoji: a character outside the Basic Multilingual Plane, or one of
     * the symbol/dingbat blocks emoji keyboards use.
     */
    public static boolean containsEmoji(String str) {
        if (str == null) {
            return false;
        }
        // Steps by code point, not by char, so a surrogate pair is read as one character above
        // 0xFFFF.
        for (int i = 0; i < str.length(); ) {
            int cp = str.codePointAt(i);
            // Besides the two blocks, the zero-width joiner 0x200D, variation selector 0xFE0F and
            // keycap 0x20E3 catch emoji sequences built from plain characters such as digits.
            if (cp > 0xFFFF || (cp >= 0x2600 && cp <= 0x27BF) || (cp >= 0x2B00 && cp <= 0x2BFF)
                    || cp == 0x200D || cp == 0xFE0F || cp == 0x20E3) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    public static void Vibrate(Activity activity, long milliseconds) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Without the vibrate permission in the manifest, this call throws SecurityException.
        vibrator.vibrate(milliseconds);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Deletes path, and everything in it if it is a folder. False if it does not exist or
     * something could not be deleted.
     */
    public static boolean DeleteFolder(String path) {
        return deleteFile(new File(path));
    }

    /**
     * Works depth-first: children are deleted before their folder, because File.delete fails on a
     * folder that isn't empty.
     */
    private static boolean deleteFile(File file) {
        if (!file.exists()) {
            return false;
        }
        boolean ok = true;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // &= keeps deleting the remaining children after one failure while still
                // remembering that failure.
                ok &= deleteFile(child);
            }
        }
        // A folder that still holds an undeletable file fails to delete, so false is returned.
        return file.delete() && ok;
    }
}
