/*
 * One comment with its id, text, date, author and like state.
 */
package com.lanravel.yunzhubo.bean;

/**
 * 评论（课程与问答）
 */
public class CourseCommentBean extends BaseBean {
    private int id;
    private String content;
    private long date;
    /**
     * likeCount and like have setters so a like toggle can be shown at once without reloading the
     * list; id, content, date and author stay as received.
     */
    private int likeCount;
    private boolean like;
    private CommentUserBean commentUser;

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public long getDate() {
        return date;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public CommentUserBean getCommentUser() {
        return commentUser;
    }
}
