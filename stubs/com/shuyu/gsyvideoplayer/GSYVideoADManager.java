package com.shuyu.gsyvideoplayer;

/**
 * Stand-in for GSYVideoPlayer's advert player manager (not served): no advert player plays here.
 */
public class GSYVideoADManager {
    public static void releaseAllVideos() {
    }
}
