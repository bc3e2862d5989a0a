/*
 * An advertisement entry made of four read-only strings: its type, a title, an image to show and a
 * url to open.
 */
package com.lanravel.yunzhubo.bean;

/**
 * 广告，type 为 Constant.AD_*
 */
public class BannerListBean extends BaseBean {
    private String type;
    private String title;
    private String imageUrl;
    private String url;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUrl() {
        return url;
    }
}
