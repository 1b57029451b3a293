/*
 * Opens the local SQLite store of logged-in accounts and creates a single user table in it.
 */
package com.telmeno.sdk.service.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 保存已登录账号的数据库（wl_userlogin.db），表结构见 UserLoginInfoDao
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * name and version come from the caller. SQLiteOpenHelper calls onCreate only when the
     * database file does not exist yet.
     */
    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table user (id integer primary key autoincrement, username text, password text)");
    }

    /**
     * onUpgrade is empty, so raising the version leaves the existing table as it was. Any schema
     * change needs code here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 只有版本 1
    }
}
