package com.belralia.photolock;

import android.content.DialogInterface;

import com.belralia.photolock.model.AlbumItem;

/**
 * Deletes the album item given at construction, whichever button was pressed.
 */
final class MainDialogClickListener implements DialogInterface.OnClickListener {
	private final AlbumItem action;
	final MainActivity activity;

	MainDialogClickListener(MainActivity activity, AlbumItem action) {
		this.activity = activity;
		this.action = action;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
        this.activity.deleteItem(action);
	}
}
