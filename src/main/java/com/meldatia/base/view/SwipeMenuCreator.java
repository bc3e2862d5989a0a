/*
 * Declares the one callback that fills in a given SwipeMenu.
 */
package com.meldatia.base.view;

/**
 <!--滑动删除左侧滑动栏的创建类-->
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
