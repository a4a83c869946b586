/*
 * A plate entry from the server and its child plates.
 */
package com.ixnevex.matrixnum.bean;

import java.util.List;

/** A plate (section) to publish into, open or folded on screen, with its child plates. */
public class AdvisoryPlat {

    public int plateId;
    public String plateName;
    /**
     * Screen-only state: whether the plate's children are shown.
     */
    public boolean isOpen;
    public List<PlatChild> childs;

    /** A child plate. */
    public static class PlatChild {
        public int plateId;
        public String plateName;
    }
}
