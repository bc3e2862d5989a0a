// Stands in for yanzhenjie SwipeRecyclerView 1.0's touch.OnItemMovementListener: the ItemTouchHelper drag and
// swipe directions allowed for a row.
package com.yanzhenjie.recyclerview.swipe.touch;

import android.support.v7.widget.RecyclerView;

public interface OnItemMovementListener {
    int onDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder targetViewHolder);

    int onSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder targetViewHolder);
}
