/*
 * Starts the module by handing the given context to TmDevkit.init. Nothing else happens here.
 */
package com.ixnevex.matrixnum.utils;

import android.content.Context;

import com.pelnelix.ventures.devkit.TmDevkit;

/** The module's start: the devkit it relies on keeps the application context. */
public class MatrixnumUtis {

    public static void initModule(Context context) {
        TmDevkit.init(context);
    }
}
