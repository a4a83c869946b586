/*
 * One level of an area tree.
 */
package com.ixnevex.matrixnum.bean;

import java.util.List;

/** An area and its sub-areas (children), and whether it is the chosen one on screen. */
public class AreaList {

    public String areaCode;
    public String name;
    public List<AreaList> childrenList;
    /**
     * transient keeps it out of Java serialization and, by default, out of Gson.
     */
    public transient boolean isChecked;
}
