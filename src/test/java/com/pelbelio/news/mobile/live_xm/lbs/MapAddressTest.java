/*
 * Tests the map address picker under Robolectric: a granted location permission and a last-known
 * GPS fix set the starting point, a synthetic horizontal drag moves the map, and the picked
 * address and coordinates come back as the activity result. A second case opens the picker with
 * neither a grant nor a fix and expects failure toasts and no result. The ServerRule field runs
 * around every test, and the @Before step stores the app config before each picker opens.
 */
package com.pelbelio.news.mobile.live_xm.lbs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelbelio.news.mobile.live_xm.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import testutil.MainStart;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h700dp-mdpi")
public class MapAddressTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        // JUnit runs the rule's setup before this method, so the config is stored after the server
        // is up and before any activity is built.
        MainStart.storeConfig(app);
    }

    /** The page a web page opens by class name (TMController's openNativeInterface). */
    private MapAddressActivity open() {
        // setup() drives the activity through create, start, resume and visible, so its views
        // exist and its location lookup has started when this returns.
        return Robolectric.buildActivity(MapAddressActivity.class, new Intent(app, MapAddressActivity.class)).setup().get();
    }

    @Test
    public void thePickerStartsAtTheDevicesPlaceAndADragPicksTheAddressItReturns() {
        // Without this grant and the fix below, the picker takes the failure path that the second
        // test checks.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2591);
        fix.setLongitude(120.1492);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The shadow LocationManager hands this fix to any last-known-location query for the GPS
        // provider, so the picker starts at 30.2591, 120.1492.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        MapAddressActivity picker = open();
        TextView address = picker.findViewById(R.id.location_tv);
        // The label is filled asynchronously, so the test polls for the address of the starting
        // fix before dragging.
        ServerRule.waitFor(() -> "浙江省杭州市西湖区北山街断桥".contentEquals(address.getText()));

        // dragging the map 1.4 km to the west brings the east of the lake under the pin
        View map = picker.findViewById(R.id.mapview);
        // At latitude 30.2591 the cosine is about 0.864, so this gives 156543.03 × 0.864 / 32768 ≈
        // 4.13 metres per pixel, and dx ≈ 1400 / 4.13 ≈ 339 pixels.
        double metresPerPixel = 156543.03 * Math.cos(Math.toRadians(30.2591)) / Math.pow(2, 15);
        float dx = (float) (1400 / metresPerPixel);
        long t = SystemClock.uptimeMillis();
        // The finger starts at x = 390, near the right edge of the 400-pixel screen, and ends near
        // x = 51, so the whole drag stays on the map; y stays 300, so latitude should not change.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 390, 300, 0));
        // All events share down time t, and two MOVE steps (halfway, then the full dx) make one
        // continuous gesture ending in UP.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 390 - dx / 2, 300, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_MOVE, 390 - dx, 300, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 390 - dx, 300, 0));
        ServerRule.waitFor(() -> "浙江省杭州市上城区湖滨路".contentEquals(address.getText()));

        picker.findViewById(R.id.ensure).performClick();
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("浙江省杭州市上城区湖滨路", result.getStringExtra("addr"));
        // The drag is purely horizontal, so latitude must match the fix within 0.0001 degrees,
        // about 11 metres.
        assertEquals(30.2591, result.getDoubleExtra("lat", 0), 0.0001);
        // 1400 m over 111320 × 0.864 ≈ 96160 m per degree of longitude is about 0.0146 degrees
        // east, so about 120.1638 is expected, within 0.0005 degrees, roughly 48 metres.
        assertEquals(120.1492 + 1400 / (111320.0 * Math.cos(Math.toRadians(30.2591))), result.getDoubleExtra("lng", 0), 0.0005);
    }

    @Test
    public void withoutAFixThePickerSaysSoAndReturnsNothing() {
        // No permission is granted and no fix is set, so the picker cannot find a starting place.
        MapAddressActivity picker = open();
        ServerRule.waitFor(() -> "获取位置信息失败".equals(ShadowToast.getTextOfLatestToast()));
        picker.findViewById(R.id.ensure).performClick();
        // Confirming with no picked place gives a second toast instead of a result, and the result
        // code stays at RESULT_CANCELED, the default for an activity that never set one.
        assertEquals("获取位置失败，拖动地图试试", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }
}
