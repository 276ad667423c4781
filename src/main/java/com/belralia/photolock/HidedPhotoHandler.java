/*
 * Main-thread handler for the hidden photo screen: messages 10 and 11 show feedback, raise the
 * title progress bar and start a directory rescan, and other messages are scan results that
 * replace the photo list. Any exception stops handling silently.
 */
package com.belralia.photolock;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.belralia.photolock.task.DirScanTask;
import com.belralia.photolock.model.MediaPath;

import java.util.List;

final class HidedPhotoHandler extends Handler {
	final HidedPhotoActivity activity;

	public HidedPhotoHandler(HidedPhotoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 10:
				this.activity.showToast((String) msg.obj);
				this.activity.findViewById(R.id.title_bar_progress_bar).setVisibility(View.VISIBLE);
				// Uses the activity's handler field, not this instance, as the scan target.
				new DirScanTask(this.activity.handler, false, true).execute(new String[] { this.activity.path });
				// Copied before refresh() runs, so refresh sees the updated lastUpdateTime.
				this.activity.lastUpdateTime = MainApplication.getInstance().lastRefreshTime;
				this.activity.refresh();
				break;
			case 11:
				this.activity.findViewById(R.id.title_bar_progress_bar).setVisibility(View.VISIBLE);
				// Shows the restored dialog with the message's String payload before the rescan
				// starts.
				HidedPhotoActivity.showRestoredDialog(this.activity, (String) msg.obj);
				new DirScanTask(this.activity.handler, false, true).execute(new String[] { this.activity.path });
				this.activity.lastUpdateTime = MainApplication.getInstance().lastRefreshTime;
				this.activity.refresh();
				break;
			default:
				// any other message carries the scanned photo list
				List<MediaPath> paths = (List<MediaPath>) msg.obj;
				if (paths != null) {
					// An empty scan with arg1 1 hands off to returnToMain and returns early,
					// skipping both the list update and the application refresh.
					if ((paths.size() == 0) && (msg.arg1 == 1)) {
						HidedPhotoActivity.returnToMain(this.activity);
						return;
					}

					this.activity.photos.clear();
					this.activity.photos.addAll(paths);
					// E.g. name Camera with 4 photos shows Camera(4); zero photos leave just the
					// name.
					this.activity.titleView.setText(this.activity.name);
					if (this.activity.photos.size() > 0) {
						this.activity.titleView.append("(" + this.activity.photos.size() + ")");
					}
					activity.findViewById(R.id.tv_empty).setVisibility(this.activity.adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
					this.activity.adapter.notifyDataSetChanged();
					activity.updateHideButtonText();
					// The progress bar raised by messages 10 and 11 is hidden only when a non-null
					// list arrives.
					activity.findViewById(R.id.title_bar_progress_bar).setVisibility(View.GONE);
				}

				// Also runs for a null payload.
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
