package com.cjt2325.cameralibrary.listener;

/** Stand-in for the cjt2325 camera view's button callback (camera library, not served). */
public interface ClickListener {
    void onClick();
}
