/*
 * Runs when the ad dialog closes for any reason: it calls AdManager.clearScrAdPending on the
 * owning manager, then drops any queued countdown message so CountdownHandler does not tick, or
 * call dismissScrAd again, after the dialog is gone.
 */
package android.akimi;

import android.content.DialogInterface;

final class AdDialogDismissListener implements android.content.DialogInterface.OnDismissListener {
	final AdDialogTask owner;

	AdDialogDismissListener(AdDialogTask task) {
		owner = task;
	}
	public final void onDismiss(DialogInterface dialoginterface) {
		AdManager.clearScrAdPending(owner.manager);
		
		if(owner.manager.handler.hasMessages(owner.manager.countdownMessage)) {
			owner.manager.handler.removeMessages(owner.manager.countdownMessage);
		}
	}
}
