/*
 * A plain holder of two settings.
 */
package com.ixnevex.matrixnum.bean;


/** The base config's settings read by the module: the home's title and the text line spacing. */
public class BottomConfig {

    public String mediaTitle;
    public float textLineSpace;
}
