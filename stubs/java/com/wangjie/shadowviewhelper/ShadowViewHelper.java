// Stands in for wangjie's ShadowViewHelper library: gives a view a background that paints a blurred shadow of
// the property's colour at its edges and its old background inset by the shadow radius. Binding again
// replaces the shadow rather than stacking another one.
package com.wangjie.shadowviewhelper;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ShadowViewHelper {

    public static ShadowViewHelper bindShadowHelper(ShadowProperty shadowProperty, View view) {
        return new ShadowViewHelper(shadowProperty, view);
    }

    private ShadowViewHelper(ShadowProperty shadowProperty, View view) {
        Drawable old = view.getBackground();
        if (old instanceof ShadowDrawable) {
            old = ((ShadowDrawable) old).content;
        }
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null); // BlurMaskFilter needs software drawing
        view.setBackground(new ShadowDrawable(shadowProperty.getShadowColor(), shadowProperty.getShadowRadius(), old));
    }

    private static class ShadowDrawable extends Drawable {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int radius;
        private final Drawable content;

        ShadowDrawable(int color, int radius, Drawable content) {
            this.radius = radius;
            this.content = content;
            paint.setColor(color);
            if (radius > 0) {
                paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
            }
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            canvas.drawRect(b.left + radius, b.top + radius, b.right - radius, b.bottom - radius, paint);
            if (content != null) {
                content.setBounds(b.left + radius, b.top + radius, b.right - radius, b.bottom - radius);
                content.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
