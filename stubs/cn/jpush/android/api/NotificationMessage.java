/*
 * Only four string fields are kept here, while JPush's own NotificationMessage carries more.
 */
package cn.jpush.android.api;

/**
 * Stand-in for JPush's notification message: the notification the push showed.
 */
public class NotificationMessage {

    public String msgId;
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;

    @Override
    public String toString() {
        return "NotificationMessage{msgId='" + msgId + "', notificationTitle='" + notificationTitle
                + "', notificationContent='" + notificationContent + "', notificationExtras='" + notificationExtras + "'}";
    }
}
