/*
 * Keeps a local SQLite table of the information ids the user has opened, and colors titles gray or
 * dark depending on whether their id is in it. All access goes through one lazily created helper
 * bound to the application context. bind reads the table for a title, and clickInformation writes
 * the id and marks the title read at once; both run their database work on the calling thread.
 */
package com.pelnelix.ventures.tm_qing_news.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.widget.TextView;

import com.pelnelix.ventures.tm_qing_news.pojo.Information;

/**
 * 阅读记录：点开过的资讯，标题以灰色显示
 */
public class HistoryHelper extends SQLiteOpenHelper {

    private static final int READ_COLOR = Color.parseColor("#999999");
    private static final int UNREAD_COLOR = Color.parseColor("#333333");
    private static HistoryHelper sInstance;

    private HistoryHelper(Context context) {
        super(context.getApplicationContext(), "tm_qing_news_history.db", null, 1);
    }

    /**
     * Synchronized, so concurrent first calls create only one helper and therefore one open
     * database.
     */
    private static synchronized HistoryHelper get(Context context) {
        if (sInstance == null) {
            sInstance = new HistoryHelper(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // information_id is the primary key, so each item has at most one row.
        db.execSQL("CREATE TABLE history (information_id INTEGER PRIMARY KEY, read_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static boolean isRead(Context context, long informationId) {
        try (Cursor cursor = get(context).getReadableDatabase().rawQuery(
                "SELECT 1 FROM history WHERE information_id = ?", new String[]{String.valueOf(informationId)})) {
            return cursor.moveToFirst();
        }
    }

    /** 按是否读过设置标题颜色 */
    public static void bind(Information information, TextView title) {
        if (information == null || title == null) {
            return;
        }
        title.setTextColor(isRead(title.getContext(), information.informationId) ? READ_COLOR : UNREAD_COLOR);
    }

    /** 记下点开的资讯，标题改为已读 */
    public static void clickInformation(Information information, TextView title) {
        if (information == null || title == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("information_id", information.informationId);
        values.put("read_time", System.currentTimeMillis());
        get(title.getContext()).getWritableDatabase().insertWithOnConflict("history", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        title.setTextColor(READ_COLOR);
    }
}
