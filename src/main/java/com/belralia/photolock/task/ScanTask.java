/*
 * Builds the item list for the grid on a background thread and posts it to the handler as message
 * code 0, with arg1 set to 1 when showHidden is true. With no argument it scans the
 * .photoHide_data folder on external storage and on each extra storage path into one list; with a
 * path it scans just that folder.
 */
package com.belralia.photolock.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.belralia.photolock.MainApplication;
import com.belralia.photolock.util.StorageUtil;
import com.belralia.photolock.model.AlbumItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ScanTask extends AsyncTask {
	private Handler handler;
	private boolean showHidden = false;

	// construct
	public ScanTask(Handler handler, boolean showHidden) {
		this.handler = handler;
		this.showHidden = showHidden;
	}

	@Override
	protected final Object doInBackground(Object... params) {

		@SuppressWarnings("unchecked")
		String[] arg = (String[]) params;
		ArrayList result = new ArrayList();
		if (arg.length == 0) {
			String hideFolder = StorageUtil.externalStoragePath + File.separator
			    + ".photoHide_data";
			scanFolder(new File(hideFolder), result);
			String saveFolder;
			if (MainApplication.getInstance().extraStoragePaths != null) {
				String[] extraStoragePaths = MainApplication.getInstance().extraStoragePaths;

				for (String path : extraStoragePaths) {
					saveFolder = path + File.separator + ".photoHide_data";
					scanFolder(new File(saveFolder), result);
				}
			}
		} else {
			scanFolder(new File(arg[0]), result);
		}

		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final void onPostExecute(Object result) {
		Message msg = handler.obtainMessage(0,
		    showHidden ? 1 : 0, 0, result);
		msg.sendToTarget();
	}

	private void scanFolder(File file, List result) {

		File[] files = file.listFiles();
		if (files != null) {
			for (File tmpFile : files) {
				if (!StorageUtil.isPhotoHideFile(tmpFile)&& !result.contains(tmpFile)) {
					// Non-empty folders become one item with every child's path added as a
					// preview; empty or unreadable folders are left out.
					if (tmpFile.isDirectory()) {
						File[] files2 = tmpFile.listFiles();
						if (files2 != null && files2.length != 0) {
							AlbumItem album = new AlbumItem(tmpFile);
							for (int j = 0; j < files2.length; j++) {
								album.addPreview(files2[j].getAbsolutePath());
							}
							result.add(album);
						}
					} else {
						result.add(new AlbumItem(tmpFile));
					}

				}
			}
		}
		try {
			// Sorting runs after each folder, so with several storage roots the combined list is
			// re-sorted after every scan.
			Collections.sort(result, new FolderComparator(this));
		} catch (Exception e) {
		}
	}

}
