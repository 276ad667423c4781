/*
 * Main-thread handler that applies directory scan results to the photo activity and reacts to
 * message 10 by starting a rescan. Any exception during handling is swallowed.
 */
package com.belralia.photolock;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belralia.photolock.model.MediaPath;
import com.belralia.photolock.task.DirScanTask;

import java.util.List;

/**
 * Message 10 shows a toast, rescans the folder and refreshes, 11 is ignored, and every other
 * what is treated as a scan result.
 */
final class HidePhotoHandler extends Handler {
	final HidePhotoActivity activity;

	public HidePhotoHandler(HidePhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 10:
				this.activity.showToast((String) msg.obj);
				// Passes this handler to the scan task, along with the activity's folder path.
				new DirScanTask(this, true, true).execute(new String[] { this.activity.path });
				this.activity.refresh();
				break;
			case 11:
				break;
			default:
				// any other message carries the scanned photo list
				List<MediaPath> paths = (List<MediaPath>) msg.obj;
				if (paths != null) {
					this.activity.photos.clear();
					this.activity.photos.addAll(paths);
					// Title is reset before appending, e.g. name Camera with 3 photos shows
					// Camera(3); an empty list shows the bare name.
					this.activity.titleView.setText(this.activity.name);
					if (this.activity.photos.size() > 0) {
						this.activity.titleView.append("(" + this.activity.photos.size() + ")");
					}
					// Checked after the list is replaced, since the adapter counts
					// activity.photos.
					activity.findViewById(R.id.tv_empty).setVisibility(this.activity.adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
					this.activity.adapter.notifyDataSetChanged();
					activity.updateHideButtonText();
					activity.findViewById(R.id.title_bar_progress_bar).setVisibility(View.GONE);
				}

				// Runs even when the payload is null.
				if (msg.arg1 == 1) {
					MainApplication.getInstance().refreshIfNeeded(null, true);
				}
				break;
			}
		} catch (Exception e) {
			return;
		}
	}
}
