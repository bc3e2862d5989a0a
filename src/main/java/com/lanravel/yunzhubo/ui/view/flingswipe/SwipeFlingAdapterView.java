/*
 * Turns an Adapter into a stack of card views driven by a touch state machine. A data change only
 * sets mDataChanged and requests layout; the next measure or layout pass rebuilds every child
 * through fillCards, so cards are never patched in place. A gesture that starts on the top card
 * becomes a drag once it passes the touch slop, then moves and tilts the card. On release the card
 * either springs back or runs flyOut, whose end action reports the exit and asks the listener to
 * drop item 0. That removal, followed by the adapter's notify, is what brings the next card to the
 * top, and mFlying blocks new gestures until the exit animation ends.
 */
package com.lanravel.yunzhubo.ui.view.flingswipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * A stack of cards: the first few adapter items, item 0 on top. The top card follows a drag;
 * released past a quarter of the width it flies off that side, the listener hears
 * onLeftCardExit/onRightCardExit and removeFirstObjectInAdapter (the owner removes the item and
 * notifies the adapter); otherwise it springs back. A tap on the card reports onItemClicked.
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {

    public interface onFlingListener {
        void removeFirstObjectInAdapter();

        void onLeftCardExit(Object dataObject);

        void onRightCardExit(Object dataObject);

        void onAdapterAboutToEmpty(int itemsInAdapter);

        void onScroll(float scrollProgressPercent);
    }

    public interface OnItemClickListener {
        void onItemClicked(int itemPosition, Object dataObject);
    }

    /**
     * At most this many cards are built at a time, however large the adapter is.
     */
    private static final int MAX_VISIBLE = 4;
    /**
     * A rebuild with 6 or fewer items left calls onAdapterAboutToEmpty with that count.
     */
    private static final int MIN_ADAPTER_STACK = 6;
    /**
     * The tilt, in degrees, of a drag that spans the full width, and the fixed tilt used while
     * flying out.
     */
    private static final float MAX_ROTATION = 15f;

    private Adapter mAdapter;
    private onFlingListener mFlingListener;
    private OnItemClickListener mClickListener;
    /**
     * Starts true, so the first measure pass builds the cards even if the adapter never sends a
     * notify.
     */
    private boolean mDataChanged = true;
    private View mTopCard;
    /**
     * mTracking means the gesture began on the top card, mDragging means it has passed the slop,
     * and mFlying means the exit animation is running.
     */
    private boolean mTracking, mDragging, mFlying;
    private float mDownX, mDownY;
    private final int mTouchSlop;
    /**
     * Each card lower in the stack sits 8 dp further down, which is 24 px at density 3.
     */
    private final float mStackOffset;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Both callbacks only mark the data dirty; the rebuild waits for the next measure or
            // layout pass.
            mDataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            mDataChanged = true;
            requestLayout();
        }
    };

    public SwipeFlingAdapterView(Context context) {
        this(context, null);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mStackOffset = 8 * getResources().getDisplayMetrics().density;
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            // The observer is removed from the old adapter, so that adapter's changes no longer
            // rebuild this view.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        mDataChanged = true;
        requestLayout();
    }

    public void setFlingListener(onFlingListener listener) {
        mFlingListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public View getSelectedView() {
        return mTopCard;
    }

    @Override
    public void setSelection(int position) {
    }

    /** Builds the card views again from the adapter: the top card is the last child. */
    private void fillCards() {
        // The in-layout variants add and remove children without asking for another layout while
        // measure or layout is already running.
        removeAllViewsInLayout();
        mTopCard = null;
        // The flags are reset so that a gesture or exit in progress does not carry over to the new
        // cards.
        mFlying = false;
        mTracking = false;
        mDragging = false;
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        int visible = Math.min(count, MAX_VISIBLE);
        // Cards are built from deepest to item 0, so item 0 is added last and drawn on top. With
        // 10 items, positions 3, 2, 1 and 0 are created in that order.
        for (int position = visible - 1; position >= 0; position--) {
            View card = mAdapter.getView(position, null, this);
            LayoutParams lp = card.getLayoutParams();
            if (lp == null) {
                // A card without layout params fills this view.
                lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(card, -1, lp, true);
            // Each step down the stack shifts a card one offset lower and makes it 4% narrower, so
            // position 3 sits 3 offsets down at scale 0.88.
            card.setTranslationY(position * mStackOffset);
            card.setScaleX(1f - position * 0.04f);
            if (position == 0) {
                mTopCard = card;
            }
        }
        // This fires on every rebuild while the count stays at or below the limit, including when
        // the count is 0, so the listener can hear it several times.
        if (mFlingListener != null && mAdapter != null && count <= MIN_ADAPTER_STACK) {
            mFlingListener.onAdapterAboutToEmpty(count);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sets this view's own size first, and the children are measured against that size
        // below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mDataChanged) {
            mDataChanged = false;
            // The rebuild happens here because the children must exist before they can be
            // measured.
            fillCards();
        }
        int pw = getPaddingLeft() + getPaddingRight(), ph = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // Each child is measured against this view's exact size minus padding, so MATCH_PARENT
            // gives the padded inner size.
            child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), pw, lp.width),
                    getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY), ph, lp.height));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Covers a change that arrives after measure: the cards are rebuilt and measured at the
        // layout size, so the new cards have sizes before they are placed.
        if (mDataChanged) {
            mDataChanged = false;
            fillCards();
            measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
        }
        int width = right - left;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight();
            // Cards are centred horizontally and aligned to the top; the stacked look comes only
            // from translationY and scale. For example, width 400 with no padding and a 360-wide
            // card gives a left edge of 20.
            int cl = getPaddingLeft() + (width - getPaddingLeft() - getPaddingRight() - cw) / 2;
            int ct = getPaddingTop();
            child.layout(cl, ct, cl + cw, ct + ch);
        }
    }

    private boolean onTopCard(MotionEvent ev) {
        // There is no target while no cards exist or while an exit animation runs.
        if (mTopCard == null || mFlying) {
            return false;
        }
        float x = ev.getX(), y = ev.getY();
        // The hit test uses the card's laid-out bounds and ignores its translation and scale.
        return x >= mTopCard.getLeft() && x < mTopCard.getRight()
                && y >= mTopCard.getTop() && y < mTopCard.getBottom();
    }

    private void startTracking(MotionEvent ev) {
        mTracking = onTopCard(ev);
        mDragging = false;
        mDownX = ev.getX();
        mDownY = ev.getY();
    }

    // Taps are left to the card's own buttons; a movement past the touch slop becomes a drag.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down event is never intercepted, so the child under the finger still
                // receives it; the tracking state is recorded in case the gesture becomes a drag.
                startTracking(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mTracking && !mDragging && pastSlop(ev)) {
                    mDragging = true;
                    // Once a drag starts, ancestors are told not to intercept the rest of the
                    // gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning true sends the rest of the gesture to onTouchEvent and delivers
                // ACTION_CANCEL to the child that had it.
                return mDragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(ev);
                // Reached when no child consumed the down event; the gesture is claimed only if it
                // started on the top card.
                return mTracking;
            case MotionEvent.ACTION_MOVE:
                if (!mTracking) {
                    return false;
                }
                if (!mDragging && pastSlop(ev)) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    float dx = ev.getX() - mDownX;
                    mTopCard.setTranslationX(dx);
                    mTopCard.setTranslationY(ev.getY() - mDownY);
                    // The card follows the finger on both axes and tilts in proportion to the
                    // horizontal distance, so a drag of half the width tilts it 7.5 degrees.
                    mTopCard.setRotation(MAX_ROTATION * dx / getWidth());
                    if (mFlingListener != null) {
                        // Progress is dx divided by the threshold, clamped to the range -1 to 1,
                        // with negative values meaning left. For example, width 400 gives a
                        // threshold of 100, so dx = -50 reports -0.5.
                        mFlingListener.onScroll(Math.max(-1f, Math.min(1f, dx / threshold())));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mTracking) {
                    if (mDragging) {
                        release(ev.getX() - mDownX);
                    } else if (mClickListener != null) {
                        // A tap that never passed the slop counts as a click on item 0; mTracking
                        // is only true while a top card exists, so the adapter had at least one
                        // item when the cards were built.
                        mClickListener.onItemClicked(0, mAdapter.getItem(0));
                    }
                }
                // Every up event resets both flags, so the next gesture starts clean.
                mTracking = false;
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // A cancelled drag springs back, because a dx of 0 never passes the threshold.
                    release(0);
                }
                mTracking = false;
                mDragging = false;
                return true;
            default:
                // Other actions, such as extra pointers, stay with this view only while a gesture
                // is being tracked.
                return mTracking;
        }
    }

    private boolean pastSlop(MotionEvent ev) {
        return Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop;
    }

    private float threshold() {
        // A quarter of the view width, so a 400 px wide view gives 100.
        return getWidth() / 4f;
    }

    private void release(float dx) {
        // The drag must go strictly past the threshold: with a threshold of 100, a dx of exactly
        // 100 springs back. The sign of dx picks the side.
        if (Math.abs(dx) > threshold()) {
            flyOut(dx < 0);
        } else {
            mTopCard.animate().translationX(0).translationY(0).rotation(0).setDuration(200);
            if (mFlingListener != null) {
                // Resets the listener's progress once the card springs back.
                mFlingListener.onScroll(0);
            }
        }
    }

    /** Throws the top card out to one side, then tells the listener. */
    private void flyOut(final boolean left) {
        // A second fly-out cannot start while one is already running.
        if (mTopCard == null || mFlying) {
            return;
        }
        mFlying = true;
        // The item is captured now, before the removal request, so the exit callback gets this
        // card's item even if the adapter changes during the animation.
        final Object dataObject = mAdapter.getItem(0);
        // The card travels the view width plus its own width, for example ±760 for a 400 px view
        // and a 360 px card; only translationX and rotation animate, so the vertical drag offset
        // stays.
        float exitX = left ? -getWidth() - mTopCard.getWidth() : getWidth() + mTopCard.getWidth();
        mTopCard.animate().translationX(exitX).rotation(left ? -MAX_ROTATION : MAX_ROTATION).setDuration(200)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is cleared before the callbacks, so a rebuild or gesture they
                        // trigger is not blocked.
                        mFlying = false;
                        if (mFlingListener != null) {
                            if (left) {
                                mFlingListener.onLeftCardExit(dataObject);
                            } else {
                                mFlingListener.onRightCardExit(dataObject);
                            }
                            // The exit is reported before removal is requested; the listener's
                            // removal and the adapter's notify then trigger the rebuild that shows
                            // the next card.
                            mFlingListener.removeFirstObjectInAdapter();
                        }
                    }
                });
    }
}
