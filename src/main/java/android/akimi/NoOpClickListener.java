/*
 * Listener for the dialog's third button; a click does nothing, so the dialog stays open.
 */
package android.akimi;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
	private final ExitDialogTask owner;
	
	NoOpClickListener(ExitDialogTask ownerTask) {
		owner = ownerTask;
	}
	
	@Override
	public void onClick(View v) {}
}
