/*
 * Static helpers keep a SQLite table of past input texts, opened through KanjiSQLiteOpenHelper.
 * Each call that takes a Context opens its own helper and database, directly or through
 * insertHistory, and closes both before returning. getCursor is the exception: it runs on a
 * database the caller already opened, so the caller must close both the cursor and that database.
 * Saving a text first deletes any rows holding the same text, so each text is stored once, under
 * the newest timestamp.
 */
package com.talberio.kanji;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class HistoryDatabase {
    //表の値
    public static final String TABLE_NAME = "history";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_DATE = "datetime";
    public static final String COLUMN_TEXT = "input_text";

    // テーブルクリア
    public static void dropHistoryTable(Context applicationContext) {
        // データベースオープン
        KanjiSQLiteOpenHelper kanjiSQLiteOpenHelper = new KanjiSQLiteOpenHelper(applicationContext);
        SQLiteDatabase db = kanjiSQLiteOpenHelper.getWritableDatabase();

        try {
            // Removes every row but keeps the table, so later inserts still work without
            // recreating it.
            db.execSQL("delete from " + TABLE_NAME + ";");
        } catch (SQLException exception) {
            // A failed delete is only printed; the database and helper are still closed below.
            exception.printStackTrace();
        }

        // データベースクローズ
        db.close();
        kanjiSQLiteOpenHelper.close();

    }

    public static void saveHistory(Context context, String text) {
        insertHistory(context, text);
    }

    /**
     * 履歴入力
     */
    public static void insertHistory(Context context, String message) {
        // Deleting earlier copies first means a repeated text is replaced by a new row rather than
        // stored twice.
        deleteText(context, message);

        KanjiSQLiteOpenHelper kanjiSQLiteOpenHelper = new KanjiSQLiteOpenHelper(context);
        SQLiteDatabase db = kanjiSQLiteOpenHelper.getWritableDatabase();

        ContentValues values = new ContentValues();

        // The time is stored as the decimal string of epoch milliseconds, not as a formatted date.
        values.put(COLUMN_DATE, String.valueOf(System.currentTimeMillis()));
        values.put(COLUMN_TEXT, message);

        // insert returns -1 on failure, which is only logged; callers get no error.
        if (db.insert(TABLE_NAME, null, values) < 0) {
            Util.loge("error");
        }
        db.close();
        kanjiSQLiteOpenHelper.close();
    }

    /**
     * Returns null when the query throws SQLException; the returned cursor stays tied to the
     * caller's database and must be closed before it.
     */
    public static Cursor getCursor(SQLiteDatabase sqLiteDatabase) {
        String[] columns = {COLUMN_ID, COLUMN_TEXT, COLUMN_DATE};

        Cursor cursor = null;
        try {
            // Distinct rows, all of them with no limit, newest _id first.
            cursor = sqLiteDatabase.query(true, TABLE_NAME, columns, null, null, null, null, COLUMN_ID + " DESC", null);
        } catch (SQLException e) {
            Util.loge(e.toString());
        }
        return cursor;
    }

    public static boolean isEmpty(Context context) {
        KanjiSQLiteOpenHelper kanjiSQLiteOpenHelper = new KanjiSQLiteOpenHelper(context);
        SQLiteDatabase sqLiteDatabase = kanjiSQLiteOpenHelper.getReadableDatabase();
        if (sqLiteDatabase == null) {
            throw new IllegalStateException("db is null");
        }
        Cursor cursor = getCursor(sqLiteDatabase);
        if (cursor == null) {
            throw new IllegalStateException("cursor is null");
        }
        // The table counts as empty when the query yields zero rows.
        boolean result = cursor.getCount() < 1;
        // オブジェクト開放
        cursor.close();
        sqLiteDatabase.close();
        kanjiSQLiteOpenHelper.close();
        return result;
    }

    public static void deleteText(Context context, String text) {
        KanjiSQLiteOpenHelper kanjiSQLiteOpenHelper = new KanjiSQLiteOpenHelper(context);
        SQLiteDatabase sqLiteDatabase = kanjiSQLiteOpenHelper.getWritableDatabase();
        // The text is bound as a parameter and matched exactly; text that is absent simply deletes
        // nothing.
        sqLiteDatabase.delete(TABLE_NAME, COLUMN_TEXT + " = ?", new String[]{text});
        sqLiteDatabase.close();
        kanjiSQLiteOpenHelper.close();
    }
}
