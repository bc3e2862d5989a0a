/*
 * Holds only a list of MyArticleListBean items over BaseBean, with no last flag, unlike the other
 * list responses.
 */
package com.lanravel.yunzhubo.resp;

import com.lanravel.yunzhubo.bean.BaseBean;
import com.lanravel.yunzhubo.bean.MyArticleListBean;

import java.util.List;

public class MyArticleListResp extends BaseBean {
    private List<MyArticleListBean> list;

    public List<MyArticleListBean> getList() {
        return list;
    }

    public void setList(List<MyArticleListBean> list) {
        this.list = list;
    }
}
