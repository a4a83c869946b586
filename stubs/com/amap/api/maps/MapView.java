/*
 * Stand-in for AMap's MapView (com.amap.api.maps; the served 3D map needs its native renderer): a
 * plain view holding the map's camera; a finger dragging it moves the camera. Nothing is drawn.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final AMap map = new AMap();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Empty, as are the lifecycle calls below, unlike AMap's MapView, which needs them to run its
     * map.
     */
    public void onCreate(Bundle state) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle state) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        map.onTouch(event, getResources().getDisplayMetrics().density);
        return true;
    }
}
