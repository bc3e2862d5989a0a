/*
 * Read-only summary of a collected course, used inside CollectListBean: its id, title, author and
 * logo url.
 */
package com.lanravel.yunzhubo.bean;

/**
 * 收藏的课程
 */
public class CoursewareInfoBean extends BaseBean {
    private int id;
    private String title;
    private String author;
    private String logoUrl;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getLogoUrl() {
        return logoUrl;
    }
}
