/*
 * Asks the AMap SDK for a single location fix and reports it to an ILocationListener. Each call
 * makes its own client on the application context and starts it. The client is torn down inside
 * its first callback, before success or failure is passed on.
 */
package com.lanravel.yunzhubo.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.lanravel.yunzhubo.impl.ILocationListener;

public class LocationUtil {

    /**
     * One fix through a new AMap client, which is stopped and released after its first result.
     * Error code 0 means success.
     */
    public static void getLocation(Context context, final ILocationListener listener) {
        final AMapLocationClient client = new AMapLocationClient(context.getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(true);
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                client.stopLocation();
                client.onDestroy();
                // A null result counts as failure, just as a non-zero error code does. Each
                // callback reaches exactly one listener method.
                if (location != null && location.getErrorCode() == 0) {
                    listener.onLocationSuccess(location);
                } else {
                    listener.onLocationFailed();
                }
            }
        });
        client.startLocation();
    }
}
