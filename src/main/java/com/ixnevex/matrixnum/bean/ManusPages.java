/*
 * An immutable pair that describes one tab.
 */
package com.ixnevex.matrixnum.bean;

/** A manuscripts tab: the review status it lists (0 all) and its name. */
public class ManusPages {

    /**
     * Both fields are final, so a tab's status and name are fixed once built.
     */
    public final int status;
    public final String name;

    public ManusPages(int status, String name) {
        this.status = status;
        this.name = name;
    }
}
