/*
 * Receives JPush callbacks, and every override here only logs the event. Custom messages, arrived
 * and opened notifications, and notification-settings checks are passed to the base receiver
 * first, while dismiss, register, connection and command callbacks are logged without calling the
 * base class. A private helper scans the running tasks for one that belongs to this package.
 */
package com.pelnelix.ventures;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.List;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

public class PushMessageReceiver extends JPushMessageReceiver {

    private static final String TAG = "PushMessageReceiver";

    private static final String KEY_TITLE = "n_title";
    private static final String KEY_MSGID = "msg_id";
    private static final String KEY_CONTENT = "n_content";
    private static final String KEY_EXTRAS = "n_extras";
    private static final String KEY_WHICH_PUSH_SDK = "rom_type";

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        // Calls the base implementation before logging; the explicit toString() means a null
        // message throws here instead of being logged.
        super.onMessage(context, customMessage);
        Log.d(TAG, "JIGUANG [TMPushReceiver] onReceive - " + customMessage.toString());
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context,notificationMessage);
        Log.d(TAG, "JIGUANG [TMPushReceiver] onNotifyMessageArrived - " + notificationMessage.toString());
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context,notificationMessage);
        // Unlike the two callbacks above, the message is concatenated directly, so a null message
        // logs as the text null instead of throwing.
        Log.d(TAG, "[onNotifyMessageOpened] " + notificationMessage);
    }

    /**
     * 获取当前应用处于前台或者后台
     */
    private boolean getCurrentTask(Context context){
        // Returns true as soon as any running task has a base or top activity with this app's
        // package name, and false if none matches or the list is empty; Integer.MAX_VALUE asks for
        // every task the system will report.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> appTask = activityManager.getRunningTasks(Integer.MAX_VALUE);
        for(ActivityManager.RunningTaskInfo runningTaskInfo:appTask){
            if(runningTaskInfo.baseActivity.getPackageName().equals(context.getPackageName()) ||
                    runningTaskInfo.topActivity.getPackageName().equals(context.getPackageName())){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        // This callback and the three below log at error level and do not call the base
        // implementation.
        Log.e(TAG, "[onNotifyMessageDismiss] "+ message);
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        Log.e(TAG, "[onRegister] " + registrationId);
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        Log.e(TAG, "[onConnected] " + isConnected);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.e(TAG, "[onCommandResult] " + cmdMessage);
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        // Passes the check to the base class, then logs whether notifications are on and the
        // source value the SDK reported.
        super.onNotificationSettingsCheck(context, isOn, source);
        Log.e(TAG, "[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);
    }
}
