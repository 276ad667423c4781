/*
 * Keeps the looked-up label, thumbnails and checkbox of one MainActivity list cell so a recycled
 * cell reuses them.
 */
package com.belralia.photolock;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class MainViewHolder {
    TextView label;
    ImageView firstThumbnail, secondThumbnail, thirdThumbnail;
    CheckBox checkBox;
    final MainActivity activity;

    MainViewHolder(MainActivity a) {
        activity = a;
    }
}
