/*
 * Read-only course row: id, title, author, image, the recommend and hot flags, a play count and
 * the length in seconds.
 */
package com.lanravel.yunzhubo.bean;

/**
 * 课程列表项
 */
public class RecommendClassListBean extends BaseBean {
    private int id;
    private String title;
    private String author;
    private String imageUrl;
    /**
     * Two independent booleans, so a course can be both recommended and hot at once; both default
     * to false.
     */
    private boolean recommend;
    private boolean hot;
    private int playCount;
    private long playTimeLengthSeconds;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public boolean isHot() {
        return hot;
    }

    public int getPlayCount() {
        return playCount;
    }

    public long getPlayTimeLengthSeconds() {
        return playTimeLengthSeconds;
    }
}
