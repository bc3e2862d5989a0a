/*
 * Builds a title-less dialog that is as wide as the screen and sits at the bottom. Callers fill in
 * the inflated layout through getContentView before calling show.
 */
package com.lanravel.yunzhubo.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Full-width dialog at the bottom of the screen holding the inflated layout.
 */
public class BasePopwin extends Dialog {

    private View contentView;

    public BasePopwin(Context context, int layoutId) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(contentView);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        // The layout was inflated with no parent, so its root layout params are dropped. This
        // window size, set after setContentView, decides the width and height.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public View getContentView() {
        return contentView;
    }
}
