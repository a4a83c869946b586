/*
 * Maps TMMemoryEntity to the TMMEMORY_ENTITY table for greenDAO. The Properties ordinals, the
 * column order in createTable, the bind indexes and the cursor offsets all follow the same order:
 * id, content, time. AbstractDao calls bindValues to write a row and readEntity to build an entity
 * from a query. After an insert it calls updateKeyAfterInsert, so the entity learns its row id.
 */
package com.pelnelix.ventures.tm_ocr.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.pelnelix.ventures.tm_ocr.entity.TMMemoryEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO's DAO for the table "TMMEMORY_ENTITY" (what its generator makes for TMMemoryEntity).
 */
public class TMMemoryEntityDao extends AbstractDao<TMMemoryEntity, Long> {

    public static final String TABLENAME = "TMMEMORY_ENTITY";

    public static class Properties {
        /**
         * The id column is named _id, the name Android cursor adapters expect.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Content = new Property(1, String.class, "content", false, "CONTENT");
        public static final Property Time = new Property(2, long.class, "time", false, "TIME");
    }

    public TMMemoryEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // AUTOINCREMENT makes SQLite never reuse the id of a deleted row.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"TMMEMORY_ENTITY\" ("
                + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,"
                + "\"CONTENT\" TEXT,"
                + "\"TIME\" INTEGER NOT NULL );");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, TMMemoryEntity entity) {
        // Clearing first leaves skipped positions unbound, so a null id or null content is stored
        // as NULL rather than a value left from the previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        // When no id is bound, SQLite assigns a new row id on insert.
        if (id != null) stmt.bindLong(1, id);
        String content = entity.getContent();
        if (content != null) stmt.bindString(2, content);
        stmt.bindLong(3, entity.getTime());
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, TMMemoryEntity entity) {
        // Same binding as above, for the platform statement type.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        String content = entity.getContent();
        if (content != null) stmt.bindString(2, content);
        stmt.bindLong(3, entity.getTime());
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected TMMemoryEntity readEntity(Cursor cursor, int offset) {
        // Columns are read at offset, offset + 1 and offset + 2; a NULL id or NULL content becomes
        // null.
        return new TMMemoryEntity(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.getLong(offset + 2));
    }

    @Override
    protected void readEntity(Cursor cursor, TMMemoryEntity entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
    }

    @Override
    protected Long updateKeyAfterInsert(TMMemoryEntity entity, long rowId) {
        // Writing the row id back lets later updates and deletes of this object find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(TMMemoryEntity entity) {
        return entity == null ? null : entity.getId();
    }

    @Override
    protected boolean hasKey(TMMemoryEntity entity) {
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
