/*
 * Read-only question row: its id, title, image, date, answer count and the author's token,
 * nickname and avatar.
 */
package com.lanravel.yunzhubo.bean;

/**
 * 问题列表项
 */
public class QuestionListBean extends BaseBean {
    private int id;
    private String title;
    private String imageUrl;
    private long date;
    private int answerCount;
    /**
     * May be null, so callers check it before reading the author's nickname or avatar.
     */
    private CommentUserBean authorUser;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getDate() {
        return date;
    }

    public int getAnswerCount() {
        return answerCount;
    }

    public CommentUserBean getAuthorUser() {
        return authorUser;
    }
}
