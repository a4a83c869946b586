/*
 * Holds one picture's path, title and text.
 */
package com.ixnevex.matrixnum.bean;


/** A picture of a picture set as stored: path, title and text. */
public class ImageArr {

    public String imgPath;
    public String imgTitle;
    public String imgIntro;
}
