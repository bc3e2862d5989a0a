/*
 * Rotates the canvas around the view's centre before TextView paints in onDraw and restores it
 * afterwards, so only what onDraw draws turns while the view's bounds and touch area stay upright.
 */
package com.lanravel.yunzhubo.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn rotated by mDegrees about its centre (the slanted ribbon on a card's corner).
 */
public class LeanTextView extends TextView {
    private int mDegrees;

    public LeanTextView(Context context) {
        super(context);
    }

    public LeanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmDegrees(int degrees) {
        mDegrees = degrees;
        // invalidate makes the new angle appear on the next frame.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The save and restore pair keeps the rotation from affecting anything drawn on this
        // canvas after the text.
        canvas.save();
        canvas.rotate(mDegrees, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restore();
    }
}
