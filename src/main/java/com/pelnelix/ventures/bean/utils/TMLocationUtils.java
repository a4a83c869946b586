/*
 * Blocks the calling thread for one AMap location result. A once-only client reports to a listener
 * that stores the result and releases a latch, and the caller waits up to WAIT_SECONDS. The client
 * is then destroyed, and the result is turned into a TMLocationInfo.
 */
package com.pelnelix.ventures.bean.utils;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.pelnelix.ventures.bean.TMLocationInfo;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The device's location, one AMap fix with its province, city and district. It waits for the fix, which
 * arrives on the main thread: call it off the main thread. Without a fix the info holds the
 * error code and no location.
 */
public class TMLocationUtils {

    private static final long WAIT_SECONDS = 15;

    public static TMLocationInfo getLocation(Context context) {
        TMLocationInfo info = new TMLocationInfo();
        // A one-slot array, so the listener lambda can hand the result back to this method.
        final AMapLocation[] fix = new AMapLocation[1];
        final CountDownLatch done = new CountDownLatch(1);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(true);
        AMapLocationClient client = new AMapLocationClient(context);
        client.setLocationOption(option);
        client.setLocationListener(location -> {
            fix[0] = location;
            done.countDown();
        });
        client.startLocation();
        try {
            // A timeout is not treated as an error here: fix[0] stays null and is handled below.
            done.await(WAIT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // The interrupt flag is restored, and the method goes on with whatever result it has.
            Thread.currentThread().interrupt();
        }
        // The client is destroyed on every path, whether a result arrived or not.
        client.onDestroy();
        if (fix[0] == null) {
            // No answer within the wait is reported with AMap's connection-failure code and no
            // location.
            info.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_CONNECTION);
            return info;
        }
        // Code 12 and not-enough-satellites give the error code alone; any other result is kept as
        // the place.
        if (fix[0].getErrorCode() == 12 || fix[0].getErrorCode() == AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES) {
            info.setErrorCode(fix[0].getErrorCode());
            return info;
        }
        // a fix whose city couldn't be looked up still gives the place
        info.setLocation(fix[0]);
        info.getAddressComponent().setProvince(fix[0].getProvince());
        info.getAddressComponent().setCity(fix[0].getCity());
        info.getAddressComponent().setDistrict(fix[0].getDistrict());
        return info;
    }
}
