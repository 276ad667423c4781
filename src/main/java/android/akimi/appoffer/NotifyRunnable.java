/*
 * Posted to the manager's handler, so the task's current notification is shown or replaced under
 * its id on that handler's thread.
 */
package android.akimi.appoffer;

final class NotifyRunnable implements Runnable {

	final AppDownloadTask task;


	NotifyRunnable(AppDownloadTask appDownloadTask) {
		task = appDownloadTask;
	}


	@Override
	public final void run() {
		task.manager.notificationManager.notify(task.notificationId, task.notification);
	}
}
