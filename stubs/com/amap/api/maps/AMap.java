/*
 * Stand-in for AMap's map controller (com.amap.api.maps; the served 3D map needs its native
 * renderer): keeps the camera (target, zoom), moves it when asked or when the view is dragged
 * (a Web Mercator drag: a pixel is 156543.03 * cos(latitude) / 2^zoom metres), and tells the
 * camera listener; nothing is drawn.
 */
package com.amap.api.maps;

import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class AMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition position = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
    private OnMapTouchListener touchListener;
    private OnCameraChangeListener cameraListener;
    private int mapType = MAP_TYPE_NORMAL;
    private float lastX, lastY;

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    /**
     * The type is only stored, and nothing is drawn, so the satellite type looks no different
     * here, unlike AMap, which switches to imagery.
     */
    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return position;
    }

    public void moveCamera(CameraUpdate update) {
        animateCamera(update);
    }

    /**
     * The camera jumps to the new position at once and the listener hears change and finish back
     * to back, unlike AMap, whose animateCamera moves the camera over time; moveCamera comes here
     * too.
     */
    public void animateCamera(CameraUpdate update) {
        position = update.position;
        if (cameraListener != null) {
            cameraListener.onCameraChange(position);
            cameraListener.onCameraChangeFinish(position);
        }
    }

    /** A touch on the map's view: a drag moves the camera the other way, a lift ends the move. */
    void onTouch(MotionEvent event, float density) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                double metresPerPixel = 156543.03 * Math.cos(Math.toRadians(position.target.latitude))
                        / Math.pow(2, position.zoom) / density;
                double dLat = (event.getY() - lastY) * metresPerPixel / 111320.0;
                double dLng = -(event.getX() - lastX) * metresPerPixel
                        / (111320.0 * Math.cos(Math.toRadians(position.target.latitude)));
                position = new CameraPosition(new LatLng(position.target.latitude + dLat,
                        position.target.longitude + dLng), position.zoom);
                lastX = event.getX();
                lastY = event.getY();
                if (cameraListener != null) {
                    cameraListener.onCameraChange(position);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (cameraListener != null) {
                    cameraListener.onCameraChangeFinish(position);
                }
                break;
            default:
                break;
        }
    }
}
