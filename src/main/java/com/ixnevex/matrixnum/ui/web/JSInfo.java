/*
 * A plain holder that Gson fills from a page's setInfo JSON. Through the implicit no-arg
 * constructor, fields the JSON leaves out keep these defaults, so share, star and reprint start at
 * 1.
 */
package com.ixnevex.matrixnum.ui.web;

/**
 * What an H5 page tells about itself: its article (informationId, 0 none), whether share and star
 * show, the member's star on it (starId, 0 none), whether it may be shared (reprint), and its share
 * title, text and picture.
 */
public class JSInfo {

    public int informationId;
    public int isShowShare = 1;
    public int isShowStar = 1;
    public int starId;
    /**
     * A 0 here is what makes MatrixH5Fragment.canReprint false.
     */
    public int reprint = 1;
    public String title;
    public String description;
    public String share_pic;
}
