/*
 * Test helpers that bring the app to its main navigation. storeConfig fetches the config through
 * TMAppAjaxModelImpl, waits for the answer on the main looper, and writes it to a file, to
 * preferences and to the colour and name settings. openTab and clickTab build
 * BottomNavigationActivity and click a tab by its title, and storeConfig has to have run before
 * them.
 */
package testutil;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.dmdrojtnoy.server.impl.TMAppAjaxModelImpl;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.tools.TMAndroid;

import org.robolectric.Robolectric;

import java.io.FileOutputStream;

/**
 * The part of Splash's start that the signature check withholds here: fetch the config through
 * the app's TMAppAjaxModelImpl and store it where Splash's initConfig stores it (files/config.json,
 * CONFIG_CACHE, theme colour, title text colour, status bar colour, app name).
 */
public final class MainStart {

    private MainStart() {
    }

    /** Opens the main navigation (the config stored first) and taps the tab of that title. */
    public static BottomNavigationActivity openTab(String title) {
        BottomNavigationActivity main = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        clickTab(main, title);
        return main;
    }

    /** Taps the main navigation's tab of that title. */
    public static void clickTab(BottomNavigationActivity main, String title) {
        // Every child of the tab bar is cast to TextView, and every tab whose text matches is
        // clicked. When no title matches, nothing happens.
        ViewGroup tabs = main.findViewById(com.pelnelix.ventures.dmdrojtnoy.R.id.main_tab_bar);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (title.contentEquals(((TextView) tabs.getChildAt(i)).getText())) tabs.getChildAt(i).performClick();
        }
    }

    public static void storeConfig(Context context) {
        // A one-element array lets the anonymous callback hand back its answer. null means no
        // answer yet, which is what waitFor polls on.
        final String[] answer = new String[1];
        JsonObject request = new JsonObject();
        request.addProperty("file_name", TMSharedPUtil.getTMBaseConfig(context).getConfigFile());
        TMAppAjaxModelImpl.getInstance(context).getConfig(request.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                answer[0] = response;
            }

            @Override
            public void onError(Object tag, Throwable e) {
                // An error ends the wait with an empty answer instead of letting it time out.
                answer[0] = "";
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
            }
        });
        ServerRule.waitFor(() -> answer[0] != null);
        String result = answer[0];
        try (FileOutputStream out = context.openFileOutput("config.json", Context.MODE_PRIVATE)) {
            out.write(result.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        context.getSharedPreferences("CONFIG_CACHE", Context.MODE_PRIVATE).edit()
                .putString(TMAndroid.getVersionName(context), result).commit();
        JsonObject json = JsonParser.parseString(result).getAsJsonObject();
        JsonObject config = json.getAsJsonObject("config");
        // The stored colours get a # prefix, so a value of ff6600 is saved as #ff6600.
        if (config.has("themeColor")) TMSharedPUtil.saveTMThemeColor(context, "#" + config.get("themeColor").getAsString());
        if (config.has("navBarTextColor")) TMSharedPUtil.saveTMTitleTextColor(context, "#" + config.get("navBarTextColor").getAsString());
        if (config.has("topStateType")) {
            // topStateType 2 selects black status-bar text, and any other value selects white.
            TMSharedPUtil.saveTMStatusBarTextColor(context, config.get("topStateType").getAsInt() == 2 ? "#000000" : "#ffffff");
        }
        if (json.has("APP_NAME")) {
            context.getSharedPreferences("app_name", Context.MODE_PRIVATE).edit()
                    .putString("app_name", json.get("APP_NAME").getAsString()).commit();
        }
    }
}
