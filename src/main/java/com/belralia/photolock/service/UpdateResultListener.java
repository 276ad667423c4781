/*
 * Receives the result code of the AdManager update query started by CheckUpdateService. Code 0
 * opens UpdateActivity with the version, notes and link from the update record, but only when
 * checkUpdate is set. Code 1 and every other code only show a toast, and only when the service is
 * not in background mode.
 */
package com.belralia.photolock.service;

import android.akimi.AdManager;
import android.akimi.AdRecord;
import android.akimi.PositionListener;
import android.content.Intent;

import com.belralia.photolock.R;
import com.belralia.photolock.UpdateActivity;

final class UpdateResultListener implements PositionListener {
  final CheckUpdateService service;
  private final boolean checkUpdate;

  UpdateResultListener(CheckUpdateService service, boolean checkUpdate) {
    this.service = service;
    this.checkUpdate = checkUpdate;
  }

  @Override
  public final void onPositionChanged(int result) {
    switch (result) {
    case 0:
      // With checkUpdate false, code 0 does nothing.
      if (checkUpdate) {
        AdRecord rec = AdManager.getInstance(service).getUpdateInfo();
        Intent intent = new Intent(service, UpdateActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("softVer", rec.versionName);
        // Newlines become <br/> tags, so "a\nb" is sent as "a<br/>b".
        intent.putExtra("memo", rec.description.replace("\n", "<br/>"));
        intent.putExtra("softUrl", rec.link);
        service.startActivity(intent);
      }
      break;
    case 1:
      if (!service.background) {
        service.showToast("您安装的" + service.getString(R.string.app_name) + "已是最新版本！");
      }
      break;
    // Every other code gets the same message CheckUpdateService shows when no network is
    // available.
    default:
      if (!service.background) {
        service.showToast("网络连接失败，请重试！");
      }
      break;
    }
  }

}
