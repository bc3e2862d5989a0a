/*
 * A code and message pair handed to failure callbacks; it has no setters, so both values are fixed
 * at construction.
 */
package com.lanravel.yunzhubo.http;

/**
 * 请求失败信息，由错误返回体解析，或网络异常时自建
 */

public class Error {
    private int code;
    private String message;

    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
