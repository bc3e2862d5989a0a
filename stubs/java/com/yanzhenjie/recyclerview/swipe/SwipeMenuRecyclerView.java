// Stands in for yanzhenjie SwipeRecyclerView 1.0's SwipeMenuRecyclerView: a RecyclerView (any adapter) whose
// rows can be swiped sideways to reveal the menu the SwipeMenuCreator gives them (drawn behind the row; a tap on
// an item calls the OnSwipeMenuItemClickListener), and whose rows can be dragged after a long press
// (ItemTouchHelper; moves go to the OnItemMoveListener).
package com.yanzhenjie.recyclerview.swipe;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMovementListener;

public class SwipeMenuRecyclerView extends RecyclerView {

    private static final int LEFT_DIRECTION = 1;
    private static final int RIGHT_DIRECTION = -1;

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPE = 1;
    private static final int TOUCH_MENU = 2;
    private static final int TOUCH_BLOCKED = 3;

    private SwipeMenuCreator mMenuCreator;
    private OnSwipeMenuItemClickListener mMenuItemClickListener;
    private OnItemMoveListener mItemMoveListener;
    private OnItemMovementListener mItemMovementListener;
    private boolean mLongPressDragEnabled;

    // the row whose menu is being swiped or is open
    private ViewHolder mMenuHolder;
    private SwipeMenu mMenu;
    private int mDirection;
    private boolean mOpen;

    private int mTouchMode;
    private View mDownChild;
    private float mDownX;
    private float mDownY;
    private final int mTouchSlop;

    private final Closeable mCloseable = new Closeable() {
        @Override
        public void smoothCloseMenu() {
            animateRow(false);
        }
    };

