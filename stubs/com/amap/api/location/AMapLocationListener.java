package com.amap.api.location;

/**
 * Stand-in for AMap's location listener (the AMap location SDK isn't served): gets each fix.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
