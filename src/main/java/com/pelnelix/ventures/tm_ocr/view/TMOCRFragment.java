/*
 * Keeps one greenDAO session on the database tm_ocr.db for the whole process. getDaoInstant finds
 * the current application object by reflection and opens the store through DaoMaster's OpenHelper
 * when no session exists yet, or when the application context differs from the one the session was
 * opened with. Both static fields are written only inside that synchronized method.
 */
package com.pelnelix.ventures.tm_ocr.view;

import android.annotation.SuppressLint;
import android.content.Context;

import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.tm_ocr.dao.DaoMaster;
import com.pelnelix.ventures.tm_ocr.dao.DaoSession;

/**
 * The OCR screen's home of the OCR history store (greenDAO, database "tm_ocr.db"), which the
 * history screen reads. The recognising part of the screen isn't in this build.
 */
public class TMOCRFragment extends TMFragment {

    private static final String DB_NAME = "tm_ocr.db";
    private static DaoSession daoSession;
    private static Context daoContext;

    /** The store's session, opened with the application's context the first time it is asked for. */
    public static synchronized DaoSession getDaoInstant() {
        Context context = application();
        // Contexts are compared by identity, so a session opened with a different application
        // object is replaced rather than reused.
        if (daoSession == null || daoContext != context) {
            DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context, DB_NAME);
            daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
            daoContext = context;
        }
        return daoSession;
    }

    @SuppressLint("PrivateApi")
    private static Context application() {
        try {
            // ActivityThread.currentApplication supplies the application context without a caller
            // passing one in. Any reflective failure reaches getDaoInstant's caller as an
            // unchecked IllegalStateException.
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
