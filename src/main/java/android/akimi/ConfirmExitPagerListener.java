/*
 * Confirm button of the paged exit dialog: a click finishes the activity while controller.exitAd
 * is null, and does nothing otherwise.
 */
package android.akimi;

import android.view.View;

final class ConfirmExitPagerListener implements View.OnClickListener {
	private final MultiExitDialogTask owner;
	
	ConfirmExitPagerListener(MultiExitDialogTask ownerTask) {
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
