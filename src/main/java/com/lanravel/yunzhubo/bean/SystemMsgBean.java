/*
 * A system message made of its date and text, both read-only.
 */
package com.lanravel.yunzhubo.bean;

/**
 * 系统消息
 */
public class SystemMsgBean extends BaseBean {
    private long date;
    private String content;

    public long getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }
}
