/*
 * A manuscript row, shown in a list.
 */
package com.ixnevex.matrixnum.bean;


/** A manuscript of the member: its content, type, review state and status. */
public class ManusItems {

    public int content_id;
    public int type;
    public String title;
    public String img;
    public int img_num;
    public String url;
    public String create_time;
    public int state;
    /**
     * Review state and status are two separate ints; ManusPages filters on status.
     */
    public int status;
    public String reason;
    public String destination;
    public String destinationNote;
}
