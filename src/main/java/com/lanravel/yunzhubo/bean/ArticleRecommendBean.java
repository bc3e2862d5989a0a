/*
 * Describes an article by id, title, summary, body, class label and like/collect state;
 * MyArticleListBean extends it with tag and logo fields.
 */
package com.lanravel.yunzhubo.bean;

/**
 * 云播报文章
 */
public class ArticleRecommendBean extends BaseBean {
    private int id;
    private String title;
    private String summary;
    private String content;
    /**
     * MyPlayLibraryActivity shows className as a card label only when it is non-empty.
     */
    private String className;
    /**
     * likeCount, like and collect are the only mutable fields, so a screen can update them in
     * place after a toggle while the rest stays as received.
     */
    private int likeCount;
    private boolean like;
    private boolean collect;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getContent() {
        return content;
    }

    public String getClassName() {
        return className;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }
}
