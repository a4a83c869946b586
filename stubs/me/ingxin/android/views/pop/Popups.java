/* Stand-in for the ingxin views kit's Popups (the maker's kit, not served): makes a Popup. */
package me.ingxin.android.views.pop;

import android.content.Context;

public class Popups {

    public static Popup popup(Context context) {
        return new Popup(context);
    }
}
