/*
 * Keeps the looked-up views of one HideGridAdapter cell so a recycled cell does not search its
 * layout again.
 */
package com.belralia.photolock;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class HideGridViewHolder {
    ImageView firstThumbnail, secondThumbnail, thirdThumbnail;
    TextView label;
    CheckBox checkBox;
    final HideGridActivity activity;

    HideGridViewHolder(HideGridActivity a) {
        activity = a;
    }
}
