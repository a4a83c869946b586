/*
 * The same screen as its parent, shown without the status bar.
 */
package com.quavovik.tm_own_find.view;

import android.os.Bundle;
import android.view.WindowManager;

/**
 * FindThreeFragmentActivity in full screen.
 */
public class FindThreeFragmentAutoFullActivity extends FindThreeFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The flag is added before super.onCreate, so the window is already full screen when the
        // parent sets its layout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }
}
