/*
 * Picks the freshest last-known location among the enabled providers and posts its longitude and
 * latitude as JSON through TMLoginedUserAjaxModelImpl.addLocationInfo, ignoring the outcome. It
 * returns early and sends nothing when coarse location permission is missing or no provider has a
 * location.
 */
package com.pelnelix.ventures.usercenter.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;

/**
 * Reports the device's last known place for the signed-in member (addLocationInfo), when the app
 * may read the location and the device knows one.
 */
public class UploadLocationUtil {

    public static final UploadLocationUtil INSTANCE = new UploadLocationUtil();

    public void uploadLocation(Context context) {
        // Only the coarse permission is checked, and without it the method stops before touching
        // LocationManager.
        if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            // Keeps the fix with the latest timestamp and skips providers that return null. For
            // example, fixes at times 1000 and 5000 leave the 5000 one.
            if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
        }
        if (best == null) return;
        JsonObject json = new JsonObject();
        json.addProperty("longitude", best.getLongitude());
        json.addProperty("latitude", best.getLatitude());
        // Every callback method is empty, so a failed upload is neither retried nor reported.
        TMLoginedUserAjaxModelImpl.getInstance(context).addLocationInfo(json.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
            }

            @Override
            public void onError(Object tag, Throwable e) {
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
            }
        });
    }
}
