/*
 * Robolectric tests that drive the violation-result screen against the test server rule and check
 * what it shows and what it stores. One test takes the full path: the main navigation's service
 * grid, then the find screen's form, then the result screen. It checks the plate, the list, the
 * totals and the car list written to shared preferences. The other test starts the result screen
 * directly with a car and checks the message shown when there are no records or the query is
 * refused. Each test stores the app config first so the screens read the server's settings.
 */
package com.pelnelix.ventures.violation.inquiry;

import static com.pelnelix.ventures.dmdrojtnoy.Screen.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.violation.inquiry.bean.CarBean;
import com.pelnelix.ventures.violation.inquiry.utils.TMVISharePUtil;
import com.pelnelix.ventures.violation.inquiry.view.ViolationResultActivity;
import com.quavovik.tm_own_find.view.FindThreeFragmentActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.MainStart;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class ViolationResultActivityTest {

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Application context used to build intents and to read and write the stored car list.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final Gson gson = new Gson();

    @Before
    public void start() {
        MainStart.storeConfig(app);
    }

    /**
     * Passes the car under the "carInfo" extra, runs the activity through create, start and
     * resume, then polls until popLoader is GONE. The test takes a hidden loader as the sign that
     * the server's answer has been handled.
     */
    private ViolationResultActivity query(CarBean car) {
        Intent intent = new Intent(app, ViolationResultActivity.class).putExtra("carInfo", car);
        ViolationResultActivity screen = Robolectric.buildActivity(ViolationResultActivity.class, intent).setup().get();
        ServerRule.waitFor(() -> screen.findViewById(R.id.popLoader).getVisibility() == View.GONE);
        return screen;
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(ViolationResultActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theServicesInquiryKeepsTheTypedCarAndShowsItsViolationsAndTotals() {
        // A different car is stored first, so the saved list already holds one entry. The typed
        // car is then expected to be appended after it, giving a size of 2.
        CarBean other = new CarBean("浙B66888", "宁波", "LFV3A23C8K3012345", "765432");
        TMVISharePUtil.saveTMCars(app, gson.toJson(new CarBean[]{other}));
        // the 服务 tab's 违章查询 service
        BottomNavigationActivity main = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        withText(main.findViewById(R.id.main_tab_bar), "服务").performClick();
        // The grid fills only after the server config arrives, so the test polls until the service
        // cell exists before clicking its parent.
        ServerRule.waitFor(() -> withText(main.findViewById(R.id.pager_grid), "违章查询") != null);
        ((View) withText(main.findViewById(R.id.pager_grid), "违章查询").getParent()).performClick();
        // Robolectric does not launch started activities, so the intent the main screen started is
        // taken and built by hand.
        FindThreeFragmentActivity find = Robolectric.buildActivity(FindThreeFragmentActivity.class,
                shadowOf((Application) app).getNextStartedActivity()).setup().get();
        ((EditText) find.findViewById(R.id.car_number_et)).setText("浙a12345");
        ((EditText) find.findViewById(R.id.car_city_et)).setText("杭州");
        ((EditText) find.findViewById(R.id.car_code_et)).setText("LSVAU2180N2183456");
        ((EditText) find.findViewById(R.id.car_engine_et)).setText("123456");
        find.findViewById(R.id.query_btn).performClick();
        // Query carries the typed fields in the intent the find screen starts, which is then built
        // the same way as in the query helper.
        Intent opened = shadowOf(find).getNextStartedActivity();
        ViolationResultActivity screen = Robolectric.buildActivity(ViolationResultActivity.class, opened).setup().get();
        ServerRule.waitFor(() -> screen.findViewById(R.id.popLoader).getVisibility() == View.GONE);

        // Typed lowercase "浙a12345" is shown uppercased on screen. The stored entry below keeps
        // the text exactly as typed.
        assertEquals("浙A12345", text(screen, R.id.query_chepai));
        // Three records are listed, but the counter below shows 2, so the list also holds records
        // the count leaves out.
        assertEquals(3, ((ListView) screen.findViewById(R.id.result_list)).getAdapter().getCount());
        // the two violations not yet dealt with
        assertEquals("2", text(screen, R.id.count_tv));
        // Fine and points totals are the sums the test server's data gives for this car.
        assertEquals("350", text(screen, R.id.money_tv));
        assertEquals("6", text(screen, R.id.score_tv));
        JsonArray cars = gson.fromJson(TMVISharePUtil.getTMCars(app), JsonArray.class);
        assertEquals(2, cars.size());
        // Index 1, because the car stored before the query stays at index 0.
        JsonObject saved = cars.get(1).getAsJsonObject();
        assertEquals("浙a12345", saved.get("carNumber").getAsString());
        assertEquals("350", saved.get("totalFine").getAsString());
        assertEquals("6", saved.get("totalPoints").getAsString());
        assertEquals("2", saved.get("untreated").getAsString());
    }

    @Test
    public void aCleanCarOrARefusedQueryShowsWhy() {
        // Test server has no records for this car, so the empty view is made visible with its
        // congratulation text.
        ViolationResultActivity clean = query(new CarBean("浙B66888", "宁波", "LFV3A23C8K3012345", "765432"));
        assertEquals(View.VISIBLE, clean.findViewById(R.id.result_null).getVisibility());
        assertEquals("恭喜，暂无违章记录", text(clean, R.id.result_null));

        // Same car as the first test but with engine number "000000". The server's refusal message
        // replaces the empty text and the list stays empty.
        ViolationResultActivity refused = query(new CarBean("浙A12345", "杭州", "LSVAU2180N2183456", "000000"));
        assertEquals("发动机号与车牌不符", text(refused, R.id.result_null));
        assertEquals(0, ((ListView) refused.findViewById(R.id.result_list)).getAdapter().getCount());
    }
}
