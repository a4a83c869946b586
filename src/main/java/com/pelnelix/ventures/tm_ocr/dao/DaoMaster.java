/*
 * Ties greenDAO to the OCR history SQLite file. OpenHelper opens the file, creating the table when
 * the file is new. A DaoMaster wraps the opened database, and each newSession call gives a
 * DaoSession that holds a TMMemoryEntityDao.
 */
package com.pelnelix.ventures.tm_ocr.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * greenDAO's master for the OCR history database (what its generator makes): opens it, making the
 * table on first use.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * The same version goes to the master and to OpenHelper, so SQLite and greenDAO agree on the
     * schema.
     */
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(SQLiteDatabase db) {
        super(new StandardDatabase(db), SCHEMA_VERSION);
        // Registering builds the DaoConfig that newSession hands to DaoSession.
        registerDaoClass(TMMemoryEntityDao.class);
    }

    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Opens the named database and makes its tables when it is new. */
    public static class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, null, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // false means a plain CREATE TABLE, which is enough because onCreate runs only for a
            // new file.
            TMMemoryEntityDao.createTable(new StandardDatabase(db), false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
