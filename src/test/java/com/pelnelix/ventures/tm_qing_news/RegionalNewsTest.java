/*
 * Checks the regional news channel under Robolectric against ServerRule's served data. Setup opens
 * the 新闻 tab, polls for the NewsSubMainFragment, then taps the fifth channel title to show its
 * LocationTrackFragment. The main test reads the fallback district's list and walks
 * SwitchCityActivity level by level. It then hands that activity's result back to the main
 * activity, so the regional list reloads for the chosen district. A second test builds the
 * switcher on its own and filters it by typed name.
 */
package com.pelnelix.ventures.tm_qing_news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.ui.LocationTrackFragment;
import com.pelnelix.ventures.tm_qing_news.ui.NewsSubMainFragment;
import com.pelnelix.ventures.tm_qing_news.ui.NewsSubMainSingleFragment;
import com.pelnelix.ventures.tm_qing_news.ui.SwitchCityActivity;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import me.drakeet.multitype.MultiTypeAdapter;
import testutil.MainStart;
import testutil.ServerRule;

/** The regional channel: the located (here the fallback) district's news, and switching the district. */
@RunWith(RobolectricTestRunner.class)
public class RegionalNewsTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();
    private BottomNavigationActivity main;
    /**
     * Found in setup and read by titles() and regional(); it is null only until the poll succeeds.
     */
    private NewsSubMainFragment channels;

    @Before
    public void openTheRegionalChannel() {
        MainStart.storeConfig(app);
        main = MainStart.openTab("新闻");
        ServerRule.waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof NewsSubMainSingleFragment) {
                    Fragment child = f.getChildFragmentManager().findFragmentById(R.id.fragment_sub_main);
                    if (child instanceof NewsSubMainFragment) channels = (NewsSubMainFragment) child;
                }
            }
            return channels != null;
        });
        // The title at index 4 is the regional channel; idling the looper lets the pager switch to
        // that page.
        titles().getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The CommonNavigator's title container holds one title view per channel, in channel order.
     */
    private LinearLayout titles() {
        MagicIndicator indicator = channels.getView().findViewById(R.id.magic_indicator);
        return ((CommonNavigator) indicator.getNavigator()).getTitleContainer();
    }

    /**
     * Returns the first LocationTrackFragment among the channels' child fragments, or null if none
     * is attached.
     */
    private LocationTrackFragment regional() {
        for (Fragment f : channels.getChildFragmentManager().getFragments()) {
            if (f instanceof LocationTrackFragment) return (LocationTrackFragment) f;
        }
        return null;
    }

    /**
     * Casts item 0 to Information, because this channel's list holds articles only.
     */
    private static String firstTitle(RecyclerView list) {
        return ((Information) ((MultiTypeAdapter) list.getAdapter()).getItems().get(0)).informationTitle;
    }

    @Test
    public void theDistrictsNewsShowsAndAnotherDistrictCanBeChosen() {
        RecyclerView list = regional().getView().findViewById(R.id.recyclerView);
        // no position here: the fallback district, whose name the channel's tab takes
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("武侯区新闻第1条", firstTitle(list));
        assertEquals("武侯区", ((TextView) regional().getView().findViewById(R.id.tv_city)).getText().toString());
        // The tab title's first child TextView switches to the fallback district's name.
        ServerRule.waitFor(() -> "武侯区".contentEquals(((TextView) ((ViewGroup) titles().getChildAt(4)).getChildAt(0)).getText()));

        regional().getView().findViewById(R.id.linear_city).performClick();
        // The city row starts SwitchCityActivity for a result, and asked.intent is kept to deliver
        // that result later.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SwitchCityActivity.class.getName(), asked.intent.getComponent().getClassName());
        SwitchCityActivity switcher = Robolectric.buildActivity(SwitchCityActivity.class, asked.intent).setup().get();
        RecyclerView areas = switcher.findViewById(R.id.recycler_city);
        // Each array is one level of the area list. Only its last name is tapped, after polling
        // until that row is laid out; 四川省 is listed alongside 浙江省 but is never tapped.
        for (String[] step : new String[][]{{"四川省", "浙江省"}, {"杭州市"}, {"西湖区"}}) {
            ServerRule.waitFor(() -> areaRow(areas, step[step.length - 1]) != null);
            areaRow(areas, step[step.length - 1]).performClick();
        }
        ServerRule.waitFor(switcher::isFinishing);
        // The switcher finishes with result code 10102, and its result intent carries city_code
        // 330106 for 西湖区.
        assertEquals(10102, shadowOf(switcher).getResultCode());
        Intent chosen = shadowOf(switcher).getResultIntent();
        assertEquals("330106", chosen.getStringExtra("city_code"));

        // Delivers the switcher's result to the main activity under the original request, and the
        // regional list reloads with two 西湖区 articles.
        shadowOf(main).receiveResult(asked.intent, 10102, chosen);
        ServerRule.waitFor(() -> list.getAdapter().getItemCount() == 2 && "西湖区新闻第1条".equals(firstTitle(list)));
        assertEquals("西湖区", ((TextView) regional().getView().findViewById(R.id.tv_city)).getText().toString());
    }

    @Test
    public void searchingFindsTheDistrictsByName() {
        SwitchCityActivity switcher = Robolectric.buildActivity(SwitchCityActivity.class).setup().get();
        RecyclerView areas = switcher.findViewById(R.id.recycler_city);
        // Unfiltered, the list shows two rows; typing 锦江 narrows it to the single row 锦江区.
        ServerRule.waitFor(() -> areas.getAdapter().getItemCount() == 2);
        ((EditText) switcher.findViewById(R.id.edit_city)).setText("锦江");
        ServerRule.waitFor(() -> areas.getAdapter().getItemCount() == 1 && areaRow(areas, "锦江区") != null);
    }

    /**
     * Idles the looper first so that newly bound rows are laid out. It searches only the attached
     * children, so a row scrolled out of view returns null.
     */
    private static View areaRow(RecyclerView areas, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < areas.getChildCount(); i++) {
            View row = areas.getChildAt(i).findViewById(R.id.tv_city_name);
            if (name.contentEquals(((TextView) row).getText())) return row;
        }
        return null;
    }
}
