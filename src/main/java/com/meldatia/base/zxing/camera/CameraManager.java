/*
 * Lazily builds and caches, in a process-wide singleton, the square scan frame a viewfinder draws;
 * the frame is computed once from the system display metrics and reused after that.
 */
package com.meldatia.base.zxing.camera;

import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * Holds the scan frame that ViewfinderView draws around; no camera is driven here.
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    private Rect framingRect;

    public static CameraManager get() {
        if (cameraManager == null) {
            cameraManager = new CameraManager();
        }
        return cameraManager;
    }

    /**
     * A square of 5/8 of the shorter screen side, centred in the screen.
     */
    public Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            // On a 1080x1920 screen: size 1080*5/8 = 675, left (1080-675)/2 = 202, top
            // (1920-675)/2 = 622, with integer division rounding down.
            int size = Math.min(dm.widthPixels, dm.heightPixels) * 5 / 8;
            int left = (dm.widthPixels - size) / 2;
            int top = (dm.heightPixels - size) / 2;
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }
}
