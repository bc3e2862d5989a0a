/*
 * Read-only detail of one question: title, body, image, date, author, and the collect and like
 * state with its count.
 */
package com.lanravel.yunzhubo.bean;

/**
 * 问题详情
 */
public class QuestionMsgBean extends BaseBean {
    private String title;
    private String content;
    private String imageUrl;
    private long date;
    private CommentUserBean authorUser;
    private boolean collect;
    private boolean like;
    /**
     * No setters here, so after a like or collect toggle the screen must keep the new values
     * itself.
     */
    private int likeCount;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getDate() {
        return date;
    }

    public CommentUserBean getAuthorUser() {
        return authorUser;
    }

    public boolean isCollect() {
        return collect;
    }

    public boolean isLike() {
        return like;
    }

    public int getLikeCount() {
        return likeCount;
    }
}
