/*
 * Question-list response: a QuestionListBean list and a boolean last, stored and returned as
 * given; the list is null and last is false until the setters run.
 */
package com.lanravel.yunzhubo.resp;

import com.lanravel.yunzhubo.bean.BaseBean;
import com.lanravel.yunzhubo.bean.QuestionListBean;

import java.util.List;

/**
 * 问答列表返回数据model
 */
public class QuestionListResp extends BaseBean {
    private boolean last;
    private List<QuestionListBean> list;

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public List<QuestionListBean> getList() {
        return list;
    }

    public void setList(List<QuestionListBean> list) {
        this.list = list;
    }
}
