/*
 * Plain data holder for a response carrying a list of AnswerListBean items and a boolean last
 * flag, on top of BaseBean's fields, with no logic of its own.
 */
package com.lanravel.yunzhubo.resp;

import com.lanravel.yunzhubo.bean.AnswerListBean;
import com.lanravel.yunzhubo.bean.BaseBean;

import java.util.List;

public class AnswerListResp extends BaseBean {
    private boolean last;
    private List<AnswerListBean> list;

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public List<AnswerListBean> getList() {
        return list;
    }

    public void setList(List<AnswerListBean> list) {
        this.list = list;
    }

}
