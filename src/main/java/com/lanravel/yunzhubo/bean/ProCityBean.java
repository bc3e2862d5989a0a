/*
 * A read-only province and city, each given as an id and a name, matching the four values
 * LoginBean keeps as provinceId/province and cityId/city.
 */
package com.lanravel.yunzhubo.bean;

/**
 * 定位地址对应的省市
 */
public class ProCityBean extends BaseBean {
    private int provinceId;
    private String provinceName;
    private int cityId;
    private String cityName;

    public int getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }
}
