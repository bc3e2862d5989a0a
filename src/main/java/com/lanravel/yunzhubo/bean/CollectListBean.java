/*
 * A collected item with its date, holding either a course or a question; nothing here says which
 * one is set, so either getter may return null.
 */
package com.lanravel.yunzhubo.bean;

/**
 * 收藏（课程或问题）
 */
public class CollectListBean extends BaseBean {
    private long date;
    private CoursewareInfoBean coursewareInfo;
    private QuestionInfoBean questionInfo;

    public long getDate() {
        return date;
    }

    public CoursewareInfoBean getCoursewareInfo() {
        return coursewareInfo;
    }

    public QuestionInfoBean getQuestionInfo() {
        return questionInfo;
    }
}
