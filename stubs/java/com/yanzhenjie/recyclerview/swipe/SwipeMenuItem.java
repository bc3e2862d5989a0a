// Stands in for yanzhenjie SwipeRecyclerView 1.0's SwipeMenuItem: one button of a swipe menu (background,
// text, size), drawn behind the row by SwipeMenuRecyclerView.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;

public class SwipeMenuItem {

    private final Context mContext;
    private Drawable mBackground;
    private String mText;
    private int mTextColor = Color.BLACK;
    private int mTextSize = 16;
    private int mWidth;
    private int mHeight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public SwipeMenuItem setBackgroundDrawable(int resId) {
        mBackground = ContextCompat.getDrawable(mContext, resId);
        return this;
    }

    public SwipeMenuItem setText(String text) {
        mText = text;
        return this;
    }

    public SwipeMenuItem setTextColor(int color) {
        mTextColor = color;
        return this;
    }

    /** In sp. */
    public SwipeMenuItem setTextSize(int textSize) {
        mTextSize = textSize;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        mWidth = width;
        return this;
    }

    /** In px, or ViewGroup.LayoutParams.MATCH_PARENT for the row's height. */
    public SwipeMenuItem setHeight(int height) {
        mHeight = height;
        return this;
    }

    int getWidth() {
        return mWidth;
    }

    void draw(Canvas canvas, int left, int top, int bottom) {
        int height = mHeight <= 0 || mHeight > bottom - top ? bottom - top : mHeight;
        int itemTop = top + (bottom - top - height) / 2;
        if (mBackground != null) {
            mBackground.setBounds(left, itemTop, left + mWidth, itemTop + height);
            mBackground.draw(canvas);
        }
        if (mText != null) {
            mPaint.setColor(mTextColor);
            mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mTextSize,
                    mContext.getResources().getDisplayMetrics()));
            mPaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            float baseline = itemTop + height / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(mText, left + mWidth / 2f, baseline, mPaint);
        }
    }
}
