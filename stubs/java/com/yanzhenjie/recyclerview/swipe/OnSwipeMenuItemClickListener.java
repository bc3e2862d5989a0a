// Stands in for yanzhenjie SwipeRecyclerView 1.0's OnSwipeMenuItemClickListener: a tap on a swipe menu item.
// direction is -1 for the right menu (row swiped left) and 1 for the left menu.
package com.yanzhenjie.recyclerview.swipe;

public interface OnSwipeMenuItemClickListener {
    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}
