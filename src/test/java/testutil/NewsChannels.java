/*
 * Finds the news tab's NewsSubMainFragment inside the main activity and reads the channel titles
 * in its MagicIndicator strip. The overloads that take the activity go through of() and
 * indicator(), so the channels fragment must already be present. The overloads that take a View
 * work on any MagicIndicator.
 */
package testutil;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.ui.NewsSubMainFragment;
import com.pelnelix.ventures.tm_qing_news.ui.NewsSubMainSingleFragment;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import java.util.ArrayList;
import java.util.List;

/** The news tab's channels in the main navigation: their fragment, and the strip (a MagicIndicator) of their titles. */
public final class NewsChannels {

    private NewsChannels() {
    }

    /** The channels' fragment of the news tab, or null before it is there. */
    public static NewsSubMainFragment of(FragmentActivity main) {
        // Only top-level fragments are searched. The channels fragment is then looked up in each
        // NewsSubMainSingleFragment's child manager.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewsSubMainSingleFragment) {
                Fragment child = f.getChildFragmentManager().findFragmentById(R.id.fragment_sub_main);
                if (child instanceof NewsSubMainFragment) return (NewsSubMainFragment) child;
            }
        }
        return null;
    }

    /** The strip's title views, in order. */
    public static LinearLayout titleContainer(FragmentActivity main) {
        return titleContainer(indicator(main));
    }

    /** The strip's titles as shown (none before its navigator is set). */
    public static List<String> titles(FragmentActivity main) {
        return titles(indicator(main));
    }

    /** A MagicIndicator's title views, in order. */
    public static LinearLayout titleContainer(View indicator) {
        // The cast throws when the navigator is not a CommonNavigator, which is why titles checks
        // this first.
        return ((CommonNavigator) ((MagicIndicator) indicator).getNavigator()).getTitleContainer();
    }

    /** A MagicIndicator's titles as shown (none before its navigator is set). */
    public static List<String> titles(View indicator) {
        List<String> names = new ArrayList<>();
        if (!(((MagicIndicator) indicator).getNavigator() instanceof CommonNavigator)) return names;
        LinearLayout container = titleContainer(indicator);
        for (int i = 0; container != null && i < container.getChildCount(); i++) {
            View title = container.getChildAt(i);
            // A title may be wrapped in a ViewGroup, and then its first child is read as the text.
            if (title instanceof ViewGroup) title = ((ViewGroup) title).getChildAt(0);
            names.add(((TextView) title).getText().toString());
        }
        return names;
    }

    private static MagicIndicator indicator(FragmentActivity main) {
        // When of returns null this throws, so callers must wait until the channels fragment
        // exists.
        return of(main).getView().findViewById(R.id.magic_indicator);
    }
}
