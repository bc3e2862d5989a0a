/*
 * Response model for comment messages: a CommentaryMsgBean list, a last flag, and three unread
 * counters for comments, likes and system messages, all exposed as plain properties with no
 * checks.
 */
package com.lanravel.yunzhubo.resp;

import com.lanravel.yunzhubo.bean.BaseBean;
import com.lanravel.yunzhubo.bean.CommentaryMsgBean;

import java.util.List;

/**
 * 评论消息返回数据
 */

public class CommentaryMsgResp extends BaseBean {

    private boolean last;
    /**
     * The same three unread counts appear in FavoritesMsgResp and SystemMsgResp, so each message
     * response carries all three totals, not only its own kind; an unset count reads as 0.
     */
    private int commentUnreadMessageCount;
    private int likeUnreadMessageCount;
    private int systemUnreadMessageCount;
    private List<CommentaryMsgBean> list;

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

    public List<CommentaryMsgBean> getList() {
        return list;
    }

    public void setList(List<CommentaryMsgBean> list) {
        this.list = list;
    }
}
