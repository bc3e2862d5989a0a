/*
 * Plugs a SwipeMenuRecyclerView into PullToRefreshBase. The base class asks createRefreshableView
 * for its inner view, and this override returns a new SwipeMenuRecyclerView built from the context
 * alone.
 */
package com.lanravel.yunzhubo.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

/**
 * Pull-to-refresh wrapper around a SwipeMenuRecyclerView (rows with swipe menus).
 */
public class PullToRefreshSwipeRecyclerView extends PullToRefreshBase<SwipeMenuRecyclerView> {

    public PullToRefreshSwipeRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshSwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SwipeMenuRecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        // attrs is not passed on, so XML attributes set on the wrapper do not reach the inner
        // list.
        return new SwipeMenuRecyclerView(context);
    }
}