    public SwipeMenuRecyclerView(Context context) {
        this(context, null);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        new ItemTouchHelper(new DragCallback()).attachToRecyclerView(this);
        addOnItemTouchListener(new SwipeTouchListener());
        addItemDecoration(new MenuDecoration());
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                if (mMenuHolder != null && mMenuHolder.itemView == view) {
                    view.animate().cancel();
                    view.setTranslationX(0);
                    mMenuHolder = null;
                    mOpen = false;
                }
            }
        });
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setSwipeMenuItemClickListener(OnSwipeMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    public void setOnItemMoveListener(OnItemMoveListener listener) {
        mItemMoveListener = listener;
    }

    public void setOnItemMovementListener(OnItemMovementListener listener) {
        mItemMovementListener = listener;
    }

    public void setLongPressDragEnabled(boolean enabled) {
        mLongPressDragEnabled = enabled;
    }

    private void animateRow(final boolean open) {
        final ViewHolder holder = mMenuHolder;
        if (holder == null) {
            return;
        }
        mOpen = open;
        float target = !open ? 0 : mDirection == RIGHT_DIRECTION ? -mMenu.getWidth() : mMenu.getWidth();
        holder.itemView.animate().translationX(target).setDuration(150)
                .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        invalidate();
                    }
                })
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (!mOpen && mMenuHolder == holder) {
                            mMenuHolder = null;
                        }
                        invalidate();
                    }
                });
    }

    /** Index of the menu item under (x, y), or -1. */
    private int menuIndexAt(float x, float y) {
        if (mMenuHolder == null || mMenuHolder.itemView.getParent() != this) {
            return -1;
        }
        View row = mMenuHolder.itemView;
        float tx = row.getTranslationX();
        if (y < row.getTop() || y > row.getBottom()
                || (tx < 0 && x < row.getRight() + tx) || (tx > 0 && x > row.getLeft() + tx) || tx == 0) {
            return -1;
        }
        int left = tx < 0 ? row.getRight() - mMenu.getWidth() : row.getLeft();
        for (int i = 0; i < mMenu.getMenuItems().size(); i++) {
            left += mMenu.getMenuItems().get(i).getWidth();
            if (x < left) {
                return i;
            }
        }
        return -1;
    }

    // RecyclerView (28) drops a listener that takes over on ACTION_DOWN, so this one takes over from MOVE/UP on
    private class SwipeTouchListener extends SimpleOnItemTouchListener {

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            float x = e.getX();
            float y = e.getY();
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = x;
                    mDownY = y;
                    mTouchMode = TOUCH_NONE;
                    mDownChild = findChildViewUnder(x, y);
                    if (mOpen) {
                        // while a menu is open a touch either taps it or closes it
                        mTouchMode = menuIndexAt(x, y) >= 0 ? TOUCH_MENU : TOUCH_BLOCKED;
                        if (mTouchMode == TOUCH_BLOCKED) {
                            animateRow(false);
                        }
                    }
                    return false;
                case MotionEvent.ACTION_MOVE:
                    if (mTouchMode == TOUCH_MENU || mTouchMode == TOUCH_BLOCKED) {
                        return true;
                    }
                    float dx = x - mDownX;
                    if (mTouchMode == TOUCH_NONE && mDownChild != null && mMenuHolder == null
                            && getScrollState() == SCROLL_STATE_IDLE
                            && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(y - mDownY)) {
                        ViewHolder holder = getChildViewHolder(mDownChild);
                        SwipeMenu left = new SwipeMenu();
                        SwipeMenu right = new SwipeMenu();
                        if (mMenuCreator != null) {
                            mMenuCreator.onCreateMenu(left, right, holder.getItemViewType());
                        }
                        SwipeMenu menu = dx < 0 ? right : left;
                        if (!menu.getMenuItems().isEmpty()) {
                            mMenuHolder = holder;
                            mMenu = menu;
                            mDirection = dx < 0 ? RIGHT_DIRECTION : LEFT_DIRECTION;
                            mTouchMode = TOUCH_SWIPE;
                            return true;
                        }
                    }
                    return false;
                case MotionEvent.ACTION_UP:
                    if (mTouchMode == TOUCH_MENU || mTouchMode == TOUCH_BLOCKED) {
                        onTouchEvent(rv, e);
                        return true;
                    }
                    return false;
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            float dx = e.getX() - mDownX;
            float dy = e.getY() - mDownY;
            int action = e.getActionMasked();
            boolean end = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
            if (mTouchMode == TOUCH_SWIPE && mMenuHolder != null) {
                int width = mMenu.getWidth();
                float tx = mDirection == RIGHT_DIRECTION ? Math.max(-width, Math.min(0, dx)) : Math.min(width, Math.max(0, dx));
                if (action == MotionEvent.ACTION_MOVE) {
                    mMenuHolder.itemView.setTranslationX(tx);
                    invalidate();
                } else if (end) {
                    animateRow(Math.abs(tx) > width / 2f);
                }
            } else if (mTouchMode == TOUCH_MENU && action == MotionEvent.ACTION_UP) {
                int index = menuIndexAt(e.getX(), e.getY());
                if (index >= 0 && Math.abs(dx) < mTouchSlop && Math.abs(dy) < mTouchSlop && mMenuItemClickListener != null) {
                    mMenuItemClickListener.onItemClick(mCloseable, mMenuHolder.getAdapterPosition(), index, mDirection);
                }
            }
            if (end) {
                mTouchMode = TOUCH_NONE;
            }
        }
    }

    private class MenuDecoration extends ItemDecoration {

        @Override
        public void onDraw(Canvas c, RecyclerView parent, State state) {
            if (mMenuHolder == null || mMenuHolder.itemView.getParent() != SwipeMenuRecyclerView.this) {
                return;
            }
            View row = mMenuHolder.itemView;
            float tx = row.getTranslationX();
            if (tx == 0) {
                return;
            }
            c.save();
            if (tx < 0) {
                c.clipRect(row.getRight() + tx, row.getTop(), row.getRight(), row.getBottom());
            } else {
                c.clipRect(row.getLeft(), row.getTop(), row.getLeft() + tx, row.getBottom());
            }
            int left = tx < 0 ? row.getRight() - mMenu.getWidth() : row.getLeft();
            for (SwipeMenuItem item : mMenu.getMenuItems()) {
                item.draw(c, left, row.getTop(), row.getBottom());
                left += item.getWidth();
            }
            c.restore();
        }
    }

    private class DragCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
            if (mItemMovementListener != null) {
                return makeMovementFlags(mItemMovementListener.onDragFlags(recyclerView, viewHolder),
                        mItemMovementListener.onSwipeFlags(recyclerView, viewHolder));
            }
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return mLongPressDragEnabled;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, ViewHolder viewHolder, ViewHolder target) {
            return mItemMoveListener != null
                    && mItemMoveListener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }

        @Override
        public void onSwiped(ViewHolder viewHolder, int direction) {
            if (mItemMoveListener != null) {
                mItemMoveListener.onItemDismiss(viewHolder.getAdapterPosition());
            }
        }
    }
}
