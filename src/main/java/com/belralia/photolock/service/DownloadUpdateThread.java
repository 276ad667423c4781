/*
 * Downloads the update package on a worker thread into a download folder under the given storage
 * path. On success it opens the system package installer on that file. In either outcome it tells
 * the user through the service's toasts.
 */
package com.belralia.photolock.service;

import android.content.Intent;
import android.net.Uri;

import com.belralia.photolock.download.Downloader;

import java.io.File;

final class DownloadUpdateThread extends Thread {
  final CheckUpdateService service;
  private final String dir;
  private final String url;
  private final boolean onMobileNetwork;

  DownloadUpdateThread(CheckUpdateService service, final String sdcard, final String url, final boolean gprs) {
    this.service = service;
    this.dir = sdcard;
    this.url = url;
    this.onMobileNetwork = gprs;
  }

  @Override
  public final void run() {
    // For example, dir "/sdcard" gives "/sdcard/download", and the file inside it is named
    // picLock.apk.
    final String downloadDir = dir + File.separator + "download";
    service.showToast("后台正在下载更新包,下载完成后会提示您更新最新版！");
    // Downloader reports success as a boolean; the mobile network flag is passed through
    // unchanged.
    if (Downloader.download(url, downloadDir, "picLock.apk", onMobileNetwork)) {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      // Required because the activity is started from a service context, not from an activity.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setDataAndType(Uri.fromFile(new File(downloadDir, "picLock.apk")), "application/vnd.android.package-archive");
      service.startActivity(intent);
    } else {
      service.showToast("对不起，暂时无法下载，请检查您的网络，或更新服务器正忙，请稍候再试！");
    }
  }
  
}
