/*
 * Binds the activity's photo list to grid cells, each with a thumbnail and a checkbox showing the
 * photo's selection. getView shows a cached bitmap or asks the ThumbnailCache for one keyed by
 * position, and onLoaded draws the result into the cell tagged with that position or marks the
 * photo as failed. Scrolling pauses loading; on idle the loader is limited to the visible range
 * and resumed.
 */
package com.belralia.photolock;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.belralia.photolock.task.LoadCallback;
import com.belralia.photolock.task.ThumbnailCache;
import com.belralia.photolock.model.MediaPath;


final class HidePhotoAdapter extends BaseAdapter implements AbsListView.OnScrollListener, LoadCallback {
	final HidePhotoActivity activity;
	private ThumbnailCache thumbnailLoader;

	public HidePhotoAdapter(HidePhotoActivity activity, int targetHeight) {
		this.activity = activity;
		thumbnailLoader = new ThumbnailCache(targetHeight);
	}

	/**
	 * Stops at the first selected photo; false for an empty list.
	 */
	public final boolean hasChecked() {
		for (MediaPath m : activity.photos) {
			if (m.isSelected()) {
				return true;
			}
		}

		return false;
	}

	@Override
	public final int getCount() {
		return this.activity.photos.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return getHidePhoto(position);
	}

	public final MediaPath getHidePhoto(int index)
	{
		return this.activity.photos.get(index);
	}

	@Override
	public final long getItemId(int position)
	{
		// Every cell reports id 0.
		return 0L;
	}

	public final int countChecked() {
		int i = 0;
		for (MediaPath m : activity.photos) {
			if (m.isSelected()) {
				i++;
			}
		}
		return i;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent)
	{
		MediaPath item = getHidePhoto(position);
		HidePhotoViewHolder holder;
		if (view == null)
		{
			view = View.inflate(this.activity, R.layout.hided_photo_item, null);
			holder = new HidePhotoViewHolder(activity);

			holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
			holder.checkBox = (CheckBox) view.findViewById(R.id.cb_checked);

			// Keyed tag leaves the plain tag for the position that onLoaded searches by.
			view.setTag(R.id.thumbnail, holder);
		}
		else
		{
			holder = (HidePhotoViewHolder) view.getTag(R.id.thumbnail);
		}

		// Rebound views change position, so the tag is rewritten on each bind.
		view.setTag(Integer.valueOf(position));

		holder.thumbnail.setBackgroundResource(item.isMedia() ? R.drawable.v42_recording_icon : R.drawable.v42_picture_icon);

		String path = item.getPath();
		// isLoadFailed marks a path whose thumbnail already failed to load, which keeps a broken file
		// from being reloaded on every bind.
		if ((path != null) && !item.isLoadFailed()) {
			Bitmap thumbnail = thumbnailLoader.getCached(path);
			// Null clears a recycled cell's previous image until the load finishes.
			holder.thumbnail.setImageBitmap(thumbnail);
			if (thumbnail == null) {
				thumbnailLoader.load(position, path, false, this, 0);
			}
		} else {
			holder.thumbnail.setImageBitmap(null);
		}

		// Only the checked state is set here; the checkbox keeps the layout's visibility.
		holder.checkBox.setChecked(item.isSelected());

		return view;
	}

	@Override
	public final void onLoaded(Bitmap thumbnail, Integer index, int priority) {
		if (thumbnail != null) {
			// Null if the cell was recycled to another position or is off screen; the bitmap is
			// then not drawn.
			View container = activity.gridView.findViewWithTag(index);
			if (container != null) {
				ImageView img = (ImageView) container.findViewById(R.id.thumbnail);
				img.setVisibility(View.VISIBLE);
				img.setImageBitmap(thumbnail);
			}
		} else {
			try {
				// An index no longer in the list throws and is ignored.
				getHidePhoto(index).markLoadFailed();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public final void onScrollStateChanged(AbsListView listview, int state) {
		int first;
		int last;

		switch (state) {
		case SCROLL_STATE_TOUCH_SCROLL:
			this.thumbnailLoader.pause();
			break;
		case SCROLL_STATE_FLING:
			this.thumbnailLoader.pause();
			break;
		case SCROLL_STATE_IDLE:
			first = this.activity.gridView.getFirstVisiblePosition();
			last = this.activity.gridView.getLastVisiblePosition();

			// E.g. 10 photos and last position 10 is clamped to 9; with no photos last becomes -1.
			if (last >= getCount()) {
				last = getCount() - 1;
			}
			this.thumbnailLoader.setRange(first, last);
			this.thumbnailLoader.resume();
			break;
		}
	}
}
