// Stands in for yanzhenjie SwipeRecyclerView 1.0's Closeable: closes the swipe menu that is open.
package com.yanzhenjie.recyclerview.swipe;

public interface Closeable {
    void smoothCloseMenu();
}
