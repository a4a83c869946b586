/*
 * A BaseH5Fragment made by newInstance. setArguments keeps the bundle, so a recreated fragment
 * gets the same load_url.
 */
package com.pelnelix.ventures.tm_discover.web;

import android.os.Bundle;

/**
 * The discover module's plain web page; the arguments are BaseH5Fragment's (load_url).
 */
public class H5Fragment extends BaseH5Fragment {

    public static BaseH5Fragment newInstance(Bundle bundle) {
        H5Fragment fragment = new H5Fragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
