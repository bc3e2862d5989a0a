package com.meldatia.base.view.image.view;

import android.view.MotionEvent;

/**
 <!--手势类，实现手势操作</br>
 */
public interface GestureDetector {

    /**
     * 设置OnGestureListener
     *
     * @param onGestureListener
     */
    void setOnGestureListener(OnGestureListener onGestureListener);

    /**
     * 是否在缩放中
     *
     * @return
     */
    boolean isScaling();

    /**
     * 处理触摸事件
     *
     * @param event
     * @return
     */
    boolean onTouchEvent(MotionEvent event);
}
