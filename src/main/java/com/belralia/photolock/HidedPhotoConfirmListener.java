package com.belralia.photolock;

import android.content.DialogInterface;

import com.belralia.photolock.model.MediaPath;

/**
 * Confirmation for deleting one hidden photo; any button routed to this listener deletes it,
 * whichever index arg1 holds.
 */
final class HidedPhotoConfirmListener implements DialogInterface.OnClickListener {
	private final MediaPath photo;
	final HidedPhotoActivity activity;

	HidedPhotoConfirmListener(HidedPhotoActivity activity, MediaPath photo) {
		this.activity = activity;
		this.photo = photo;
	}

	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		HidedPhotoActivity.runPhotoTask(activity, photo);
	}
}
