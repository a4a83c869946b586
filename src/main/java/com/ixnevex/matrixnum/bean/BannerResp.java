/*
 * Nonzero ids or a URL choose the banner's target.
 */
package com.ixnevex.matrixnum.bean;


/** A home banner: its image and title, and where it leads (an account, a content or a link). */
public class BannerResp {

    public String img;
    public String title;
    public String url;
    public int matrixId;
    public int contentId;
}
