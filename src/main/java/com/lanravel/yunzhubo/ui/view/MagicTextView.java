/*
 * A TextView subclass that adds no behaviour; both constructors pass straight through, so it works
 * from code and from layout XML.
 */
package com.lanravel.yunzhubo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The question body text; its callers only set its text.
 */
public class MagicTextView extends TextView {

    public MagicTextView(Context context) {
        super(context);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
