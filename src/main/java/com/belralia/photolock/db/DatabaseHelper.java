/*
 * Opens, creates and caches one SQLite connection for a named database, kept in a hidden folder on
 * external storage when it is mounted and the SDK is FROYO or newer, otherwise in the Context's
 * own database storage; a null name gives an in-memory database. getWritableDatabase stamps the
 * database to version 1, first running the subclass's onCreate for a new file (version 0) or
 * onUpgrade for any other version, inside one transaction. getReadableDatabase reuses any open
 * connection, tries the writable path, and for a named file falls back to a read-only open. Both
 * are synchronized and share an initializing flag that makes reentrant calls throw.
 */
package com.belralia.photolock.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.belralia.photolock.util.StorageUtil;

import java.io.File;

/** SQLite数据库访问类 */
public abstract class DatabaseHelper {
    /** Log */
    private static final String TAG = DatabaseHelper.class.getSimpleName();

    private final Context context;
    private final String name;
    /**
     * Fixed at 1 by the constructor; a file whose stored version differs triggers onCreate or
     * onUpgrade.
     */
    private final int dbVersion;
    private final SQLiteDatabase.CursorFactory factory;

    /**
     * Connection shared by both getters; getWritableDatabase closes it and swaps in a new one when
     * it has to reopen.
     */
    private SQLiteDatabase openDatabase = null;
    /**
     * True while a getter is opening the file, so a nested call, e.g. from onCreate, throws
     * instead of recursing.
     */
    private boolean initializing = false;

    /** 抽象方法：数据库第一次创建时执行 */
    public abstract void onCreate(SQLiteDatabase db);

    /** 抽象方法：数据库版本号变化时执行,提供了版本号升级的逻辑 */
    public abstract void onUpgrade(SQLiteDatabase db);

    /**
     * 初始化数据库
     * @param context context: 触发数据库操作的Context
     * @param name 数据库名称
     */
    public DatabaseHelper(Context context, String name) {
        this.context = context;
        this.name = name;
        this.factory = null;
        this.dbVersion = 1;
    }

    /**
     * SQLiteDatabase操作对象
     * @return SQLiteDatabase(写操作)
     */
    public final synchronized SQLiteDatabase getWritableDatabase() {
        // A cached read-only connection falls through here and is replaced by a writable one.
        if (openDatabase != null && openDatabase.isOpen() && !openDatabase.isReadOnly()) {
            return openDatabase;
        }
        if (initializing) {
            throw new IllegalStateException("getWritableDatabase called recursively");
        }

        boolean success = false;
        SQLiteDatabase db = null;
        try {
            initializing = true;

            if (name == null) {
                db = SQLiteDatabase.create(null);
            } else {
                // getDatabasePath gives null when external storage is not mounted, which sends the
                // open to the Context's private database storage, as does an SDK older than FROYO.
                String path = getDatabasePath(name);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && path != null) {
                    db = SQLiteDatabase.openOrCreateDatabase(path, factory);
                } else {
                    db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, factory);
                }
            }

            int version = db.getVersion();
            // Version 0 means a freshly created file; if a callback throws, endTransaction runs
            // without setTransactionSuccessful, so the schema changes and the version stamp roll
            // back together.
            if (version != dbVersion) {
                db.beginTransaction();
                try {
                    if (version == 0) {
                        onCreate(db);
                    } else {
                        onUpgrade(db);
                    }
                    db.setVersion(dbVersion);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }

            // Set only after every step succeeded; the finally block uses it to decide whether to
            // keep or close db.
            success = true;
            return db;
        } finally {
            initializing = false;
            // On success the previous connection is closed and replaced; on failure the
            // half-opened db is closed and the exception propagates.
            if (success) {
                if (openDatabase != null) {
                    try {
                        openDatabase.close();
                    } catch (Exception e) {
                    }
                }
                openDatabase = db;
            } else {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    /**
     * SQLiteDatabase操作对象
     * @return SQLiteDatabase(只读操作)
     */
    public final synchronized SQLiteDatabase getReadableDatabase() {
        // Any open connection is reused here, writable or read-only.
        if (openDatabase != null && openDatabase.isOpen()) {
            return openDatabase;
        }

        if (initializing) {
            throw new IllegalStateException("getReadableDatabase called recursively");
        }

        String path = null;
        try {
            // Writable is tried first; a SQLiteException for an in-memory database is rethrown
            // because there is no file to reopen read-only, and other exception types propagate
            // unchanged.
            return getWritableDatabase();
        } catch (SQLiteException e) {
            if (name == null) {
                throw e;
            } else {
                Log.e(TAG, "Couldn't open " + name + " for writing (will try read-only):", e);
            }
        }

        SQLiteDatabase db = null;
        try {
            initializing = true;
            path = getDatabasePath(name);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && path != null) {
                db = SQLiteDatabase.openDatabase(path, factory, SQLiteDatabase.OPEN_READONLY);
            } else {
                db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, factory);
            }

            // A read-only handle cannot run onCreate or onUpgrade, so a version mismatch throws
            // and the finally block closes db because it never became openDatabase.
            if (db.getVersion() != dbVersion) {
                throw new SQLiteException("Can't upgrade read-only database from version " + db.getVersion() + " to " + dbVersion + ": " + path);
            }
            Log.w(TAG, "Opened " + name + " in read-only mode");
            openDatabase = db;
            return openDatabase;
        } finally {
            initializing = false;
            if (db != null && db != openDatabase) {
                db.close();
            }
        }
    }

    /**
     * 获取数据库的getAbsolutePath
     * @param dir dir: 数据库名称
     * @return 数据库的getAbsolutePath,SD卡未挂载时为null
     */
    private static String getDatabasePath(String dir) {
        // Example: for "photoHide.db" the result is the external root's .photoHide_data folder
        // plus "/photoHide.db"; getHiddenDataDir creates that folder if needed.
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }

        return (StorageUtil.getHiddenDataDir() + File.separator + dir);
    }

}
