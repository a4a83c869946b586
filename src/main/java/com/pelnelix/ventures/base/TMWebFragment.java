/*
 * Builds a new Cordova web view each time the view is created. It registers the fixed PLUGINS and
 * then any config_xml features, opens the bridge only to the app's page folder and the news
 * server, and loads the resolved load_url. Titles go to the hosting activity when it implements
 * OnWebTitleListener. A plugin that starts an activity is remembered so the result reaches it, and
 * the Cordova view is destroyed together with the fragment's view.
 */
package com.pelnelix.ventures.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelnelix.ventures.config.TMConstant;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.log.TMLog;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginManager;
import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

/**
 * A web page in a Cordova web view. Arguments: {@code load_url} (an absolute address, a page under
 * file:///android_asset/pages/, or a link relative to the news server), and {@code config_xml} (more
 * plugins, as config.xml features: the XML itself or an asset's name). The pages of the app and of
 * the news server may call the plugins; TMController is always there. The fragment is the plugins'
 * CordovaInterface (its own getActivity() and getContext()).
 */
public class TMWebFragment extends TMFragment implements CordovaInterface {

    /** Cordova service name and plugin class, made by reflection when a page first calls it. */
    private static final String[][] PLUGINS = {
            {"TMController", "com.pelnelix.ventures.navigation.stepcount.controller.TMController"},
    };

    /** Told the page's title, when the hosting activity wants it. */
    public interface OnWebTitleListener {
        void onWebTitle(String title);
    }

    /**
     * Null before onCreateView and after onDestroyView; getWebView and goBack check for that.
     */
    private CordovaWebView cordovaWebView;
    /**
     * The one plugin waiting for an activity result; a second request replaces the first.
     */
    private CordovaPlugin resultPlugin;

    public static Fragment newInstance(Bundle bundle) {
        TMWebFragment fragment = new TMWebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Missing arguments count as empty: load_url then resolves to about:blank, and no
        // config_xml plugins are added.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        cordovaWebView = new CordovaWebView(inflater.getContext());
        cordovaWebView.init(this);
        // A trailing slash is added if absent, so BASE_URL with or without one gives the same
        // bridge prefix.
        String base = TMServerConfig.BASE_URL.endsWith("/") ? TMServerConfig.BASE_URL : TMServerConfig.BASE_URL + "/";
        cordovaWebView.allowBridgeFor(TMConstant.TM_HTML_FOLDER, base);
        PluginManager pluginManager = cordovaWebView.getPluginManager();
        // The fixed plugins are registered before the config_xml ones.
        for (String[] plugin : PLUGINS) {
            pluginManager.addService(plugin[0], plugin[1]);
        }
        addConfigXmlPlugins(pluginManager, args.getString(TMConstant.BundleParams.CONFIG_XML));

        WebView webView = cordovaWebView.getView();
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The activity is checked on each title, so titles follow whichever activity hosts
                // the fragment at that moment.
                if (getActivity() instanceof OnWebTitleListener) {
                    ((OnWebTitleListener) getActivity()).onWebTitle(title);
                }
            }
        });
        cordovaWebView.loadUrl(resolveUrl(inflater.getContext(), args.getString(TMConstant.BundleParams.LOAD_URL)));
        return webView;
    }

    public WebView getWebView() {
        return cordovaWebView == null ? null : cordovaWebView.getView();
    }

    /** Goes back in the page's history; false when there is none. */
    public boolean goBack() {
        if (cordovaWebView != null && cordovaWebView.canGoBack()) {
            cordovaWebView.goBack();
            return true;
        }
        return false;
    }

    /**
     * An address with a scheme as it is; a page that is in the assets' pages/ folder under
     * file:///android_asset/pages/; anything else relative to the news server.
     */
    public static String resolveUrl(Context context, String url) {
        // A null or empty address loads a blank page.
        if (TextUtils.isEmpty(url)) return "about:blank";
        // Any scheme prefix, such as https:, file: or mailto:, keeps the address unchanged.
        if (url.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")) return url;
        // The leading slash is dropped, and the query and anchor are cut off only for the asset
        // check: /news/a.html?id=3 looks up pages/news/a.html and, if it exists, loads
        // TM_HTML_FOLDER plus news/a.html?id=3.
        String path = url.startsWith("/") ? url.substring(1) : url;
        if (isAsset(context, "pages/" + path.split("[?#]", 2)[0])) {
            return TMConstant.TM_HTML_FOLDER + path;
        }
        // Otherwise the path goes after BASE_URL with exactly one slash, so base x and page a.html
        // give x/a.html whether or not x ends in a slash.
        String base = TMServerConfig.BASE_URL;
        return base.endsWith("/") ? base + path : base + "/" + path;
    }

    private static boolean isAsset(Context context, String name) {
        // Presence is tested by opening the asset, and any IOException counts as absent.
        try (InputStream in = context.getAssets().open(name)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Reads config.xml features: {@code <feature name="S"><param name="android-package" value="class"/></feature>}. */
    private void addConfigXmlPlugins(PluginManager pluginManager, String configXml) {
        if (TextUtils.isEmpty(configXml)) return;
        // Text that starts with < after trimming is the XML itself; anything else names an asset,
        // read as UTF-8. A failure to open it is caught below as well.
        try (Reader reader = configXml.trim().startsWith("<") ? new StringReader(configXml)
                : new InputStreamReader(requireContext().getAssets().open(configXml), StandardCharsets.UTF_8)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(reader);
            // Holds the latest feature's name; params that come before any feature are skipped,
            // and an android-package param registers that feature under its value.
            String feature = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                if ("feature".equals(parser.getName())) {
                    feature = parser.getAttributeValue(null, "name");
                } else if ("param".equals(parser.getName()) && feature != null
                        && "android-package".equals(parser.getAttributeValue(null, "name"))) {
                    pluginManager.addService(feature, parser.getAttributeValue(null, "value"));
                }
            }
        } catch (Exception e) {
            // Read and parse errors are only logged, and services registered before the error stay
            // registered.
            TMLog.e(TAG, "config_xml not read: " + e);
        }
    }

    @Override
    public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
        // Remembered so that onActivityResult can route the answer back to this plugin.
        resultPlugin = command;
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared before delivery, so a plugin that starts another activity from its callback is
        // not wiped out.
        CordovaPlugin plugin = resultPlugin;
        resultPlugin = null;
        if (plugin != null) plugin.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        // After this, getWebView returns null and goBack returns false.
        if (cordovaWebView != null) cordovaWebView.handleDestroy();
        cordovaWebView = null;
        super.onDestroyView();
    }
}
