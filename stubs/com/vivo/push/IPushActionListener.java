package com.vivo.push;

/**
 * Stand-in for vivo's push SDK (see PushClient): the answer to turning push on or off, 0 success.
 */
public interface IPushActionListener {
    void onStateChanged(int state);
}
