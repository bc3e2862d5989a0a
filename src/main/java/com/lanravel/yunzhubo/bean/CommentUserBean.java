/*
 * Identifies who wrote a comment or question by token, nickname and avatar url, all read-only.
 */
package com.lanravel.yunzhubo.bean;

/**
 * 评论、提问的用户
 */
public class CommentUserBean extends BaseBean {
    private String token;
    private String nickName;
    private String headerImageUrl;

    public String getToken() {
        return token;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeaderImageUrl() {
        return headerImageUrl;
    }
}
