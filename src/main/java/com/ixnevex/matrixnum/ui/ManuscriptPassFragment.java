/*
 * Lists only passed manuscripts, whatever status the arguments hold.
 */
package com.ixnevex.matrixnum.ui;

/** The member's passed manuscripts (status 2). */
public class ManuscriptPassFragment extends ManuscriptOtherFragment {

    static final int PASSED = 2;

    @Override
    protected int status() {
        return PASSED;
    }
}
