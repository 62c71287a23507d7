/*
 * Creates and upgrades the one SQLite table that RecordStore reads and writes. The helper is
 * opened at version 1 with no cursor factory, and it keeps a reference to the RecordStore that
 * built it.
 */
package com.welviro.game2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper — manages database creation and version upgrades.
 */
final class DbHelper extends SQLiteOpenHelper {
    final RecordStore owner;

    public DbHelper(RecordStore recordStore, Context context, String str) {
        super(context, str, null, 1);
        this.owner = recordStore;
    }

    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The column names match the keys RecordStore uses in ContentValues and in cursor lookups,
        // and _id INTEGER PRIMARY KEY lets SQLite assign row ids on insert.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS HXXDYMYChxxdgame (_id INTEGER PRIMARY KEY,layer INTEGR,layers INTEGR,money INTEGR,score INTEGR,gmode INTEGR,isold INTEGR,other VARCHAR )");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {
        // An upgrade drops the table with all stored rows before recreating it, so saved progress
        // does not survive a version increase.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS HXXDYMYChxxdgame");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS HXXDYMYChxxdgame (_id INTEGER PRIMARY KEY,layer INTEGR,layers INTEGR,money INTEGR,score INTEGR,gmode INTEGR,isold INTEGR,other VARCHAR )");
    }
}
