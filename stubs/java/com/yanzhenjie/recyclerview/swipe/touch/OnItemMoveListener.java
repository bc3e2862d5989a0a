// Stands in for yanzhenjie SwipeRecyclerView 1.0's touch.OnItemMoveListener: a dragged row moved / a row swiped away.
package com.yanzhenjie.recyclerview.swipe.touch;

public interface OnItemMoveListener {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
