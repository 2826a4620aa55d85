/*
 * Creates the history database, which holds a single table of autoincrement ids, non-null input
 * text and an integer datetime. Any version change drops the table and creates it again, so all
 * stored history is lost on upgrade.
 */
package com.talberio.kanji;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class KanjiSQLiteOpenHelper extends SQLiteOpenHelper {

    public static final String DB = "kanji.db";
    /**
     * Raising this value makes onUpgrade run on the next open.
     */
    public static final int DB_VERSION = 1;
    public static final String CREATE_TABLE = "create table history"
            + " ( _id integer primary key autoincrement, "
            + "input_text text not null " + ","
            + "datetime integer not null"
            + ");";
    public static final String DROP_TABLE = "drop table history"
            + ";";

    public KanjiSQLiteOpenHelper(final Context context) {
        super(context, DB, null, DB_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase sqLiteDatabase) {
        // データベース初回生成時に呼ばれる
        sqLiteDatabase.beginTransaction();
        // Table creation runs in a transaction. The finally block always ends it, so if execSQL
        // throws, the transaction ends without being marked successful.
        try {
            sqLiteDatabase.execSQL(CREATE_TABLE);
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            sqLiteDatabase.endTransaction();
        }
    }

    @Override
    public void onUpgrade(final SQLiteDatabase sqLiteDatabase, final int oldVersion, final int newVersion) {
        // DROP TABLEして再生成
        sqLiteDatabase.execSQL(DROP_TABLE);
        onCreate(sqLiteDatabase);
    }
}
