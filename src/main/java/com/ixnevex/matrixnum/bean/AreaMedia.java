/*
 * A type name and icon grouping accounts by id, name and logo.
 */
package com.ixnevex.matrixnum.bean;

import java.util.List;

/** A kind of account in an area, with its accounts. */
public class AreaMedia {

    public String typeName;
    public String typeIcon;
    public List<Media> list;

    /** One account of the kind. */
    public static class Media {
        public int matrixId;
        public String matrixName;
        public String matrixLogo;
    }
}
