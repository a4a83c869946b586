/*
 * A single callback that carries no details, so the implementer decides how to recover.
 */
package com.ixnevex.tvlive2.view.callback;

/**
 * Told when the TV player fails to play its address.
 */
public interface TvPlayerStateListener {
    void onError();
}
