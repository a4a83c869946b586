package com.ixnevex.fc.musicplayer.floating;

/**
 * What a floating view keeps of itself when its screen pauses, handed back (onApplyStatus) when
 * it shows on the next screen.
 */
public interface FloatingStatus {
}
