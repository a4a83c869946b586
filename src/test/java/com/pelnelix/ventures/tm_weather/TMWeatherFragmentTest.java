/*
 * Opens TMWeatherFragment inside FindThreeFragmentActivity through the implicit ".find.normal"
 * intent, which names the fragment class in its "url" extra. Each test runs against a fake server,
 * with location and storage permissions granted and a last-known GPS fix in Hangzhou set in
 * @Before. The first test checks the located city's weather and switching to a city picked from
 * the city dialog. The second checks that refusing storage still shows the located weather, and
 * that destroying the screen stops the location client.
 */
package com.pelnelix.ventures.tm_weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.tm_weather.view.TMWeatherFragment;
import com.quavovik.tm_own_find.view.FindThreeFragmentActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testutil.MainStart;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class TMWeatherFragmentTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        MainStart.storeConfig(app);
        // Both permissions are granted up front; the second test revokes storage afterwards.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE);
        // the device stands in Hangzhou
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(120.16);
        here.setLatitude(30.27);
        here.setTime(System.currentTimeMillis());
        // Registers the fix on the shadow LocationManager as the GPS provider's last known
        // location.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /**
     * Text of the TextView with that id under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheLocatedCitysWeatherThenAPickedOne() {
        // a native entry naming the fragment, as the app opens "<package>.find.normal"
        Intent intent = new Intent(app.getPackageName() + ".find.normal")
                .putExtra("type", 1).putExtra("model_name", "天气").putExtra("url", TMWeatherFragment.class.getName());
        // setup() runs the full start-up, so the fragment's view exists; fragment 0 is the weather
        // fragment.
        FindThreeFragmentActivity screen = Robolectric.buildActivity(FindThreeFragmentActivity.class, intent).setup().get();
        View weather = screen.getSupportFragmentManager().getFragments().get(0).getView();
        // The scroll view turning visible is what the test takes as the weather having been shown.
        ServerRule.waitFor(() -> weather.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);

        assertEquals("杭州", text(weather, R.id.city_tv));
        assertEquals("18°", text(weather, R.id.degree_tv));
        assertEquals("多云", text(weather, R.id.weather_tv));
        assertNotNull(((ImageView) weather.findViewById(R.id.degree_iv)).getDrawable());
        assertEquals("良", text(weather, R.id.air_quality_tv));
        assertEquals("东北风  2级", text(weather, R.id.wind_tv));
        // Three rows in the forecast list and four items in the recycler, as the fake server's
        // data gives them.
        assertEquals(3, ((ListView) weather.findViewById(R.id.future_weather_lv)).getAdapter().getCount());
        assertEquals(4, ((RecyclerView) weather.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        weather.findViewById(R.id.city_change_btn).performClick();
        // The city dialog can appear after an asynchronous step, so the test polls for it.
        ServerRule.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ListView cities = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // the located city comes first, then the hot cities
        assertEquals("杭州市", cities.getAdapter().getItem(0));
        assertEquals("北京", cities.getAdapter().getItem(1));
        // Position 1, the first hot city (北京), is picked; after the reload the city, temperature
        // and conditions all change.
        cities.performItemClick(null, 1, 1);
        ServerRule.waitFor(() -> "北京".equals(text(weather, R.id.city_tv)));
        assertEquals("3°", text(weather, R.id.degree_tv));
        assertEquals("晴", text(weather, R.id.weather_tv));
    }

    @Test
    public void storageRefusedStillLocatesAndLeavingStopsLocating() {
        // Storage is refused while location stays granted.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(app.getPackageName() + ".find.normal")
                .putExtra("type", 1).putExtra("model_name", "天气").putExtra("url", TMWeatherFragment.class.getName());
        ActivityController<FindThreeFragmentActivity> screen = Robolectric.buildActivity(FindThreeFragmentActivity.class, intent).setup();
        TMWeatherFragment fragment = (TMWeatherFragment) screen.get().getSupportFragmentManager().getFragments().get(0);
        // Feeds the fragment a denied result directly; request code 7 is passed as it stands.
        fragment.onRequestPermissionsResult(7, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        ServerRule.waitFor(() -> fragment.getView().findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        // The located city is still shown without storage.
        assertEquals("杭州", text(fragment.getView(), R.id.city_tv));

        // Takes the screen through pause, stop and destroy, after which the fragment's location
        // client must no longer be started.
        screen.pause().stop().destroy();
        assertFalse(fragment.mlocationClient.isStarted());
    }
}
