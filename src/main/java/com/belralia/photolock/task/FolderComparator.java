/*
 * Orders scanned items for the grid: named items before unnamed ones, folders before files, and
 * items of the same kind by a Chinese-locale Collator.
 */
package com.belralia.photolock.task;

import com.belralia.photolock.model.AlbumItem;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

final class FolderComparator implements Comparator {

	final ScanTask scanTask;

	@Override
	public final int compare(Object o1, Object o2) {
		AlbumItem item1 = (AlbumItem) o1;
		AlbumItem item2 = (AlbumItem) o2;

		boolean dir1 = item1.isDirectory();
		boolean dir2 = item2.isDirectory();

		int result = 0;

		// Null names sort last, and two null names are equal.
		if (item1.getName() == null) {
			result = item2.getName() == null ? 0 : 1;
		} else if (item2.getName() == null) {
			result = -1;
		} else if (dir1 == dir2) {
			result = Collator.getInstance(Locale.CHINESE).compare(
			    item1.getName(), item2.getName());
		} else if (dir1 && !dir2) {
			result = -1;
		} else if (!dir1 && dir2) {
			result = 1;
		}

		return result;

	}

	FolderComparator(ScanTask scanTask) {
		this.scanTask = scanTask;
	}
}
