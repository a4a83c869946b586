/*
 * Which clickActivityPopup overload runs is chosen by the compile-time type of the second
 * argument. Every method receives the dialog, so the implementer decides whether to dismiss it.
 */
package com.pelnelix.ventures.activity.popup.inf;

import androidx.fragment.app.DialogFragment;

import com.pelnelix.ventures.activity.popup.bean.ActivityPopupBean;
import com.pelnelix.ventures.activity.popup.bean.ActivityPopupGeneric;

/**
 * What a pop-up's poster and close button do.
 */
public interface ActivityPopupClickListener {

    void clickActivityPopup(DialogFragment dialog, ActivityPopupBean bean);

    void clickActivityPopup(DialogFragment dialog, ActivityPopupGeneric generic);

    void clickClose(DialogFragment dialog);
}
