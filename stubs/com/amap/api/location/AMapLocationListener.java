/* Stand-in for AMap's AMapLocationListener (not served at a usable version). */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
