/*
 * Accounts nested inside an attent wrapper.
 */
package com.ixnevex.matrixnum.bean;

import java.util.List;

/** A page of accounts. */
public class MatrixAttentBean {

    public Attent attent;

    /** The accounts. */
    public static class Attent {
        public List<MatrixInfo> matrixInfos;
    }
}
