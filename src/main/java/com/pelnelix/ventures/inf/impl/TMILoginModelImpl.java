/*
 * Gives the pre-sign-in login model by returning TMUserAjaxModelImpl.getInstanceTemp, which
 * therefore is a TMILoginModel.
 */
package com.pelnelix.ventures.inf.impl;

import android.content.Context;

import com.pelnelix.ventures.inf.TMILoginModel;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;

/**
 * The requests made before sign-in, as the user centre's model makes them.
 */
public class TMILoginModelImpl {

    public static TMILoginModel getInstanceTemp(Context context) {
        return TMUserAjaxModelImpl.getInstanceTemp(context);
    }
}
