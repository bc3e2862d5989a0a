// Stands in for the handmark (chrisbanes) Android-PullToRefresh library's PullToRefreshBase:
// a vertical LinearLayout holding a header, the refreshable view and a footer; a drag past a threshold
// at the top/end of the refreshable view calls the listener.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private T mRefreshableView;
    private TextView mHeader;
    private TextView mFooter;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> mListener;
    private boolean mRefreshing;
    private boolean mDragging;
    private int mPullDirection; // 1 = down (start), -1 = up (end)
    private float mDownY;
    private int mTouchSlop;
    private int mThreshold;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The release point here is a fixed 60 dp of raw finger travel; the library compares half
        // the finger travel against the height of its header or footer loading view.
        mThreshold = (int) (context.getResources().getDisplayMetrics().density * 60);
        // Header and footer are plain text with fixed Chinese wording; the library's loading
        // layouts carry an arrow or spinner image and take their wording from its string
        // resources.
        mHeader = makeLabel(context);
        mFooter = makeLabel(context);
        mRefreshableView = createRefreshableView(context, attrs);
        super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView makeLabel(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (context.getResources().getDisplayMetrics().density * 12);
        tv.setPadding(pad, pad, pad, pad);
        tv.setVisibility(GONE);
        return tv;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    // a pull from the start counts only at the top, one from the end only at the end
    protected boolean isReadyForPullStart() {
        return !mRefreshableView.canScrollVertically(-1);
    }

    protected boolean isReadyForPullEnd() {
        return !mRefreshableView.canScrollVertically(1);
    }

    // children declared in XML go into the refreshable view
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    /**
     * Here the labels vanish at once, while the library scrolls its header or footer back out of
     * view with an animation.
     */
    public final void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handleTouch(ev);
    }

    // a touch the children leave comes here directly: follow it the same way
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handleTouch(ev);
        return mMode != Mode.DISABLED && !mRefreshing;
    }

    private boolean handleTouch(MotionEvent ev) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            mDragging = false;
            return false;
        }
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    if (dy > mTouchSlop && mMode.allowsStart() && isReadyForPullStart()) {
                        startDrag(1);
                    } else if (dy < -mTouchSlop && mMode.allowsEnd() && isReadyForPullEnd()) {
                        startDrag(-1);
                    }
                } else if (dy * mPullDirection >= mThreshold) {
                    currentLabel().setText("释放刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mDragging = false;
                    finishDrag(dy * mPullDirection >= mThreshold);
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    finishDrag(false);
                }
                break;
        }
        return mDragging;
    }

    private TextView currentLabel() {
        return mPullDirection > 0 ? mHeader : mFooter;
    }

    /**
     * Only a text label is shown, and the content stays where it is; the library scrolls the whole
     * view with the finger to reveal its header or footer.
     */
    private void startDrag(int direction) {
        mDragging = true;
        mPullDirection = direction;
        currentLabel().setText(direction > 0 ? "下拉刷新" : "上拉加载");
        currentLabel().setVisibility(VISIBLE);
    }

    private void finishDrag(boolean refresh) {
        if (!refresh) {
            currentLabel().setVisibility(GONE);
            return;
        }
        mRefreshing = true;
        currentLabel().setText(mPullDirection > 0 ? "正在刷新..." : "正在加载...");
        if (mListener != null) {
            if (mPullDirection > 0) {
                mListener.onPullDownToRefresh(this);
            } else {
                mListener.onPullUpToRefresh(this);
            }
        }
    }
}
