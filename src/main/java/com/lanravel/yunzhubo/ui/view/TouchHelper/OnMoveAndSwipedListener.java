/*
 * Declares callbacks for an item dismissed at a position and an item moved between positions.
 */
package com.lanravel.yunzhubo.ui.view.TouchHelper;

/**
 * 手势滑动接口
 */
public interface OnMoveAndSwipedListener {

    void onItemDismiss(int position);

    boolean onItemMove(int fromPosition, int toPosition);

}
