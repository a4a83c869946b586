/*
 * Payment helpers for web pages: showPayDialog asks how to pay and passes the choice to a
 * PayTypeSelect, and gotoPay answers through PayResult.
 */
package com.pelnelix.ventures.bean.utils;

import android.app.Activity;
import android.app.AlertDialog;

import com.pelnelix.ventures.dmdrojtnoy.R;

import java.util.Locale;

/**
 * Payments a web page asks for: the choice of how to pay, and the payment itself. No payment
 * service is reachable here, so every payment answers failed: nothing is paid.
 */
public class TMPayUtil {

    public static final int PAY_TYPE_WECHAT = 1;
    public static final int PAY_TYPE_ALIPAY = 2;

    public interface PayTypeSelect {
        /** The chosen way to pay, or a negative number when the user cancels. */
        void selectPayType(int type);
    }

    public interface PayResult {
        void paySuccess();

        void payFailed();

        void payCancel();
    }

    public static void showPayDialog(Activity activity, float cost, PayTypeSelect select) {
        String[] types = activity.getResources().getStringArray(R.array.pay_types);
        // The title shows the cost with two decimals, so 12.5 gives 12.50. Item 0 maps to
        // PAY_TYPE_WECHAT, any other item to PAY_TYPE_ALIPAY, and cancelling the dialog reports
        // -1.
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.pay_title, String.format(Locale.CHINA, "%.2f", cost)))
                .setItems(types, (dialog, which) -> select.selectPayType(which == 0 ? PAY_TYPE_WECHAT : PAY_TYPE_ALIPAY))
                .setOnCancelListener(dialog -> select.selectPayType(-1))
                .show();
    }

    /** Answers unpaid: there is no payment service to take the order. */
    public static void gotoPay(Activity activity, int type, String content, PayResult result) {
        // Answers at once, on the caller's thread, before returning; type and content are never
        // read.
        result.payFailed();
    }
}
