/*
 * Carries getTabList's data: the background and the tabs, each with a name and the code that
 * contentList takes.
 */
package com.ixnevex.matrixnum.bean;

import java.util.List;

/** The home's lower tabs (columns) and its background. */
public class TabBean {

    public String background;
    public List<Tab> tabLists;

    /** A column. */
    public static class Tab {
        public String name;
        public String code;
    }
}
