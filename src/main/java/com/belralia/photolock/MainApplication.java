/*
 * Application singleton that keeps app-wide state. It holds the default SharedPreferences, the
 * storage roots, and the list of media folders found by the last scan together with the time that
 * scan finished. reloadStoragePaths rebuilds that state, and refreshIfNeeded starts or attaches to
 * the single SdScanTask. getInstance returns null until onCreate has run.
 */
package com.belralia.photolock;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.belralia.photolock.model.AlbumInfo;
import com.belralia.photolock.task.SdScanTask;
import com.belralia.photolock.util.StorageUtil;

/**
 * 应用全局数据：设置与存储区域列表
 */
public class MainApplication extends Application {
    private static MainApplication instance;

    public SharedPreferences preferences;
    /** 其它存储区域（可为null） */
    public String[] extraStoragePaths;
    /** 含多媒体文件的文件夹 */
    public List<AlbumInfo> storagePaths = new ArrayList<AlbumInfo>();
    /** 尚未扫描过存储区域 */
    public boolean isReady = true;
    /** 上次扫描完成的时间 */
    public long lastRefreshTime;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    /** 数据是否比t更新（t为0表示尚未加载） */
    public boolean isStale(long t) {
        // For example, t = 0 counts as stale. A t earlier than lastRefreshTime is stale, and a t
        // equal to it is not.
        return t == 0 || t < lastRefreshTime;
    }

    /**
     * Starts a storage scan when force is set and none is running; a running scan gets the
     * activity attached, so it shows the progress and is refreshed at the end.
     */
    public static long refreshIfNeeded(BaseActivity activity, boolean force) {
        SdScanTask task = SdScanTask.getInstance(false);
        if (task.getStatus() != AsyncTask.Status.PENDING) {
            task.showDialog(activity);
        } else if (force) {
            task.showDialog(activity);
            task.execute();
        }
        // Callers can keep the returned time and later pass it to isStale to see whether a newer
        // scan has finished.
        return instance.lastRefreshTime;
    }

    /** 重新扫描存储区域（后台线程） */
    public boolean reloadStoragePaths() {
        if (StorageUtil.getExternalStoragePath() == null) {
            return false;
        }
        extraStoragePaths = StorageUtil.getOtherStoragePaths();
        // The new list is filled completely before it replaces the field, so readers never see it
        // half-filled.
        List<AlbumInfo> list = new ArrayList<AlbumInfo>();
        StorageUtil.collectMediaFolders(null, list);
        storagePaths = list;
        lastRefreshTime = System.currentTimeMillis();
        return true;
    }

    /** 文件所在存储区域的根目录 */
    public String getStorageRootOf(String absPath) {
        if (extraStoragePaths != null) {
            for (String root : extraStoragePaths) {
                // The separator is added so that a root of /mnt/sdcard does not match
                // /mnt/sdcard2/x. Any path matching no extra root falls back to the main external
                // storage.
                if (absPath.startsWith(root + File.separator)) {
                    return root;
                }
            }
        }
        return StorageUtil.externalStoragePath;
    }
}
