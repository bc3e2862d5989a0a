/*
 * Wraps a response of CourseCommentBean items with a last flag on top of BaseBean; the setter
 * keeps the given list reference, so later changes to that list show through getList.
 */
package com.lanravel.yunzhubo.resp;

import com.lanravel.yunzhubo.bean.BaseBean;
import com.lanravel.yunzhubo.bean.CourseCommentBean;

import java.util.List;

public class CourseCommentResp extends BaseBean {
    private boolean last;
    private List<CourseCommentBean> list;

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public List<CourseCommentBean> getList() {
        return list;
    }

    public void setList(List<CourseCommentBean> list) {
        this.list = list;
    }

}
