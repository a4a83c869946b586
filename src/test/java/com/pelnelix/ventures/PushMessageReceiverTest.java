/*
 * Sends a JPush custom-message broadcast to the app's own package and checks that the push
 * receiver logged it with the message id and text. The broadcast is queued on the main looper, so
 * the test idles the looper before it reads Robolectric's captured logs.
 */
package com.pelnelix.ventures;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {

    @Test
    public void aCustomMessageReachesTheReceiver() {
        Context app = RuntimeEnvironment.getApplication();
        // Setting both the package and a category equal to the package name addresses the intent
        // the way the push SDK delivers messages to this app.
        Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .setPackage(app.getPackageName())
                .addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MSG_ID, "m-20")
                .putExtra(JPushInterface.EXTRA_TITLE, "直播提醒")
                .putExtra(JPushInterface.EXTRA_MESSAGE, "今晚八点直播");
        app.sendBroadcast(push);
        // sendBroadcast only queues delivery; idling the main looper runs the receiver's onReceive
        // before the logs are read.
        shadowOf(Looper.getMainLooper()).idle();

        boolean received = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PushMessageReceiver")) {
            // The OR over every entry passes if any one log line under the tag has the receiver's
            // prefix and both fields, whatever else was logged.
            received |= item.msg.startsWith("JIGUANG [TMPushReceiver] onReceive - ")
                    && item.msg.contains("messageId='m-20'") && item.msg.contains("message='今晚八点直播'");
        }
        assertTrue(received);
    }
}
