/*
 * Holds one grid cell's thumbnail and checkbox so getView can reuse them.
 */
package com.belralia.photolock;

import android.widget.CheckBox;
import android.widget.ImageView;

final class HidePhotoViewHolder {
	ImageView thumbnail;
	CheckBox checkBox;
	final HidePhotoActivity activity;

	HidePhotoViewHolder(HidePhotoActivity activity) {
		this.activity = activity;
	}
}
