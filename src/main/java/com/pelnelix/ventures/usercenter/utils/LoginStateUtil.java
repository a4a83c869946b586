/*
 * Keeps one process-wide login flag in a single eagerly created instance. It starts as NO and
 * changes only when a caller sets it, so every new process begins signed out here.
 */
package com.pelnelix.ventures.usercenter.utils;

/**
 * Whether the member signed in during this run of the app (YES after a third-party login).
 */
public class LoginStateUtil {

    public enum IS_LOGIN_STATE {
        YES, NO
    }

    private static final LoginStateUtil INSTANCE = new LoginStateUtil();

    private IS_LOGIN_STATE currentState = IS_LOGIN_STATE.NO;

    public static LoginStateUtil getInstance() {
        return INSTANCE;
    }

    public IS_LOGIN_STATE getCurrentState() {
        return currentState;
    }

    public void setCurrentState(IS_LOGIN_STATE currentState) {
        this.currentState = currentState;
    }
}
