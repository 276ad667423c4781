/*
 * Handles each start intent. It launches the cache cleanup thread, then either asks AdManager for
 * update information, handled by UpdateResultListener, or, when the intent carries a url,
 * downloads the package on DownloadUpdateThread. Worker threads send their messages through
 * showToast. The background flag, which the listener reads, keeps silent checks from showing
 * status toasts.
 */
package com.belralia.photolock.service;

import android.akimi.AdManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.belralia.photolock.util.NetworkUtil;
import com.belralia.photolock.util.StorageUtil;
import com.belralia.photolock.util.StringUtil;

public class CheckUpdateService extends Service {
  /**
   * Shared with UpdateResultListener; while true, the offline and result toasts are not shown.
   */
  boolean background = true;

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // A null intent carries no request, so the service stops at once.
    if (intent == null) {
      stopSelf();
    } else {
      // 启动缓存清理线程
      new CacheCleanupThread(this).start();
      // 后台运行还是前台运行
      background = intent.getBooleanExtra("bg", true);
      boolean update = intent.getBooleanExtra("update", true);
      // 获取apk软件包下载路径
      String softUrl = intent.getStringExtra("url");
      // An explicit download request is always treated as foreground, overriding the "bg" extra.
      if (softUrl != null) {
        background = false;
      }
      // 检查网络
      if (!NetworkUtil.isNetworkAvailable(this)) {
        if (!background) {
          showToast("网络连接失败，请重试！");
        }
      } else {
        // 如果是检查服务器
        if (StringUtil.isBlank(softUrl)) {
          // The result arrives later in UpdateResultListener, which reads background and update
          // from here.
          AdManager.getInstance(this).loadAds(this,
              new UpdateResultListener(this, update));
        } else {
          final String sdcard = StorageUtil.getExternalStoragePath();
          final boolean gprs = NetworkUtil.isMobileNetwork(this);
          // Without an external storage path the download is skipped and no message is shown.
          if (sdcard != null) { // 有SD卡
            // 获取下载apk软件包
            new DownloadUpdateThread(this, sdcard, softUrl, gprs).start();
          }
        }
      }
    }
    return super.onStartCommand(intent, flags, startId);
  }

  /**
   * Built with the service on its main thread, so the handler posts there and worker threads can
   * show toasts safely.
   */
  private Handler handler = new ToastHandler(this);

  /**
   * The message code is 0; ToastHandler ignores it and shows only the obj string.
   */
  final void showToast(String message) {
    handler.obtainMessage(0, message).sendToTarget();
  }

}
