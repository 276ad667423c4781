package com.belralia.photolock;

import android.widget.TextView;

/**
 * The ten number keys that InfoTextTouchListener binds.
 */
final class InfoTextViews {
	/**
	 * All ten are null after construction; the constructor sets only the listener.
	 */
	TextView num0, num1, num2, num3, num4, num5, num6, num7, num8, num9;
	final InfoTextTouchListener listener;

	InfoTextViews(InfoTextTouchListener listener) {
		this.listener = listener;
	}
}
