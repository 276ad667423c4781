/*
 * Connects the ProgressDialog's negative button to a DialogInterface listener, so the view click
 * is reported as a BUTTON_NEGATIVE press on that dialog.
 */
package com.belralia.photolock;

import android.content.DialogInterface;
import android.view.View;

final class DialogCancelListener implements View.OnClickListener {
	final ProgressDialog dialog;
	private final DialogInterface.OnClickListener listener;

	DialogCancelListener(ProgressDialog dialog, DialogInterface.OnClickListener listener) {
		this.dialog = dialog;
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		// Dismissed first, so the listener runs with the dialog already closed.
		this.dialog.dismiss();
		this.listener.onClick(this.dialog, DialogInterface.BUTTON_NEGATIVE);
	}
}
