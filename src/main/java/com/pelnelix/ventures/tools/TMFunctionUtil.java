/*
 * Starts the SMS-code flow by opening DialogSendMSg for the mobile and passing the MsgCallBack on
 * to it. Nothing in this class calls the callback itself.
 */
package com.pelnelix.ventures.tools;

import android.content.Context;

import com.pelnelix.ventures.widget.DialogSendMSg;

/**
 * Shared user actions.
 */
public class TMFunctionUtil {

    public interface MsgCallBack {
        void onSuccess();

        void onError(String msg);

        void onCancel();
    }

    /** Sends an SMS code to the mobile after the person types the captcha (DialogSendMSg). */
    public static void sendMessage(Context context, String mobile, MsgCallBack callBack) {
        new DialogSendMSg(context, mobile, callBack).show();
    }
}
