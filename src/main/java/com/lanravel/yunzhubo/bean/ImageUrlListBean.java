/*
 * Wraps one image path; CourseMessageBean holds a list of these.
 */
package com.lanravel.yunzhubo.bean;

/**
 * 图片
 */
public class ImageUrlListBean extends BaseBean {
    private String path;

    public String getPath() {
        return path;
    }
}
