/*
 * Keeps one process-wide SQLiteOpenHelper for the SDK user database. initHelper must run before
 * getHelper, which returns null until then. The first open at version 1 creates the schema from
 * SdkUserTable.CREATE_SQL.
 */
package com.mz.libcommon.tools.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseUtils {
    private static SQLiteOpenHelper helper;

    public static void initHelper(Context context, String name) {
        helper = new SQLiteOpenHelper(context, name, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL(SdkUserTable.CREATE_SQL);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static SQLiteOpenHelper getHelper() {
        return helper;
    }
}
