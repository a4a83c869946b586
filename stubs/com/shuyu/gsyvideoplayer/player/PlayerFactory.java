package com.shuyu.gsyvideoplayer.player;

/**
 * Stand-in for GSYVideoPlayer's choice of playing engine (not served); the stand-in player has
 * one way of playing, so the choice is only kept.
 */
public class PlayerFactory {
    private static Class<?> playManager;

    public static void setPlayManager(Class<?> manager) {
        playManager = manager;
    }
}
