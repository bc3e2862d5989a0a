/*
 * Wraps a single read-only token string used for an image upload.
 */
package com.lanravel.yunzhubo.bean;

/**
 * 图片上传凭证
 */
public class ImageTokenBean extends BaseBean {
    private String token;

    public String getToken() {
        return token;
    }
}
