/*
 * Callback for an AMap location lookup: success passes the AMapLocation, failure passes nothing.
 */
package com.lanravel.yunzhubo.impl;

import com.amap.api.location.AMapLocation;

/**
 * GePS定位地址回调
 */

public interface ILocationListener {
    void onLocationSuccess(AMapLocation aMapLocation);

    void onLocationFailed();
}
