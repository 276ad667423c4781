/*
 * Caches decoded thumbnails by path in soft references and starts one LoadThread per load request,
 * skipping duplicate full-size requests by list position. Loader threads read the shared fields
 * directly: resumed and loadAllowed gate decoding, minPos and maxPos bound it once loading is
 * limited, and lock lets paused loaders wait until resume. decodeThumbnail first tries a saved
 * preview JPEG, then falls back to decoding the source.
 */
package com.belralia.photolock.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.provider.MediaStore;

import com.belralia.photolock.util.StorageUtil;
import com.belralia.photolock.util.StringUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public final class ThumbnailCache {
	int thumbSize;
	/**
	 * Maps path to a SoftReference of Bitmap; entries are not removed here when their bitmap is
	 * collected.
	 */
	HashMap cache;
	/**
	 * Positions with a priority-0 load in flight, used by load to skip duplicates.
	 */
	ArrayList pending;
	Object lock;
	boolean resumed;
	boolean loadAllowed;
	int minPos;
	int maxPos;
	/**
	 * Created with no Looper argument, so the constructing thread's Looper runs every callback.
	 */
	final Handler handler;

	public ThumbnailCache(int thumbSize) {
		this.cache = new HashMap();
		this.pending = new ArrayList();
		this.lock = new Object();
		this.resumed = true;
		this.loadAllowed = true;
		this.minPos = 0;
		this.maxPos = 0;
		this.handler = new Handler();
		this.thumbSize = thumbSize;
	}

	static Object[] decodeThumbnail(String path, boolean local,
			int reqWidth, int reqHeight) {
		int sampleSize = 1;
		String fileName = new File(path).getName();
		String fileType;
		if (local)
			fileType = StringUtil.decodeFileName(fileName);
		else
			fileType = StorageUtil.getFileExtension(fileName);

		int fileTypeCode = StorageUtil.getMediaType(fileType);

		// Any type code other than 1 is handled as video below.
		if (fileTypeCode != 1)
			fileTypeCode = 0;

		// result[0]: 位图, result[1]: 是否为新解码（未从预览图文件夹读取）
		Object[] result = new Object[2];
		result[1] = Boolean.valueOf(false);

		Bitmap bitmap;
		if (fileTypeCode == 0) {
			if (local)
				bitmap = readPreviewByName(fileName);
			else
				bitmap = readPreviewByPath(path);

			if (bitmap != null) {
				result[0] = bitmap;
			} else {
				// With no saved preview, a video falls back to a platform micro thumbnail and is
				// marked as newly decoded.
				result[0] = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
				result[1] = true;
			}
		} else {
			if (local)
				bitmap = readPreviewByName(fileName);
			else
				bitmap = readPreviewByPath(path);

			if (bitmap != null) {
				result[0] = bitmap;
			} else {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;

				// This bounds-only pass reads the dimensions without allocating pixels.
				BitmapFactory.decodeFile(path, options);
				int width = options.outWidth;
				int height = options.outHeight;

				// The sample size comes from the shorter side: 4000 by 3000 against 240 by 160
				// gives round(3000 / 160) = 19, and a portrait 3000 by 4000 gives round(3000 /
				// 240) = 13.
				if ((height <= reqHeight) && (width <= reqWidth)) {
					sampleSize = 1;
				} else if (width > height) {
					sampleSize = Math.round((float) height / reqHeight);
				} else {
					sampleSize = Math.round((float) width / reqWidth);
				}

				options.inSampleSize = sampleSize;
				result[1] = true;
				options.inJustDecodeBounds = false;
				options.inPreferredConfig = Bitmap.Config.ARGB_4444;
				options.inPurgeable = true;
				options.inInputShareable = true;

				bitmap = BitmapFactory.decodeFile(path, options);
				result[0] = bitmap;
			}
		}

		return result;
	}

	private static Bitmap readPreviewByPath(String path) {
		return decodeCachedFile(new File(
				(new StringBuilder(String.valueOf(StorageUtil.externalStoragePath)))
						.append(File.separator).append(".photoHide_data")
						.append(File.separator).append(".photoHide_preview")
						.toString(), StringUtil.encodeFileName(path)));
	}

	private static Bitmap readPreviewByName(String sourceFile) {
		return decodeCachedFile(new File(
				(new StringBuilder(String.valueOf(StorageUtil.externalStoragePath)))
				.append(File.separator).append(".photoHide_data")
				.append(File.separator).append(".photoHide_preview")
				.toString(), sourceFile));
	}

	private static Bitmap decodeCachedFile(File cachedFile) {
		Bitmap bitmap;
		if (!cachedFile.exists()) {
			bitmap = null;
		} else {
			// Each hit refreshes the file's modification time before decoding.
			cachedFile.setLastModified(System.currentTimeMillis());
			bitmap = BitmapFactory.decodeFile(cachedFile.getAbsolutePath());
		}

		return bitmap;
	}

	/**
	 * A reversed range is ignored, keeping the previous bounds.
	 */
	public final void setRange(int min, int max) {
		if (min <= max) {
			this.minPos = min;
			this.maxPos = max;
		}
	}

	public final void pause() {
		resumed = false;
		loadAllowed = false;
	}

	/**
	 * Wakes loaders blocked in LoadThread.run; loadAllowed is left false.
	 */
	public final void resume() {
		resumed = true;
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	public final Bitmap getCached(String path) {
		Bitmap bitmap = null;
		// Returns null when the path is unknown or its bitmap has been collected.
		if ((path != null) && cache.containsKey(path)) {
			SoftReference softReference = (SoftReference) cache.get(path);
			bitmap = (Bitmap) softReference.get();
		}

		return bitmap;
	}

	public final synchronized void load(Integer position,
			String path, boolean local,
			LoadCallback callback, int priority) {
		// Only priority 0 is deduplicated; other priorities start a new thread on every call.
		if (priority == 0) {
			if (pending.contains(position)) {
				return;
			}

			pending.add(position);
		}

		LoadThread loader = new LoadThread(this, position, path,
				local, callback, priority);

		loader.start();
	}
}
