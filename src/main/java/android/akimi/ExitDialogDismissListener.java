/*
 * Android runs this however the single-ad exit dialog is dismissed, and it clears the controller's
 * pending screen-ad state through AdManager.clearScrAdPending.
 */
package android.akimi;

import android.content.DialogInterface;

final class ExitDialogDismissListener implements DialogInterface.OnDismissListener {
	private final ExitDialogTask owner;
	
	ExitDialogDismissListener(ExitDialogTask ownerTask) {
		owner = ownerTask;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		AdManager.clearScrAdPending(owner.controller);
	}
}
