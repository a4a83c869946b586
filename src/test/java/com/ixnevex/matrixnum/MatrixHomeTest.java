package com.ixnevex.matrixnum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixnevex.matrixnum.ui.MatrixFragment;
import com.ixnevex.matrixnum.ui.MediaFragment;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;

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
public class MatrixHomeTest {

    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        MainStart.storeConfig(app);
    }

    @Test
    public void theMediaTabShowsBannerRecommendedAccountsAndColumns() {
        BottomNavigationActivity main = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(com.pelnelix.ventures.dmdrojtnoy.R.id.main_tab_bar);
        tabs.getChildAt(1).performClick();
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tab1");
        assertTrue(tab instanceof MatrixFragment);
        MediaFragment home = (MediaFragment) tab.getChildFragmentManager().getFragments().get(0);
        View view = home.getView();
        RecyclerView accounts = view.findViewById(R.id.recyclerView);
        ViewPager columns = view.findViewById(R.id.viewPager);
        ServerRule.waitFor(() -> accounts.getAdapter().getItemCount() > 0 && columns.getAdapter() != null);

        assertEquals(View.VISIBLE, view.findViewById(R.id.banner_head).getVisibility());
        // the recommended accounts (seeded with recommend 1)
        assertEquals(3, accounts.getAdapter().getItemCount());
        assertEquals(2, columns.getAdapter().getCount());
    }
}
