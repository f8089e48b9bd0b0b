/*
 * Keeps search history in one SQLite table of text and millisecond time. Adding a term replaces
 * any earlier row with the same text inside one transaction, removal works by row id or clears the
 * whole table, and listing returns newest first. The add, remove and list methods are synchronized
 * on the helper, so calls through one instance from several threads run one at a time.
 */
package com.taobao.taoban.mytao.search.business.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taobao.taoban.mytao.search.business.dataobject.SearchHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史数据库, 按时间倒序列出
 */
public class SearchDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "search.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_HISTORY = "search_history";
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_TEXT = "text";
    private static final String COLUMN_TIME = "time";

    public SearchDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // With AUTOINCREMENT, ids of deleted rows are not reused, so a re-added term gets an id
        // larger than any earlier one.
        db.execSQL("CREATE TABLE " + TABLE_HISTORY + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_TEXT + " TEXT NOT NULL, " + COLUMN_TIME + " INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards all stored history rather than migrating it.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        onCreate(db);
    }

    /**
     * 同一个词只保留最近的一条
     */
    public synchronized void addToSearchHistory(SearchHistory item) {
        // A zero or negative time counts as unset and becomes the current clock, so callers may
        // leave mTime at 0.
        if (item.mTime <= 0) {
            item.mTime = System.currentTimeMillis();
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_HISTORY, COLUMN_TEXT + " = ?", new String[] { item.mText });
            ContentValues values = new ContentValues();
            values.put(COLUMN_TEXT, item.mText);
            values.put(COLUMN_TIME, item.mTime);
            // The new row id is written back into the caller's item so it can later be removed by
            // id; insert returns -1 when the row could not be written.
            item.mId = db.insert(TABLE_HISTORY, null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void removeFromSearchHistory(long id) {
        getWritableDatabase().delete(TABLE_HISTORY, COLUMN_ID + " = ?", new String[] { Long.toString(id) });
    }

    public synchronized void removeAllFromSearchHistory() {
        getWritableDatabase().delete(TABLE_HISTORY, null, null);
    }

    public synchronized List<SearchHistory> getSearchHistoryList() {
        List<SearchHistory> list = new ArrayList<SearchHistory>();
        Cursor cursor = getReadableDatabase().query(TABLE_HISTORY,
                new String[] { COLUMN_ID, COLUMN_TEXT, COLUMN_TIME }, null, null, null, null,
                COLUMN_TIME + " DESC, " + COLUMN_ID + " DESC");
        try {
            while (cursor.moveToNext()) {
                SearchHistory item = new SearchHistory();
                item.mId = cursor.getLong(0);
                item.mText = cursor.getString(1);
                item.mTime = cursor.getLong(2);
                list.add(item);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
