// Stands in for AMap's location SDK AMapLocationClient (a location service this build cannot have).
// startLocation answers synchronously with the device's fix, read from the system properties amap.province
// and amap.city (error code 0), or with error 12 "no location" when neither is set. The fix never changes,
// so a started client answers once whether or not once-location is set.
package com.amap.api.location;

import android.content.Context;

public class AMapLocationClient {

    private static final int ERROR_NO_LOCATION = 12;

    private AMapLocationClientOption option;
    private AMapLocationListener listener;

    /**
     * The context is not kept; AMap's client uses it to reach the system location services.
     */
    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        String province = System.getProperty("amap.province");
        String city = System.getProperty("amap.city");
        AMapLocation location = province == null && city == null
                ? new AMapLocation(ERROR_NO_LOCATION, null, null)
                : new AMapLocation(0, province, city);
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }

    public void stopLocation() {
        // nothing keeps running between answers
    }

    public void onDestroy() {
        option = null;
        listener = null;
    }
}
