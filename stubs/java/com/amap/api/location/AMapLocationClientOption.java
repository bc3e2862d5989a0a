// Stands in for AMap's location SDK AMapLocationClientOption.
package com.amap.api.location;

public class AMapLocationClientOption {

    /**
     * Nothing in this stub reads the flag; in AMap's SDK true makes the client stop after its
     * first fix.
     */
    private boolean onceLocation;

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }
}
