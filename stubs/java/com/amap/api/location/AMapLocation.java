// Stands in for AMap's (高德) location SDK AMapLocation: one fix, or the error code that stopped it (0 = success).
package com.amap.api.location;

public class AMapLocation {

    private final int errorCode;
    private final String province;
    private final String city;

    AMapLocation(int errorCode, String province, String city) {
        this.errorCode = errorCode;
        this.province = province;
        this.city = city;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
