/*
 * A read-only pair of plate name and style string, filled by field name.
 */
package com.ixnevex.matrixnum.bean;


/** A block title in a list. */
public class TitleData {

    public String plate_name;
    public String style;

    public String getPlate_name() {
        return plate_name;
    }

    public String getStyle() {
        return style;
    }
}
