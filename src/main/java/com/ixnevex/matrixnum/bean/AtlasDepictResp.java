/*
 * Holds a picture URL and its description text.
 */
package com.ixnevex.matrixnum.bean;


/** One picture of a picture set and its description. */
public class AtlasDepictResp {

    public String imageUrl;
    public String depict;
}
