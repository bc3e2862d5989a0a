/*
 * Readies an intent to hand an image uri to another app by setting its data and MIME type and
 * granting temporary read and write access. The context argument is not used.
 */
package com.meldatia.base.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UriUtils {

    /**
     * Puts the image uri on intent (e.g. a crop request) and lets the receiver read and write it.
     */
    public static void resove(Context context, Uri uri, Intent intent) {
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }
}
