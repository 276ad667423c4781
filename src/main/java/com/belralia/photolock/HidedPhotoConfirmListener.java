package com.belralia.photolock;

import android.content.DialogInterface;

import com.belralia.photolock.model.MediaPath;

/**
 * Confirmation for deleting one hidden photo; any button routed to this listener deletes it,
 * whichever button was pressed.
 */
final class HidedPhotoConfirmListener implements DialogInterface.OnClickListener {
	private final MediaPath photo;
	final HidedPhotoActivity activity;

	HidedPhotoConfirmListener(HidedPhotoActivity activity, MediaPath photo) {
		this.activity = activity;
		this.photo = photo;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		HidedPhotoActivity.deletePhoto(activity, photo);
	}
}
