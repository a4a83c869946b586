/*
 * Follows the discount goods path from the main screen's 我的 tab. The tab's 优惠好货 row opens
 * FindThreeFragmentActivity, whose category titles and pager show goods cards with the price after
 * the coupon. Tapping a card opens DiscountGoodsActivity on the goods page. The UcSteps helpers
 * find views by their text (withText, row) and read text by id. setUp installs the test clock and
 * stores the config, and tearDown resets RxJavaPlugins.
 */
package com.pelnelix.ventures.usercenter;

import static com.pelnelix.ventures.usercenter.UcSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.usercenter.discount_coupon.DiscountGoodsActivity;
import com.quavovik.tm_own_find.view.FindThreeFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.plugins.RxJavaPlugins;
import testutil.MainStart;
import testutil.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class DiscountGoodsTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        useTestClock();
        MainStart.storeConfig(app);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void aCategoryCardShowsThePriceAfterTheCouponAndOpensTheGoods() {
        BottomNavigationActivity main = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        Fragment tab = openTab(main, "我的");
        ServerRule.waitFor(() -> {
            // Idling inside the poll runs queued main-looper work between checks, until the tab's
            // view shows the 优惠好货 row.
            idle();
            return tab.getView() != null && withText(tab.getView(), "优惠好货") != null;
        });
        tap(row(tab.getView(), "优惠好货"));
        // peek leaves the started intent queued, so the getNextStartedActivity call below can
        // still take it.
        ServerRule.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(FindThreeFragmentActivity.class.getName(), intent.getComponent().getClassName());
        FindThreeFragmentActivity home = open(FindThreeFragmentActivity.class, intent);

        RecyclerView titles = home.findViewById(R.id.discount_title_rv);
        // The served data has three categories.
        ServerRule.waitFor(() -> titles.getAdapter().getItemCount() == 3);
        ViewPager pager = home.findViewById(R.id.discount_pager);
        // the hot goods first: 29.90 less a 5 yuan coupon
        ServerRule.waitFor(() -> withText(pager, "智能手环") != null);
        View card = row(pager, "智能手环");
        // 29.90 less the 5 yuan coupon gives 24.90, shown without a currency sign; the normal
        // price keeps its ￥.
        assertEquals("24.90", text(card, R.id.discount_price));
        assertEquals("￥29.90", text(card, R.id.discount_normal_tv));
        assertEquals("5元", text(card, R.id.discount_value_tv));
        // The first tag is hidden on one card and shows 包邮 on another, so it depends on each
        // card's data.
        assertEquals(View.GONE, card.findViewById(R.id.discount_card_tag_1).getVisibility());
        assertEquals("包邮", text(row(pager, "保温杯"), R.id.discount_card_tag_1));

        // another category's tab
        tap(row(titles, "数码"));
        // 数码 is the third title, so tapping it moves the pager to item 2.
        assertEquals(2, pager.getCurrentItem());
        ServerRule.waitFor(() -> withText(pager, "充电宝") != null);
        View charger = row(pager, "充电宝");
        // The 充电宝 card shows its price after the coupon, 64.90.
        assertEquals("64.90", text(charger, R.id.discount_price));
        tap(charger);
        Intent goods = shadowOf(home).getNextStartedActivity();
        assertEquals(DiscountGoodsActivity.class.getName(), goods.getComponent().getClassName());
        DiscountGoodsActivity page = open(DiscountGoodsActivity.class, goods);
        WebView web = ((com.pelnelix.ventures.base.TMWebFragment) page.getSupportFragmentManager().findFragmentById(R.id.fragment_web)).getWebView();
        // The goods page loads the server's h5 home page with sku=108, built on the fake server's
        // base URL.
        assertEquals(server.server.baseUrl() + "/files/h5/home.html?sku=108", shadowOf(web).getLastLoadedUrl());
    }
}
