/* Stand-in for GSYVideoPlayer's GSYVideoShotListener (see GSYVideoManager): receives a shot of the player. */
package com.shuyu.gsyvideoplayer.listener;

import android.graphics.Bitmap;

public interface GSYVideoShotListener {
    void getBitmap(Bitmap bitmap);
}
