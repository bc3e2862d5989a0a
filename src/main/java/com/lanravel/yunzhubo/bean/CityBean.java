/*
 * A province or city as an id and name pair; unlike most beans here it has setters, so code can
 * build or edit entries.
 */
package com.lanravel.yunzhubo.bean;

/**
 * 省、市（也用作文章标签）
 */
public class CityBean extends BaseBean {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
