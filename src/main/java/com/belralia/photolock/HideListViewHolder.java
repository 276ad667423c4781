/*
 * Caches one folder row's thumbnail, name, path and checkbox views so getView skips repeated
 * lookups.
 */
package com.belralia.photolock;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class HideListViewHolder {
	ImageView thumbnail;
	TextView nameText;
	TextView pathText;
	CheckBox checkBox;
	final HideListActivity activity;

	HideListViewHolder(HideListActivity activity) {
		this.activity = activity;
	}
}
