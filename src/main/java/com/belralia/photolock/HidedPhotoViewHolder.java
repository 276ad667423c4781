/*
 * Keeps one hidden photo cell's thumbnail and checkbox views for reuse by getView.
 */
package com.belralia.photolock;

import android.widget.CheckBox;
import android.widget.ImageView;

final class HidedPhotoViewHolder {
	ImageView thumbnail;
	CheckBox checkBox;
	final HidedPhotoActivity activity;

	HidedPhotoViewHolder(HidedPhotoActivity activity) {
		this.activity = activity;
	}
}
