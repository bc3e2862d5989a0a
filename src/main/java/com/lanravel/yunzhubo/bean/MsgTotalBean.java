/*
 * Wraps the single unread-message total returned by RequestService.getMsgTotal.
 */
package com.lanravel.yunzhubo.bean;

public class MsgTotalBean extends BaseBean {
    /**
     * Stays 0 if the response omits this key.
     */
    private int totalUnreadMessageCount;

    public int getTotalUnreadMessageCount() {
        return totalUnreadMessageCount;
    }

    public void setTotalUnreadMessageCount(int totalUnreadMessageCount) {
        this.totalUnreadMessageCount = totalUnreadMessageCount;
    }
}
