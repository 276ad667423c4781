/*
 * Main-thread handler for the folder list: message 10 shows its String payload as a toast, then
 * refreshes the application state and the activity; other messages and any exception are ignored.
 */
package com.belralia.photolock;

import android.os.Handler;
import android.os.Message;

final class HideListHandler extends Handler {
	final HideListActivity activity;

	public HideListHandler(HideListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 10:
				this.activity.showToast((String) msg.obj);
				MainApplication.refreshIfNeeded(this.activity, true);
				this.activity.refresh();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			return;
		}
	}
}
