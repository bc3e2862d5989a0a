/*
 * Read-only profile of an expert: token, nickname, avatar, an authority text and how many
 * questions and answers they have.
 */
package com.lanravel.yunzhubo.bean;

/**
 * 专家
 */
public class ExpertInfoBean extends BaseBean {
    private String token;
    private String nickName;
    private String headerImageUrl;
    private String authorityInfo;
    /**
     * Plain ints, 0 when nothing filled them.
     */
    private int questionCount;
    private int answerCount;

    public String getToken() {
        return token;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeaderImageUrl() {
        return headerImageUrl;
    }

    public String getAuthorityInfo() {
        return authorityInfo;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public int getAnswerCount() {
        return answerCount;
    }
}
