/*
 * Supplies the photo_lock table schema for the photoHide.db database and keeps a reference to the
 * owning PhotoDatabase.
 */
package com.belralia.photolock.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** 多媒体锁定 */
final class PhotoLockHelper extends DatabaseHelper {
    final PhotoDatabase photoDatabase;

    public PhotoLockHelper(PhotoDatabase photoDatabase, Context context) {
        super(context, "photoHide.db");
        this.photoDatabase = photoDatabase;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        String sql = "create table if not exists photo_lock (file_name VARCHAR, file_name_special VARCHAR, file_real_path VARCHAR);";
        db.execSQL(sql);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db) {
        // Same statement as onCreate; "if not exists" leaves an existing photo_lock table
        // untouched and only adds it when missing.
        String sql = "create table if not exists photo_lock (file_name VARCHAR, file_name_special VARCHAR, file_real_path VARCHAR);";
        db.execSQL(sql);
    }

}
