package com.belralia.photolock.service;

import android.akimi.bo;
import android.akimi.cb;
import android.akimi.m;
import android.content.Intent;

import com.belralia.photolock.R;
import com.belralia.photolock.UpdateActivity;

final class UpdateResultListener implements bo {
  final CheckUpdateService service;
  private final boolean checkUpdate;

  UpdateResultListener(CheckUpdateService service, boolean checkUpdate) {
    this.service = service;
    this.checkUpdate = checkUpdate;
  }

  @Override
  public final void a(int result) {
    switch (result) {
    case 0:
      if (checkUpdate) {
        cb rec = m.a(service).c();
        Intent intent = new Intent(service, UpdateActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("softVer", rec.a);
        intent.putExtra("memo", rec.e.replace("(br/)", "<br/>"));
        intent.putExtra("softUrl", rec.c);
        service.startActivity(intent);
      }
      break;
    default:
      if (!service.background) {
        service.showToast("您安装的" + service.getString(R.string.app_name) + "已是最新版本！");
      }
      break;
    }
  }

}
