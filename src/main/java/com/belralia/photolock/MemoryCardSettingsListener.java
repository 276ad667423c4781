/*
 * Opens the system memory card settings with request code 2, then finishes the main activity,
 * whichever dialog button was pressed.
 */
package com.belralia.photolock;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class MemoryCardSettingsListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	MemoryCardSettingsListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			Intent intent = new Intent(Settings.ACTION_MEMORY_CARD_SETTINGS);
			this.activity.startActivityForResult(intent, 2);
		} catch (Exception e) {
		}
		// Runs even if the settings screen failed to open.
		this.activity.finish();
	}
}
