/*
 * Read-only detail of one course: title, author, date, an audio url with its playing length in
 * seconds, a list of images and the like and collect state.
 */
package com.lanravel.yunzhubo.bean;

import java.util.List;

/**
 * 课程详情
 */
public class CourseMessageBean extends BaseBean {
    private String title;
    private String author;
    private long date;
    private long playTimeLengthSeconds;
    private String audioUrl;
    /**
     * May be null when nothing filled it; each element wraps a single path.
     */
    private List<ImageUrlListBean> imageUrlList;
    private boolean collect;
    private boolean like;
    /**
     * Unlike ArticleRecommendBean, like and likeCount have no setters here, so after a toggle the
     * new state must be kept outside this object.
     */
    private int likeCount;

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public long getDate() {
        return date;
    }

    public long getPlayTimeLengthSeconds() {
        return playTimeLengthSeconds;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public List<ImageUrlListBean> getImageUrlList() {
        return imageUrlList;
    }

    public boolean isCollect() {
        return collect;
    }

    public boolean isLike() {
        return like;
    }

    public int getLikeCount() {
        return likeCount;
    }
}
