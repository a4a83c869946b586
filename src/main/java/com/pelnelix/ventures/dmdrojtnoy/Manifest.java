/*
 * Holds this package's custom push-messaging permission names as string constants, each formed
 * from the package name, ".permission." and a suffix.
 */
package com.pelnelix.ventures.dmdrojtnoy;

public final class Manifest {
    /**
     * The lowercase nested class lets callers write Manifest.permission.NAME, as with the
     * platform's own permission constants.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.pelnelix.ventures.dmdrojtnoy.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE = "com.pelnelix.ventures.dmdrojtnoy.permission.JPUSH_MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.pelnelix.ventures.dmdrojtnoy.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.pelnelix.ventures.dmdrojtnoy.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.pelnelix.ventures.dmdrojtnoy.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.pelnelix.ventures.dmdrojtnoy.permission.PUSH_WRITE_PROVIDER";
    }
}
