/*
 * Holds the user's whole profile as one object: the token and phone, display fields such as
 * nickname, avatar, gender, birthday and introduction, the location as both names and ids, tags,
 * an authority text, and the bindQQ and bindWX state with their names. Almost every field has a
 * setter, so a screen can edit this object in place and keep it as the cached copy. Only token and
 * authorityInfo are read-only; changing either means replacing the whole object.
 */
package com.lanravel.yunzhubo.bean;

import java.util.List;

/**
 * 用户信息（登录、注册、个人资料的返回数据，本地缓存）
 */
public class LoginBean extends BaseBean {
    private String token;
    private String phoneNumber;
    private String nickname;
    private String headerImageUrl;
    /**
     * gender and birthday are free strings; no format is checked or enforced here.
     */
    private String gender;
    private String birthday;
    private String introduction;
    /**
     * Each location name and its id are set separately, so keeping province with provinceId and
     * city with cityId in step is left to the caller; ProCityBean carries the same four values.
     */
    private String province;
    private int provinceId;
    private String city;
    private int cityId;
    /**
     * May be null; setTags stores the given list reference, so later changes to that list also
     * show up here.
     */
    private List<LoginTagsBean> tags;
    private String authorityInfo;
    /**
     * Each binding flag has a matching name field (qqName, wxName); setting one without the other
     * leaves them out of step.
     */
    private boolean bindQQ;
    private String qqName;
    private boolean bindWX;
    private String wxName;

    public String getToken() {
        return token;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeaderImageUrl() {
        return headerImageUrl;
    }

    public void setHeaderImageUrl(String headerImageUrl) {
        this.headerImageUrl = headerImageUrl;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public List<LoginTagsBean> getTags() {
        return tags;
    }

    public void setTags(List<LoginTagsBean> tags) {
        this.tags = tags;
    }

    public String getAuthorityInfo() {
        return authorityInfo;
    }

    public boolean isBindQQ() {
        return bindQQ;
    }

    public void setBindQQ(boolean bindQQ) {
        this.bindQQ = bindQQ;
    }

    public String getQqName() {
        return qqName;
    }

    public void setQqName(String qqName) {
        this.qqName = qqName;
    }

    public boolean isBindWX() {
        return bindWX;
    }

    public void setBindWX(boolean bindWX) {
        this.bindWX = bindWX;
    }

    public String getWxName() {
        return wxName;
    }

    public void setWxName(String wxName) {
        this.wxName = wxName;
    }
}
