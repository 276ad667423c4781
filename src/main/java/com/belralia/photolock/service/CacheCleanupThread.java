/*
 * Runs once per service start, waits a minute, then deletes files older than a week from the
 * preview cache folder under external storage. A timestamp in the app preferences limits this scan
 * to once a week. The first run only records that timestamp. Any exception is swallowed, so the
 * owning service is still stopped at the end.
 */
package com.belralia.photolock.service;

import com.belralia.photolock.MainApplication;
import com.belralia.photolock.util.StorageUtil;

import java.io.File;

final class CacheCleanupThread extends Thread {
  final CheckUpdateService service;

  CacheCleanupThread(CheckUpdateService service) {
    this.service = service;
  }

  @Override
  public final void run() {
    try {
      // wait one minute before cleaning the preview cache
      Thread.sleep(60000);
    } catch (InterruptedException e) {
    }
    // Every failure inside this block is caught, so control always reaches stopSelf below.
    try {
      long last = MainApplication.getInstance().preferences
          .getLong("params_last_check_preview_cache", 0);
      long current = System.currentTimeMillis();
      // Zero means no check has been recorded yet: store the current time and delete nothing, so
      // the first cleanup happens a week later.
      if (last == 0) {
        MainApplication.getInstance().preferences
            .edit()
            .putLong("params_last_check_preview_cache", System.currentTimeMillis())
            .commit();
      } else if (current - last > 7 * 24 * 3600 * 1000) {
        // The threshold 7 * 24 * 3600 * 1000 is 604,800,000 ms, one week; a last check 8 days ago
        // passes it, one 6 days ago does not.
        final String internalDir = StorageUtil.externalStoragePath;
        if (internalDir != null) {
          // The timestamp is refreshed only when a storage path exists, so without one the check
          // runs again on every start.
          MainApplication.getInstance().preferences
              .edit()
              .putLong("params_last_check_preview_cache", System.currentTimeMillis())
              .commit();
          File cacheDir = new File(internalDir + File.separator +
                  ".photoHide_data" + File.separator + ".photoHide_preview");
          if (cacheDir.isDirectory()) {
            File[] children = cacheDir.listFiles();
            // delete preview files older than one week
            for (File child : children) {
              // Only plain files modified more than a week before current are deleted;
              // subdirectories stay.
              if (child.isFile() && (child.lastModified() < (current - 7 * 24 * 3600 * 1000))) {
                child.delete();
              }
            }
          }
        }
      }
    } catch (Exception e) {
    }
    service.stopSelf();
  }
}
