/*
 * Holds a response of ArticleRecommendBean items plus a last flag, extending BaseBean; the getters
 * and setters store and return references unchanged, so the list stays null until it is set.
 */
package com.lanravel.yunzhubo.resp;

import com.lanravel.yunzhubo.bean.ArticleRecommendBean;
import com.lanravel.yunzhubo.bean.BaseBean;

import java.util.List;

public class ArticleRecommendResp extends BaseBean {
    private boolean last;
    private List<ArticleRecommendBean> list;

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public List<ArticleRecommendBean> getList() {
        return list;
    }

    public void setList(List<ArticleRecommendBean> list) {
        this.list = list;
    }
}
