/*
 * Shows each message's obj string as a long toast, using the service as context; messages with a
 * null obj are skipped.
 */
package com.belralia.photolock.service;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ToastHandler extends Handler {
  final CheckUpdateService service;

  ToastHandler(CheckUpdateService service) {
    this.service = service;
  }

  @Override
  public final void handleMessage(Message msg) {
    String message = (String) msg.obj;
    if (message != null) {
      Toast.makeText(service, message, Toast.LENGTH_LONG).show();
    }
    super.handleMessage(msg);
  }
  
}
