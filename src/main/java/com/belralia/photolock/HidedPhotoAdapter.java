/*
 * Binds the activity's hidden photo list to grid cells with a thumbnail and a checkbox that
 * appears only in edit mode. Thumbnails are read from or requested through a ThumbnailCache with
 * the position as key; onLoaded places a finished bitmap into the cell tagged with that position,
 * or marks the photo failed when the bitmap is null. Scroll state pauses loading during touch
 * scrolls and flings and, when idle, restricts it to the visible positions before resuming.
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


final class HidedPhotoAdapter extends BaseAdapter implements AbsListView.OnScrollListener, LoadCallback {
	/**
	 * Read by getView for checkbox visibility; setEditMode does not refresh, so the grid needs
	 * notifyDataSetChanged afterwards.
	 */
	private boolean editMode;
	private ThumbnailCache thumbnailLoader;
	final HidedPhotoActivity activity;

	public HidedPhotoAdapter(HidedPhotoActivity activity, int targetHeight) {
		this.activity = activity;
		thumbnailLoader = new ThumbnailCache(targetHeight);
	}

	@Override
	public final Object getItem(int position)
	{
		return getHidedPhoto(position);
	}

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

	public final MediaPath getHidedPhoto(int index)
	{
		return this.activity.photos.get(index);
	}

	@Override
	public final long getItemId(int position)
	{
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
		MediaPath item = getHidedPhoto(position);
		HidedPhotoViewHolder holder;
		if (view == null)
		{
			view = View.inflate(this.activity, R.layout.hided_photo_item, null);
			holder = new HidedPhotoViewHolder(activity);

			holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
			holder.checkBox = (CheckBox) view.findViewById(R.id.cb_checked);

			// Holder under a keyed tag, leaving the plain tag for the position.
			view.setTag(R.id.thumbnail, holder);
		}
		else
		{
			holder = (HidedPhotoViewHolder) view.getTag(R.id.thumbnail);
		}

		// Rewritten on every bind so a recycled cell is found under its current position.
		view.setTag(Integer.valueOf(position));

		holder.thumbnail.setBackgroundResource(item.isMedia() ? R.drawable.v42_recording_icon : R.drawable.v42_picture_icon);

		String path = item.getPath();
		// Photos already marked failed skip the loader and show only the background icon.
		if ((path != null) && !item.isLoadFailed()) {
			Bitmap thumbnail = thumbnailLoader.getCached(path);
			holder.thumbnail.setImageBitmap(thumbnail);
			if (thumbnail == null) {
				// Unlike the other adapters, this one passes true as the third load argument.
				thumbnailLoader.load(position, path, true, this, 0);
			}
		} else {
			holder.thumbnail.setImageBitmap(null);
		}

		holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
		// Selection lives in the photo, so toggling edit mode keeps it.
		holder.checkBox.setChecked(item.isSelected());

		return view;
	}

	@Override
	public final void onLoaded(Bitmap thumbnail, Integer index, int priority) {
		if (thumbnail != null) {
			// Null once the cell shows another position or has left the grid, and the bitmap is
			// not drawn.
			View container = activity.gridView.findViewWithTag(index);
			if (container != null) {
				ImageView img = (ImageView) container.findViewById(R.id.thumbnail);
				img.setVisibility(View.VISIBLE);
				img.setImageBitmap(thumbnail);
			}
		} else {
			try {
				// Ignored when the index is out of range after the list changed.
				getHidedPhoto(index).markLoadFailed();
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

			// Clamps last to the final photo, so the range never ends past the list.
			if (last >= getCount()) {
				last = getCount() - 1;
			}
			this.thumbnailLoader.setRange(first, last);
			this.thumbnailLoader.resume();
			break;
		}
	}

	public final boolean getEditMode() {
		return editMode;
	}

	public final void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}
}
