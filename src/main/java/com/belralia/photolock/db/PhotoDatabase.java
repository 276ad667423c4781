package com.belralia.photolock.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** 多媒体锁定 */
public final class PhotoDatabase {
    private PhotoLockHelper helper = null;

    public PhotoDatabase(Context context) {
        helper = new PhotoLockHelper(this, context);
    }

    /**
     * 获取SQLiteDatabase实例
     * @return the underlying SQLiteDatabase object
     */
    public final synchronized SQLiteDatabase getReadableDatabase() {
        // Returns the helper's cached connection, which the next insert or delete closes, so
        // callers should not hold it across writes.
        return helper.getReadableDatabase();
    }
    
    /**
     * insert record.
     * @param name name
     * @param values value
     */
    public final synchronized void insert(String name, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.insert(name, null, values);
        // Closing here also closes the helper's cached connection, so every write reopens the
        // database file.
        db.close();
    }

    /**
     * delete record.
     * @param name name
     * @param whereClause whereClause
     * @param whereArgs whereArgs
     */
    public final synchronized void delete(String name, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(name, whereClause, whereArgs);
        db.close();
    }

}
