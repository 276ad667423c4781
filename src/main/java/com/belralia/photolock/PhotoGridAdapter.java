/*
 * Backs the main grid with the activity's photoItems list, drawing up to three preview thumbnails,
 * a label and a checkbox per row. Thumbnails come from a ThumbnailCache: getView shows a cached
 * bitmap or requests a load, and the cache later calls onLoaded with the row position and slot
 * index. Touch scrolling and flinging pause loading, and going idle resumes it for the visible
 * range. The list belongs to the activity, so counts and selection are read from it on each call.
 */
package com.belralia.photolock;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belralia.photolock.model.AlbumItem;
import com.belralia.photolock.task.LoadCallback;
import com.belralia.photolock.task.ThumbnailCache;

import java.util.Iterator;

final class PhotoGridAdapter extends BaseAdapter
  implements android.widget.AbsListView.OnScrollListener, LoadCallback {

	final MainActivity activity;
	/**
	 * Only applied to checkbox visibility inside getView, so rows already drawn change after the
	 * grid next rebinds them.
	 */
	private boolean checkMode;
	private ThumbnailCache imageCache;

	@Override
	public final Object getItem(int position) {
		return getPhoto(position);
	}

	public PhotoGridAdapter(MainActivity mainActivity, int size) {
		super();
		checkMode = false;
		activity = mainActivity;
		imageCache = new ThumbnailCache(size);
	}

	public final boolean hasSelection() {
		Iterator<AlbumItem> it = activity.photoItems.iterator();
		while (it.hasNext()) {
			if (it.next().isSelected())
				return true;
		}
		return false;
	}

	@Override
	public final int getCount() {
		return activity.photoItems.size();
	}

	public final AlbumItem getPhoto(int i) {
		return activity.photoItems.get(i);
	}

	@Override
	public final long getItemId(int i) {
		return 0L;
	}

	public final int countSelected() {
		int i = 0;
		for (Iterator<AlbumItem> iterator = activity.photoItems.iterator(); iterator
		    .hasNext();) {
			AlbumItem item = iterator
			    .next();
			if (item.isSelected())
				i++;
		}
		return i;
	}

	@Override
	public final View getView(int pos, View convertView, ViewGroup viewGroup) {
		View view;
		MainViewHolder holder;
		AlbumItem item = getPhoto(pos);
		if (convertView == null) {
			view = View.inflate(activity, R.layout.list_main_photo,
			    null);
			MainViewHolder mainViewHolder = new MainViewHolder(activity);
			mainViewHolder.firstThumbnail = (ImageView) view
			    .findViewById(R.id.first_icon);
			mainViewHolder.secondThumbnail = (ImageView) view
			    .findViewById(R.id.second_icon);
			mainViewHolder.thirdThumbnail = (ImageView) view
			    .findViewById(R.id.third_icon);
			mainViewHolder.label = (TextView) view.findViewById(R.id.descript);
			mainViewHolder.checkBox = (CheckBox) view
			    .findViewById(R.id.main_checkbox);
			// The holder is stored under a resource-id key because the plain tag is used for the
			// position below.
			view.setTag(R.id.first_icon, mainViewHolder);
			holder = mainViewHolder;
		} else {
			view = convertView;
			holder = (MainViewHolder) view.getTag(R.id.first_icon);
		}
		// Rebinding a recycled view overwrites its old position, so onLoaded's findViewWithTag
		// skips results that arrive for a row no longer shown.
		view.setTag(Integer.valueOf(pos));
		// Slot 0 stays visible without a preview and is just cleared, while slots 1 and 2 are set
		// to GONE, so a one-file folder shows a single thumbnail.
		holder.firstThumbnail
		    .setBackgroundResource(item.isMediaAt(0) == true ? R.drawable.bg_icon_bottom_video
		        : R.drawable.bg_icon_bottom);
		String picPath = item.getPreviewPath(0);
		// Items whose load failed are skipped, so a failed load is not retried on
		// every bind.
		if (picPath != null && !item.isLoadFailed()) {
			Bitmap cachedBitmap = imageCache.getCached(picPath);
			// A cache miss sets null here, clearing any bitmap left from the view's previous row
			// until the async load fills it.
			holder.firstThumbnail.setImageBitmap(cachedBitmap);
			if (cachedBitmap == null)
				imageCache.load(Integer.valueOf(pos), picPath, true, this, 0);
		}else
			holder.firstThumbnail.setImageBitmap(null);		
		holder.secondThumbnail
		    .setBackgroundResource(item.isMediaAt(1) == true ? R.drawable.bg_icon_bottom_video
		        : R.drawable.bg_icon_bottom);
		picPath = item.getPreviewPath(1);
		// The failed flag belongs to the whole item, so one failed slot stops loads for all three
		// slots.
		if (picPath != null && !item.isLoadFailed()) {
			holder.secondThumbnail.setVisibility(View.VISIBLE);
			Bitmap cachedBitmap = imageCache.getCached(picPath);
			holder.secondThumbnail.setImageBitmap(cachedBitmap);
			if (cachedBitmap == null)
				imageCache.load(Integer.valueOf(pos), picPath, true, this, 1);
		}else
			holder.secondThumbnail.setVisibility(View.GONE);
		holder.thirdThumbnail
		    .setBackgroundResource(item.isMediaAt(2) == true ? R.drawable.bg_icon_bottom_video
		        : R.drawable.bg_icon_bottom);
		picPath = item.getPreviewPath(2);
		if (picPath != null && !item.isLoadFailed()) {
			holder.thirdThumbnail.setVisibility(View.VISIBLE);
			Bitmap cachedBitmap = imageCache.getCached(picPath);
			holder.thirdThumbnail.setImageBitmap(cachedBitmap);
			if (cachedBitmap == null)
				imageCache.load(Integer.valueOf(pos), picPath, true, this, 2);
		}else
			holder.thirdThumbnail.setVisibility(View.GONE);
		// Folders show name and count, e.g. Trip(12); single files show no label.
		if (item.isDirectory())
			holder.label.setText(item.getName() + "(" + item.getCount() + ")");
		else
			holder.label.setText(null);
		holder.checkBox.setVisibility(checkMode ? View.VISIBLE : View.GONE);
		holder.checkBox.setChecked(item.isSelected());
		return view;
	}

	public final boolean getCheckMode() {
		return checkMode;
	}

	public final void setCheckMode(boolean checkMode) {
		this.checkMode = checkMode;
	}

	@Override
  public final void onLoaded(Bitmap result, Integer pos, int index) {
		if (result != null) {
			int id = R.id.first_icon;
			if (index == 1) {
				id = R.id.second_icon;
			} else if (index == 2) {
				id = R.id.third_icon;
			}
			// Null when the row scrolled away or was rebound to another position; the bitmap is
			// then dropped.
			View v = activity.gridView.findViewWithTag(pos);
			if (v != null) {
				ImageView iv = (ImageView) v.findViewById(id);
				iv.setVisibility(View.VISIBLE);
				iv.setImageBitmap(result);
			}
		} else {
			// A null result marks the item loadFailed so getView stops requesting it; the position
			// may be stale after the list changed, hence the swallowed exception.
			try {
				getPhoto(pos).markLoadFailed();
			} catch (Exception e) {}
		}
  }

	@Override
  public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

	@Override
  public final void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
				int start = activity.gridView.getFirstVisiblePosition();
				int end = activity.gridView.getLastVisiblePosition();
				// Clamps to the last index, e.g. a reported last position of 10 with 10 items
				// becomes 9.
				end = end >= getCount() ? getCount() - 1 : end;
			imageCache.setRange(start, end);
			imageCache.resume();
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			// Loading is held while the list moves and restarted for the new range on idle.
			imageCache.pause();
			break;
		default:
			break;
		}
  }
}
