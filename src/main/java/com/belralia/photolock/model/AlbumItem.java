/*
 * Wraps a file or folder for the album list, collecting up to three preview paths while counting
 * every added entry, and answers preview path, media type and label per index. Folders answer from
 * their previews, while a plain file answers only for index 0, with itself. Media checks decode
 * the file name before asking StorageUtil for the type code.
 */
package com.belralia.photolock.model;

import com.belralia.photolock.util.StorageUtil;
import com.belralia.photolock.util.StringUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * A folder or a single file in the album list; selected and loadFailed are not serialized.
 */
public final class AlbumItem implements Serializable {
	private File file;
	private transient boolean selected;
	private transient boolean loadFailed;
	private int count;
	private ArrayList previews;

	public AlbumItem(File file) {
		this.previews = new ArrayList();
		this.loadFailed = false;
		this.file = file;
	}

	/**
	 * count grows on every call, while previews keep only the first three; five calls give count 5
	 * and three previews.
	 */
	public final void addPreview(String path) {
		this.count += 1;
		if (this.previews.size() < 3)
			this.previews.add(new MediaPath(path));
	}

	public final File getFile() {
		return this.file;
	}

	public final boolean isDirectory() {
		return this.file.isDirectory();
	}

	public final String getName() {
		return this.file.getName();
	}

	public final boolean isSelected() {
		return this.selected;
	}

	public final void setSelected(boolean selected) {
		this.selected = selected;
	}

	public final String getPreviewPath(int index) {
		String result = null;
		if (this.file.isDirectory()) {
			if (this.previews.size() > index) {
				result = ((MediaPath) this.previews.get(index)).path;
			}
		} else if (index == 0) {
			result = this.file.getAbsolutePath();
		}

		return result;
	}

	/**
	 * Defaults to true when a folder has no preview at that index, or when a plain file is asked
	 * for any index other than 0.
	 */
	public final boolean isMediaAt(int index) {
		boolean result = true;
		if (this.file.isDirectory()) { 
			if (this.previews.size() > index) {
				File file = new File(((MediaPath) this.previews.get(index)).path);
				result = isMediaFile(file);
			}
		} else if (index == 0) {
			result = isMediaFile(this.file);
		}

		return result;
	}

	public final int getCount() {
		return this.count;
	}

	public final boolean isLoadFailed() {
		return this.loadFailed;
	}

	public final void markLoadFailed() {
		this.loadFailed = true;
	}

	private static boolean isMediaFile(File file) {
		String fileType = StringUtil.decodeFileName(file.getName());
		return StorageUtil.getMediaType(fileType) == 1;
	}

	/**
	 * Folders get the album label; files get the photo or video label from MediaPath.typeLabel.
	 */
	public final String getTypeLabel() {
		return this.file.isDirectory() ? "相册" : MediaPath.typeLabel(isMediaFile(this.file));
	}
}
