/*
 * Only setters exist: the poster fills in the listener and the type code, and both are kept in
 * private fields with no getters here.
 */
package com.pelnelix.ventures.share.event;

import cn.sharesdk.framework.PlatformActionListener;

/**
 * Posted on the EventBus when a text or picture goes to a platform: the caller's listener and the
 * chosen type code.
 */
public class WeixinShareEvent {

    private PlatformActionListener platformActionListener;
    private int mSelectType;

    public void setPlatformActionListener(PlatformActionListener platformActionListener) {
        this.platformActionListener = platformActionListener;
    }

    public void setmSelectType(int mSelectType) {
        this.mSelectType = mSelectType;
    }
}
