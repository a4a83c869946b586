/*
 * Lets a channel page ask its host to switch to the channel at an index, with or without
 * animation, or to rename the regional channel.
 */
package com.pelnelix.ventures.tm_qing_news.callback;

/**
 * 频道页通知宿主：切换到某个频道、修改地域频道的标题
 */
public interface TMNewsMainCallback {
    void scrollItem(int index, boolean needAnim);

    void refreshTitle(String name);
}
