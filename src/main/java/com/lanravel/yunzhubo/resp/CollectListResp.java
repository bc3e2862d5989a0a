/*
 * Carries one collect-list response: a list of CollectListBean entries and a last flag; an unset
 * list reads as null and an unset flag as false.
 */
package com.lanravel.yunzhubo.resp;

import com.lanravel.yunzhubo.bean.BaseBean;
import com.lanravel.yunzhubo.bean.CollectListBean;

import java.util.List;

/**
 * 收藏列表返回数据
 */

public class CollectListResp extends BaseBean {
    private boolean last;
    private List<CollectListBean> list;

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public List<CollectListBean> getList() {
        return list;
    }

    public void setList(List<CollectListBean> list) {
        this.list = list;
    }
}
