/*
 * Adds a logo url and a tag id and name to an article. The tag pair has setters so an article can
 * be re-tagged locally, while logoUrl stays read-only.
 */
package com.lanravel.yunzhubo.bean;

/**
 * 我的播单文章
 */
public class MyArticleListBean extends ArticleRecommendBean {
    private String logoUrl;
    private int tagId;
    private String tagName;

    public String getLogoUrl() {
        return logoUrl;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
