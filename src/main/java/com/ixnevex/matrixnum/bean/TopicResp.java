/*
 * Implements Serializable, so a topic can be put into a Bundle whole.
 */
package com.ixnevex.matrixnum.bean;

import java.io.Serializable;

/** A topic: its id, name and how many posts it has. */
public class TopicResp implements Serializable {

    public int id;
    public String name;
    public int num;
}
