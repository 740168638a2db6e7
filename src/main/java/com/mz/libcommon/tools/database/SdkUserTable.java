/*
 * Singleton writer for the saved-accounts table. CREATE_SQL defines the table with login_name as
 * the primary key. update builds a row from an SdkUser and upserts it through the shared database
 * helper.
 */
package com.mz.libcommon.tools.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mz.libcommon.tools.MZSDKConfig;
import com.mz.libcommon.tools.encrypt.EncryptUtils;

/**
 * 本机登录过的账号，按登录名插入或替换；密码以游戏key加密保存
 */
public class SdkUserTable {
    public static final String TABLE = "sdk_user";
    static final String CREATE_SQL = "CREATE TABLE " + TABLE
            + " (login_name TEXT PRIMARY KEY, phone TEXT, password TEXT)";
    private static SdkUserTable instance;

    public static synchronized SdkUserTable getInstance(Context context) {
        if (instance == null) {
            instance = new SdkUserTable();
        }
        return instance;
    }

    /**
     * CONFLICT_REPLACE deletes any existing row with the same login_name and inserts the new one,
     * so every column is rewritten; a null phone therefore replaces a stored phone.
     */
    public void update(SdkUser user) {
        ContentValues values = new ContentValues();
        values.put("login_name", user.loginName);
        values.put("phone", user.phone);
        values.put("password", EncryptUtils.encodeString(user.password, MZSDKConfig.getXhGameKey()));
        DatabaseUtils.getHelper().getWritableDatabase()
                .insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
