/*
 * Same single update() shape as MatrixAttenCallback, as a separate type.
 */
package com.ixnevex.matrixnum.config.callBack;

/** Told when a follow in a list has changed. */
public interface MatrixObserver {

    void update();
}
