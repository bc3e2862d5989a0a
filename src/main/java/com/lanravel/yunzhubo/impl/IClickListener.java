package com.lanravel.yunzhubo.impl;

/**
 * 点击监听
 */

public interface IClickListener {
    /**
     * 确定
     */
    void onConfirm();

    /**
     * 取消
     */
    void onCancel();

}
