/*
 * Recommended-course response holding RecommendClassListBean items and a last flag over BaseBean;
 * there is no copying or checking, so getList hands back exactly the list passed to setList.
 */
package com.lanravel.yunzhubo.resp;

import com.lanravel.yunzhubo.bean.BaseBean;
import com.lanravel.yunzhubo.bean.RecommendClassListBean;

import java.util.List;

/**
 * 推荐课程返回数据
 */

public class RecommendClassResp extends BaseBean {
    private boolean last;
    private List<RecommendClassListBean> list;

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public List<RecommendClassListBean> getList() {
        return list;
    }

    public void setList(List<RecommendClassListBean> list) {
        this.list = list;
    }
}
