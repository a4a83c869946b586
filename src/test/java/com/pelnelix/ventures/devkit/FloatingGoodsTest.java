/*
 * Tests the floating goods card end to end: the card's buy label is fetched from a NewsServer
 * started for this test, the price is shown with a currency sign, and pressing buy starts
 * H5Activity, which loads the goods link in an X5 WebView. The server is started first and
 * BASE_URL pointed at it so the card's config request reaches it; the finally block stops the
 * server even when an assertion fails.
 */
package com.pelnelix.ventures.devkit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.view.goods.FloatingGoods;
import com.pelnelix.ventures.devkit.web.H5Activity;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import newsserver.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class FloatingGoodsTest {

    @Test
    public void buyOpensTheGoodsPage() throws Exception {
        NewsServer server = new NewsServer();
        server.start(0);
        TMServerConfig.BASE_URL = server.baseUrl();
        try {
            Activity activity = Robolectric.setupActivity(Activity.class);
            FloatingGoods goods = new FloatingGoods(activity);
            activity.setContentView(goods);
            // Only the name, price and link are used by the checks that follow; the third argument
            // is left empty.
            goods.setGoods("龙井茶", "9.90", "", "http://h5.example/goods/1.html");

            TextView buy = goods.findViewById(R.id.buy_now);
            // the button's label comes from the server's app config (ad_custom_txt)
            for (int i = 0; i < 250 && !"马上抢".contentEquals(buy.getText()); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("马上抢", buy.getText().toString());
            // The card prefixes the price string "9.90" with "￥".
            assertEquals("￥9.90", ((TextView) goods.findViewById(R.id.new_price)).getText().toString());

            buy.performClick();
            // Robolectric records the intent passed to startActivity instead of launching it; the
            // link travels in the "url" extra.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(H5Activity.class.getName(), started.getComponent().getClassName());
            assertEquals("http://h5.example/goods/1.html", started.getStringExtra("url"));

            // the page opens in X5's WebView (the system WebView inside it, as no X5 core is installed here)
            H5Activity page = Robolectric.buildActivity(H5Activity.class, started).setup().get();
            android.view.ViewGroup container = page.findViewById(R.id.dk_web_container);
            // The container's first child is the X5 WebView; getView() returns the system WebView
            // it wraps, whose shadow records the loaded URL.
            WebView x5 = (WebView) container.getChildAt(0);
            assertEquals("http://h5.example/goods/1.html", shadowOf((android.webkit.WebView) x5.getView()).getLastLoadedUrl());
        } finally {
            server.stop();
        }
    }
}
