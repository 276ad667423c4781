/*
 * Confirm button of the single-ad exit dialog: a click finishes the owning activity, but only
 * while controller.exitAd is null.
 */
package android.akimi;

import android.view.View;

final class ConfirmExitClickListener implements View.OnClickListener {
	private final ExitDialogTask owner;
	
	ConfirmExitClickListener(ExitDialogTask ownerTask) {
		owner = ownerTask;
	}
	
	@Override
	public void onClick(View v) {
		if(owner.controller.exitAd != null){
			return;
		}
		owner.activity.finish();
	}
}
