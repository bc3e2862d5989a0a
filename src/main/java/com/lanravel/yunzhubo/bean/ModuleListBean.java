/*
 * A read-only id and name pair; MyPlayLibraryActivity also uses these as its channel tabs.
 */
package com.lanravel.yunzhubo.bean;

/**
 * 课程分类
 */
public class ModuleListBean extends BaseBean {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
