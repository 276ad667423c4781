/*
 * Closes the full-screen ad through the manager's dismissScrAd when the close button wired up by
 * AdDialogTask is clicked.
 */
package android.akimi;

import android.view.View;

final class AdCloseListener implements android.view.View.OnClickListener {
	final AdDialogTask owner;

	AdCloseListener(AdDialogTask task) {
		owner = task;
	}

	public final void onClick(View view) {
		owner.manager.dismissScrAd();
	}
}
