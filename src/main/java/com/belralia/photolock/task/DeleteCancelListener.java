/*
 * Cancel-button listener for the delete progress dialog; it sets the task's cancelled flag, which
 * the background loop checks before each file.
 */
package com.belralia.photolock.task;

import android.content.DialogInterface;

final class DeleteCancelListener implements android.content.DialogInterface.OnClickListener {

	final DeleteTask task;

	DeleteCancelListener(DeleteTask deleteTask) {
		task = deleteTask;
	}

	@Override
  public final void onClick(DialogInterface dialogInterface, int which) {
		task.cancelled = true;
	}
}
