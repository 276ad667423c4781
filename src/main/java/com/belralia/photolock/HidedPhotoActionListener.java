package com.belralia.photolock;

import com.belralia.photolock.model.MediaPath;
import com.belralia.photolock.popup.ActionCallback;
import com.belralia.photolock.util.StorageUtil;

import java.io.File;

/**
 * Menu callback for a hidden photo: action 1 unhides it, 2 asks to delete it, and any other index shows it
 * in a gallery app.
 */
final class HidedPhotoActionListener implements ActionCallback {
	private final MediaPath photo;
	final HidedPhotoActivity activity;

	HidedPhotoActionListener(HidedPhotoActivity activity, MediaPath photo) {
		this.activity = activity;
		this.photo = photo;
	}

	@Override
	public final void onItemSelected(int index) {
		switch (index) {
		case 1:
			HidedPhotoActivity.unhidePhoto(activity, photo);
			break;
		case 2:
			HidedPhotoActivity.confirmDelete(activity, photo);
			break;
		default:
			// A false return means no app handled the file, and the user gets a toast instead.
			if (!StorageUtil.openFile(activity, new File(photo.getPath()))) {
				activity.showToast("您可能没有安装图库程序");
			}
			break;
		}
	}
}
