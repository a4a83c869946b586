/*
 * Holds an area map entry's data. The scale fields come from data and place the marker; the four
 * bounds are set when drawing and checked on taps.
 */
package com.ixnevex.matrixnum.bean;

/**
 * An area on the area map: its name and code, its place as fractions of the map's size, and the
 * bounds its marker was last drawn in (where a tap selects it).
 */
public class AreaMapData {

    private String areaName;
    /**
     * A fraction of the map's width: on a 1000 px wide map, 0.3 places the area at 300 px.
     */
    private float widthScale;
    private float heightScale;
    /**
     * Kept as an int here, while AreaList keeps its area code as a String.
     */
    private int areaCode;
    /**
     * left, top, right and bottom are the marker's last drawn bounds, in view pixels. A tap
     * falling inside them picks this area.
     */
    private float left;
    private float top;
    private float right;
    private float bottom;

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public float getWidthScale() {
        return widthScale;
    }

    public void setWidthScale(float widthScale) {
        this.widthScale = widthScale;
    }

    /**
     * Like widthScale, but measured against the map's height.
     */
    public float getHeightScale() {
        return heightScale;
    }

    public void setHeightScale(float heightScale) {
        this.heightScale = heightScale;
    }

    public int getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(int areaCode) {
        this.areaCode = areaCode;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getRight() {
        return right;
    }

    public void setRight(float right) {
        this.right = right;
    }

    public float getBottom() {
        return bottom;
    }

    public void setBottom(float bottom) {
        this.bottom = bottom;
    }
}
