/*
 * Cancel-button listener for the hide progress dialog; it sets the task's cancelled flag, which
 * the background loop checks before each file.
 */
package com.belralia.photolock.task;

import android.content.DialogInterface;

final class HideCancelListener implements android.content.DialogInterface.OnClickListener {

	final HideTask task;

	HideCancelListener(HideTask hideTask) {
		task = hideTask;
	}

	@Override
  public final void onClick(DialogInterface dialogInterface, int which) {
		task.cancelled = true;
	}
}
