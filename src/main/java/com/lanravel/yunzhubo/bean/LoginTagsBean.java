/*
 * One user tag holding just a name, with a setter so the tag can be edited.
 */
package com.lanravel.yunzhubo.bean;

/**
 * 用户标签
 */
public class LoginTagsBean extends BaseBean {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
