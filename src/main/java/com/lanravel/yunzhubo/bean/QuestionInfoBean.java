/*
 * Read-only summary of a collected question: its id, title, image, answer count and author. It
 * carries the same fields as QuestionListBean except the date.
 */
package com.lanravel.yunzhubo.bean;

/**
 * 收藏的问题
 */
public class QuestionInfoBean extends BaseBean {
    private int id;
    private String title;
    private String imageUrl;
    private int answerCount;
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

    public int getAnswerCount() {
        return answerCount;
    }

    public CommentUserBean getAuthorUser() {
        return authorUser;
    }
}
