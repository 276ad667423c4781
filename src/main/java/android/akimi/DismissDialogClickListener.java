/*
 * Closes the single-ad exit dialog when exitAd is null by dismissing it if it is showing. It then
 * clears controller.scrDialog, so the controller keeps no reference to the old dialog.
 */
package android.akimi;

import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {
	private final ExitDialogTask owner;
	
	DismissDialogClickListener(ExitDialogTask ownerTask) {
		owner = ownerTask;
	}
	
	@Override
	public void onClick(View v) {
		if(owner.controller.exitAd != null){
			return;
		}
		if (owner.controller.scrDialog.isShowing()) {
			owner.controller.scrDialog.dismiss();
		}
		owner.controller.scrDialog = null;
	}
}
