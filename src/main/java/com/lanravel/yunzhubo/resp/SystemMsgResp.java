/*
 * System-message response model: a SystemMsgBean list, a last flag, and unread counts for
 * comments, likes and system messages, each kept as a bare field with a getter and setter.
 */
package com.lanravel.yunzhubo.resp;

import com.lanravel.yunzhubo.bean.BaseBean;
import com.lanravel.yunzhubo.bean.SystemMsgBean;

import java.util.List;

/**
 * 系统消息
 */

public class SystemMsgResp extends BaseBean {

    private boolean last;
    /**
     * Field for field the same counters as the comment and like responses, so a system-message
     * page also reports the comment and like totals.
     */
    private int commentUnreadMessageCount;
    private int likeUnreadMessageCount;
    private int systemUnreadMessageCount;
    private List<SystemMsgBean> list;

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public int getCommentUnreadMessageCount() {
        return commentUnreadMessageCount;
    }

    public void setCommentUnreadMessageCount(int commentUnreadMessageCount) {
        this.commentUnreadMessageCount = commentUnreadMessageCount;
    }

    public int getLikeUnreadMessageCount() {
        return likeUnreadMessageCount;
    }

    public void setLikeUnreadMessageCount(int likeUnreadMessageCount) {
        this.likeUnreadMessageCount = likeUnreadMessageCount;
    }

    public int getSystemUnreadMessageCount() {
        return systemUnreadMessageCount;
    }

    public void setSystemUnreadMessageCount(int systemUnreadMessageCount) {
        this.systemUnreadMessageCount = systemUnreadMessageCount;
    }

    public List<SystemMsgBean> getList() {
        return list;
    }

    public void setList(List<SystemMsgBean> list) {
        this.list = list;
    }
}
