/*
 * Keeps at most one overlay window in a static field: with() starts a builder B, build() replaces
 * any earlier window, and the caller then shows it through get().show(). Size and position are
 * given as ratios of the screen's width or height and turned into pixels once, in the constructor,
 * so a later rotation does not resize the window. hide and destroy remove the view, and
 * quitFloatWindow also releases every GSY video before closing.
 */
package com.pelbelio.news.mobile.live_xm.player.floating;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

/**
 * The one floating window over the app (the mini player left playing when its page closes): built
 * with sizes and place as parts of the screen, shown in the window manager, quit to stop it.
 */
public class FloatWindow {

    /**
     * Only build sets a window here, and only destroy clears it.
     */
    private static FloatWindow sWindow;

    private final Context mContext;
    private final View mView;
    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mParams;
    /**
     * Guards addView and removeView, which fail when the view is already added or is not attached.
     */
    private boolean mShowing;

    private FloatWindow(B b) {
        mContext = b.context;
        mView = b.view;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        mParams = new WindowManager.LayoutParams();
        // From API 26, apps can no longer use TYPE_PHONE for overlays, so TYPE_APPLICATION_OVERLAY
        // is used there.
        mParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        mParams.format = PixelFormat.RGBA_8888;
        // Not focusable: keys and the input method stay with the window below, while touches on
        // the view still reach it.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Top-left gravity makes x and y offsets from the screen's top-left corner.
        mParams.gravity = Gravity.START | Gravity.TOP;
        mParams.width = size(metrics, b.widthType, b.width);
        mParams.height = size(metrics, b.heightType, b.height);
        mParams.x = size(metrics, b.xType, b.x);
        mParams.y = size(metrics, b.yType, b.y);
    }

    /** A part of the screen's width (type 0) or height (type 1). */
    private static int size(DisplayMetrics metrics, int type, float ratio) {
        // Any type other than 0 means height. Example: on a 1080 by 1920 screen, type 1 with ratio
        // 0.25 gives 480 pixels. Fractions are cut off, and a setter that was never called leaves
        // type 0 and ratio 0, which gives 0.
        return (int) ((type == 0 ? metrics.widthPixels : metrics.heightPixels) * ratio);
    }

    public static B with(Context context) {
        return new B(context);
    }

    /** The floating window, or null when there is none. */
    public static FloatWindow get() {
        return sWindow;
    }

    /** Stops what the floating window plays and closes it. */
    public static void quitFloatWindow() {
        if (sWindow == null) {
            return;
        }
        // This releases every video the GSY manager knows, not only the floating one.
        GSYVideoManager.releaseAllVideos();
        destroy();
    }

    /** Closes the floating window. */
    public static void destroy() {
        FloatWindow window = sWindow;
        // The field is cleared before hide, so a repeated call finds no window and does nothing.
        sWindow = null;
        if (window != null) {
            window.hide();
        }
    }

    public void show() {
        if (!mShowing) {
            mWindowManager.addView(mView, mParams);
            mShowing = true;
        }
    }

    public void hide() {
        if (mShowing) {
            mWindowManager.removeView(mView);
            mShowing = false;
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    public View getView() {
        return mView;
    }

    /**
     * A builder whose setters only record values; the constructor reads the view, the four types
     * and the four ratios.
     */
    public static class B {
        private final Context context;
        private View view;
        private int widthType, heightType, xType, yType;
        private float width, height, x, y;
        private int moveType;
        private boolean filter;
        private long moveDuration;
        private TimeInterpolator moveInterpolator;

        private B(Context context) {
            this.context = context;
        }

        public B setView(View view) {
            this.view = view;
            return this;
        }

        /** The width as a part (ratio) of the screen's width (type 0) or height (type 1). */
        public B setWidth(int type, float ratio) {
            widthType = type;
            width = ratio;
            return this;
        }

        public B setHeight(int type, float ratio) {
            heightType = type;
            height = ratio;
            return this;
        }

        public B setX(int type, float ratio) {
            xType = type;
            x = ratio;
            return this;
        }

        public B setY(int type, float ratio) {
            yType = type;
            y = ratio;
            return this;
        }

        public B setMoveType(int moveType) {
            this.moveType = moveType;
            return this;
        }

        /** false: shown over every page of the app. */
        public B setFilter(boolean filter) {
            this.filter = filter;
            return this;
        }

        public B setMoveStyle(long duration, TimeInterpolator interpolator) {
            moveDuration = duration;
            moveInterpolator = interpolator;
            return this;
        }

        /** Makes it the floating window (closing one there was). */
        public void build() {
            // Closes any earlier window first; the new one is not shown until show is called.
            destroy();
            sWindow = new FloatWindow(this);
        }
    }
}
