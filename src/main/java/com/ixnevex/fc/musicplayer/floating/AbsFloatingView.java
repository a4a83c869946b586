/*
 * Floats a view over an activity's content frame. attach runs the hooks in a fixed order:
 * onCreate, onCreateView, initFloatingViewLayoutParams, adding the view with those params,
 * onViewCreated, then onApplyStatus with any status saved earlier by the same subclass. Last, it
 * wraps the window's callback in a proxy so a touch that starts outside the view reaches
 * onTouchOutFloatingView. detach undoes this in reverse: it puts back the original callback,
 * removes the view and calls onDestroy. Statuses live in one static map keyed by concrete class,
 * so they outlast the instance that saved them.
 */
package com.ixnevex.fc.musicplayer.floating;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * A view floating over a screen's content: attach puts it in the activity's content frame at the
 * place initFloatingViewLayoutParams gives, detach takes it out. A touch on the screen outside it
 * is told to onTouchOutFloatingView. The status a view saves is handed back to the next view of
 * its kind (onApplyStatus).
 */
public abstract class AbsFloatingView {
    /**
     * Keyed by getClass(), so a status saved by one subclass is handed only to later instances of
     * that same subclass. A later save replaces the earlier one.
     */
    private static final Map<Class<?>, FloatingStatus> SAVED = new HashMap<>();

    private FrameLayout rootView;
    private FrameLayout.LayoutParams normalLayoutParams;
    /**
     * The window and its original callback are kept only so detach can put the callback back;
     * window is null before a hook and after detach.
     */
    private Window window;
    private Window.Callback windowCallback;

    public void onCreate(Context context) {
    }

    public abstract View onCreateView(Context context, FrameLayout parent);

    public void onViewCreated(FrameLayout parent) {
    }

    public void initFloatingViewLayoutParams(FloatingLayoutParams floatingViewLayoutParams) {
    }

    public void onApplyStatus(FloatingStatus status) {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onTouchOutFloatingView() {
    }

    /** False when the activity has no content frame to float over. */
    public boolean attach(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        // An activity without a FrameLayout content view gets nothing: no hook runs and no view is
        // created.
        if (!(content instanceof FrameLayout)) return false;
        onCreate(activity);
        rootView = new FrameLayout(activity);
        // The subclass's view is wrapped in rootView, and rootView is what carries the layout
        // params, gets removed and is hit-tested.
        rootView.addView(onCreateView(activity, rootView));
        FloatingLayoutParams params = new FloatingLayoutParams();
        initFloatingViewLayoutParams(params);
        // x and y become the left and top margins. With the default TOP|START gravity, x = 20 and
        // y = 40 place the view 20 px from the left and 40 px from the top of the content frame.
        normalLayoutParams = new FrameLayout.LayoutParams(params.width, params.height, params.gravity);
        normalLayoutParams.leftMargin = params.x;
        normalLayoutParams.topMargin = params.y;
        ((FrameLayout) content).addView(rootView, normalLayoutParams);
        // Called only once the view is inside the content frame.
        onViewCreated(rootView);
        FloatingStatus saved = SAVED.get(getClass());
        // The saved status is applied after the view exists, so the subclass can push it into its
        // views.
        if (saved != null) onApplyStatus(saved);
        // The touch hook comes last, once rootView is in place for the hit test.
        watchTouches(activity.getWindow());
        return true;
    }

    public void detach() {
        // The callback is restored only if watchTouches actually installed the proxy.
        if (window != null && windowCallback != null) window.setCallback(windowCallback);
        window = null;
        if (rootView != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // onDestroy runs after the view is out of the frame. Clearing rootView afterwards also
        // stops the proxy from reporting touches.
        onDestroy();
        rootView = null;
    }

    /** Hands the window's touches on as before, first noting one that lands outside this view. */
    private void watchTouches(Window window) {
        Window.Callback callback = window.getCallback();
        // With no callback to wrap, no proxy is installed and window stays null, so detach has
        // nothing to restore.
        if (callback == null) return;
        this.window = window;
        this.windowCallback = callback;
        window.setCallback((Window.Callback) Proxy.newProxyInstance(Window.Callback.class.getClassLoader(),
                new Class<?>[]{Window.Callback.class}, (proxy, method, args) -> {
                    // Only the ACTION_DOWN of dispatchTouchEvent is examined, so a gesture is
                    // reported at most once, at its start. After detach, rootView is null and
                    // nothing is reported.
                    if ("dispatchTouchEvent".equals(method.getName()) && rootView != null
                            && ((MotionEvent) args[0]).getActionMasked() == MotionEvent.ACTION_DOWN) {
                        Rect rect = new Rect();
                        MotionEvent event = (MotionEvent) args[0];
                        // A view with no visible part counts as outside. Example: visible rect
                        // (100,200)-(300,400) and a touch at (50,250) is outside, so
                        // onTouchOutFloatingView is called; the event is still passed on below.
                        if (!rootView.getGlobalVisibleRect(rect) || !rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                            onTouchOutFloatingView();
                        }
                    }
                    // Every call, the touch included, goes on to the original callback with its
                    // return value.
                    try {
                        return method.invoke(callback, args);
                    } catch (InvocationTargetException e) {
                        // The reflection wrapper is stripped, so the original callback's own
                        // exception reaches the caller.
                        throw e.getCause();
                    }
                }));
    }

    protected void saveStatus(FloatingStatus status) {
        SAVED.put(getClass(), status);
    }

    /**
     * The returned object is the one rootView uses: a subclass changes its margins and then calls
     * invalidate.
     */
    protected FrameLayout.LayoutParams getNormalLayoutParams() {
        return normalLayoutParams;
    }

    public View getRootView() {
        return rootView;
    }

    /** Lays the view out again after its layout params (margins) changed. */
    protected void invalidate() {
        // Does nothing before attach or after detach, when rootView is null.
        if (rootView != null && normalLayoutParams != null) rootView.setLayoutParams(normalLayoutParams);
    }
}
