/*
 * Binds the activity's folder list to list rows, each showing the first entry's thumbnail, the
 * title with its count, the path and an optional checkbox. Thumbnails come from a ThumbnailCache:
 * getView shows a cached bitmap or requests one by position, and onLoaded writes the result into
 * the row whose tag equals that position. Scroll callbacks pause loading while the list moves and,
 * once idle, narrow it to the visible positions. The folder list lives in the activity and is read
 * live, so changes there need notifyDataSetChanged.
 */
package com.belralia.photolock;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belralia.photolock.task.LoadCallback;
import com.belralia.photolock.task.ThumbnailCache;
import com.belralia.photolock.model.AlbumInfo;
import com.belralia.photolock.util.StringUtil;


final class HideListAdapter extends BaseAdapter implements AbsListView.OnScrollListener, LoadCallback {
	/**
	 * When true, getView shows each row's checkbox; setEditMode does not refresh, so rows update
	 * only after the list is redrawn.
	 */
	private boolean editMode;
	final HideListActivity activity;
	private ThumbnailCache thumbnailLoader;

	public HideListAdapter(HideListActivity activity, int targetHeight) {
		this.activity = activity;
		thumbnailLoader = new ThumbnailCache(targetHeight);
	}

	@Override
	public final int getCount() {
		return this.activity.folders.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return getHideItem(position);
	}

	public final AlbumInfo getHideItem(int index)
	{
		return this.activity.folders.get(index);
	}

	@Override
	public final long getItemId(int position)
	{
		// Every row reports id 0, so no stable ids are offered.
		return 0L;
	}

	/**
	 * Stops at the first checked folder; false for an empty list.
	 */
	final boolean hasChecked() {
		for (AlbumInfo a : activity.folders) {
			if (a.checked) {
				return true;
			}
		}
		return false;
	}

	public final int countChecked() {
		int i = 0;

		for (AlbumInfo a : activity.folders) {
			if (a.checked) {
				i++;
			}
		}
		return i;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent)
	{
		AlbumInfo item = getHideItem(position);
		HideListViewHolder holder;
		if (view == null)
		{
			view = View.inflate(this.activity, R.layout.folder_item, null);
			holder = new HideListViewHolder(activity);

			holder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
			holder.nameText = (TextView) view.findViewById(R.id.name);
			holder.pathText = (TextView) view.findViewById(R.id.date);
			holder.checkBox = (CheckBox) view.findViewById(R.id.cb_checked);
			// The holder goes under a keyed tag so the plain tag stays free for the row position
			// used by onLoaded.
			view.setTag(R.id.thumbnail, holder);
		}
		else
		{
			holder = (HideListViewHolder) view.getTag(R.id.thumbnail);
		}

		// Reset on every bind because recycled views move to new positions; onLoaded finds the row
		// by this Integer.
		view.setTag(Integer.valueOf(position));

		holder.thumbnail.setBackgroundResource(item.isMediaAt(0) ? R.drawable.v42_recording_icon : R.drawable.v42_picture_icon);

		String path = item.getPathAt(0);
		// Once a folder's load has failed, loadFailed is set and the loader is never asked again; the
		// row keeps only the background icon.
		if ((path != null) && !item.loadFailed) {
			Bitmap thumbnail = thumbnailLoader.getCached(path);
			// Set even when null, clearing a recycled row's old bitmap while the new one loads.
			holder.thumbnail.setImageBitmap(thumbnail);
			if (thumbnail == null) {
				thumbnailLoader.load(position, path, false, this, 0);
			}
		} else {
			holder.thumbnail.setImageBitmap(null);
		}
		// For example title Camera with count 12 shows Camera(12).
		holder.nameText.setText(item.title + "(" + item.count + ")");
		holder.pathText.setText(StringUtil.stripMntPrefix(item.path));

		holder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
		holder.checkBox.setChecked(item.checked);

		return view;
	}

	public final boolean getEditMode() {
		return editMode;
	}

	public final void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	@Override
	public final void onLoaded(Bitmap thumbnail, Integer index, int priority) {
		if (thumbnail != null) {
			// Null once the row has scrolled off or been rebound to another position, and then
			// nothing is drawn.
			View container = this.activity.listView.findViewWithTag(index);
			if (container != null) {
				ImageView img = (ImageView) container.findViewById(R.id.thumbnail);
				img.setVisibility(View.VISIBLE);
				img.setImageBitmap(thumbnail);
			}
		} else {
			try {
				// If the list changed and the index is out of range, the exception is ignored.
				getHideItem(index).loadFailed = true;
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
			first = this.activity.listView.getFirstVisiblePosition();
			last = this.activity.listView.getLastVisiblePosition();

			// Clamps to the last real item, e.g. five folders with last position 5 gives 4.
			if (last >= getCount()) {
				last = getCount() - 1;
			}
			this.thumbnailLoader.setRange(first, last);
			this.thumbnailLoader.resume();
			break;
		}
	}
}
