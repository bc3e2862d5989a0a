/*
 * Draws the switch entirely from mChecked and the view size: a pill-shaped track in the on or off
 * colour, with a white thumb at the right end when checked and at the left end when not. The
 * default size is 50 by 30 dp unless the parent fixes it, and setChecked redraws only when the
 * state actually changes.
 */
package com.lanravel.yunzhubo.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * On/off switch drawn as a rounded track with a round thumb. Its state is set by the code with
 * setChecked; a tap only reports the click, so the click handler decides the new state.
 */
public class SwitchButton extends View {
    private static final int COLOR_ON = Color.parseColor("#FF5777");
    private static final int COLOR_OFF = Color.parseColor("#DDDDDD");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mChecked;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable lets taps reach the OnClickListener through View's normal touch
        // handling, without overriding onTouchEvent.
        setClickable(true);
    }

    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // dp is the number of pixels per dp, so at density 2 the default size is 100 by 60 px.
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize((int) (50 * dp), widthMeasureSpec),
                resolveSize((int) (30 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the height makes both ends of the track semicircles.
        float w = getWidth(), h = getHeight(), r = h / 2;
        mRect.set(0, 0, w, h);
        mPaint.setColor(mChecked ? COLOR_ON : COLOR_OFF);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        // The thumb radius is r minus h/15. For h = 60, r is 30 and the inset is 4, giving a thumb
        // radius of 26 centred at x = 30 or x = w - 30.
        float inset = h / 15;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(mChecked ? w - r : r, r, r - inset, mPaint);
    }
}
