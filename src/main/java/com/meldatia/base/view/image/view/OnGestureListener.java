package com.meldatia.base.view.image.view;

/**
 <!--手势监听器 处理事件方法</br>
 */
public interface OnGestureListener {

    /**
     * 拖动事件
     *
     * @param dx
     * @param dy
     */
    void onDrag(float dx, float dy);

    /**
     * 沿X和Y方向甩动
     *
     * @param startX
     * @param startY
     * @param velocityX
     * @param velocityY
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);

    /**
     * 图片缩放
     *
     * @param scaleFactor
     * @param focusX
     * @param focusY
     */
    void onScale(float scaleFactor, float focusX, float focusY);
}
