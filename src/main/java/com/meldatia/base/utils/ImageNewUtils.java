/*
 * Saves bitmaps as image files in one folder on external storage and returns where they went.
 * saveBitmap builds its target path through mImageFileCachePath, so every save first makes sure
 * the folder exists.
 */
package com.meldatia.base.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageNewUtils {

    /**
     * External storage root + V.SAVE_IMGPATH, ending with a separator; the folder is created.
     */
    public static String mImageFileCachePath() {
        File dir = new File(Environment.getExternalStorageDirectory(), V.SAVE_IMGPATH);
        if (!dir.exists()) {
            // The mkdirs result is not checked. If the folder can't be made, the later
            // FileOutputStream throws and saveBitmap returns null.
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Writes bitmap into the image folder under fileName (PNG for a ".png" name, JPEG otherwise)
     * and returns the absolute path, or null if it could not be written.
     */
    public static String saveBitmap(Bitmap bitmap, String fileName) {
        File file = new File(mImageFileCachePath() + fileName);
        // The extension test ignores case: "a.PNG" is saved as PNG, while "a.webp" is saved as
        // JPEG.
        Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 gives the best JPEG; PNG ignores the quality value.
            bitmap.compress(format, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }
}
