/*
 * Carries one of the user's answers together with the question it answers, flattened into question
 * and answer fields that are read through getters.
 */
package com.lanravel.yunzhubo.bean;

/**
 * 回答列表项（含所答问题）
 */
public class AnswerListBean extends BaseBean {
    /**
     * Nothing in this class assigns a field, so each keeps its Java default (0 or null) unless
     * filled from outside; counts and dates can therefore read 0.
     */
    private int questionId;
    private String questionTitle;
    private String questionImageUrl;
    private long questionDate;
    private int questionAnswerCount;
    private String answerContent;
    private long answerDate;
    private int answerLikeCount;

    public int getQuestionId() {
        return questionId;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public String getQuestionImageUrl() {
        return questionImageUrl;
    }

    public long getQuestionDate() {
        return questionDate;
    }

    public int getQuestionAnswerCount() {
        return questionAnswerCount;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public long getAnswerDate() {
        return answerDate;
    }

    public int getAnswerLikeCount() {
        return answerLikeCount;
    }
}
