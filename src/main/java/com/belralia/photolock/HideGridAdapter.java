/*
 * Backs a grid of albums kept in activity.folders: each cell shows up to three thumbnails, the
 * title with its count, and a checkbox when the adapter is checkable. Thumbnails come from a
 * ThumbnailCache. getView shows a cached bitmap or asks for a load keyed by the position and the
 * slot index, and onLoaded puts the result into whichever cell still carries that position as its
 * tag. Scroll state controls the cache: touch scrolling and flinging pause loading, and going idle
 * sets the visible range and resumes. Checked state is kept on each AlbumInfo, not in the adapter.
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

import com.belralia.photolock.model.AlbumInfo;
import com.belralia.photolock.task.LoadCallback;
import com.belralia.photolock.task.ThumbnailCache;

final class HideGridAdapter extends BaseAdapter implements LoadCallback, AbsListView.OnScrollListener {
    final HideGridActivity activity;
    private ThumbnailCache thumbnailLoader;
    private boolean checkable;

    public HideGridAdapter(HideGridActivity a, int size) {
        activity = a;
        // size is passed unchanged to the ThumbnailCache constructor.
        thumbnailLoader = new ThumbnailCache(size);
    }

    @Override
    public final int getCount() {
        return activity.folders.size();
    }

    @Override
    public final Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public final long getItemId(int position) {
        // Every item reports id 0, so cells are matched by position, through the view tag, and
        // never by id.
        return 0L;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        AlbumInfo entry = getEntry(position);
        HideGridViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.hide_grid_item, null);
            holder = new HideGridViewHolder(activity);
            holder.firstThumbnail = (ImageView) convertView.findViewById(R.id.firstThumbnail);
            holder.secondThumbnail = (ImageView) convertView.findViewById(R.id.secondThumbnail);
            holder.thirdThumbnail = (ImageView) convertView.findViewById(R.id.thirdThumbnail);
            holder.label = (TextView) convertView.findViewById(R.id.title);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            // The holder is stored under the R.id.firstThumbnail key because the plain tag is used
            // for the position. Sharing one tag would make the two overwrite each other.
            convertView.setTag(R.id.firstThumbnail, holder);
        } else {
            holder = (HideGridViewHolder) convertView.getTag(R.id.firstThumbnail);
        }
        // The tag is reset to the current position on every bind, so a recycled cell stops
        // matching its old position. onLoaded then cannot draw a late bitmap into it.
        convertView.setTag(position);

        holder.firstThumbnail.setBackgroundResource(entry.isMediaAt(0) ? R.drawable.bg_frame_grid_thumbnail : R.drawable.bg_frame_grid_unknown_thumbnail);
        String path = entry.getPathAt(0);
        // Once a load has failed, entry.loadFailed is set and loading is skipped from then on. The
        // first slot keeps its frame, while the other slots are hidden.
        if (path != null && !entry.loadFailed) {
            // A cache hit is shown at once. A miss sets null, which clears a bitmap left over from
            // the recycled cell, and requests a load for slot 0.
            Bitmap bitmap = thumbnailLoader.getCached(path);
            holder.firstThumbnail.setImageBitmap(bitmap);
            if (bitmap == null)
                thumbnailLoader.load(position, path, false, this, 0);
        } else
            holder.firstThumbnail.setImageBitmap(null);
        holder.secondThumbnail.setBackgroundResource(entry.isMediaAt(1) ? R.drawable.bg_frame_grid_thumbnail : R.drawable.bg_frame_grid_unknown_thumbnail);
        path = entry.getPathAt(1);
        if (path != null && !entry.loadFailed) {
            // Made visible again because a recycled cell may have had this slot set to GONE.
            holder.secondThumbnail.setVisibility(View.VISIBLE);
            Bitmap bitmap = thumbnailLoader.getCached(path);
            holder.secondThumbnail.setImageBitmap(bitmap);
            if (bitmap == null)
                thumbnailLoader.load(position, path, false, this, 1);
        } else
            holder.secondThumbnail.setVisibility(View.GONE);
        holder.thirdThumbnail.setBackgroundResource(entry.isMediaAt(2) ? R.drawable.bg_frame_grid_thumbnail : R.drawable.bg_frame_grid_unknown_thumbnail);
        path = entry.getPathAt(2);
        if (path != null && !entry.loadFailed) {
            holder.thirdThumbnail.setVisibility(View.VISIBLE);
            Bitmap bitmap = thumbnailLoader.getCached(path);
            holder.thirdThumbnail.setImageBitmap(bitmap);
            if (bitmap == null)
                thumbnailLoader.load(position, path, false, this, 2);
        } else
            holder.thirdThumbnail.setVisibility(View.GONE);

        // Example: title "Camera" with count 12 shows "Camera(12)".
        holder.label.setText(entry.title + "(" + entry.count + ")");
        holder.checkBox.setVisibility(checkable ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(entry.checked);

        return convertView;
    }

    public final boolean getCheckable() {
        return checkable;
    }

    /**
     * Does not notify the grid, so the checkbox visibility changes only when cells are bound
     * again.
     */
    public final void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    /**
     * Stops at the first checked entry, while countChecked below always scans the whole list.
     */
    public final boolean hasCheckedItem() {
        for (AlbumInfo entry : activity.folders) {
            if (entry.checked) {
                return true;
            }
        }
        return false;
    }

    public final int countChecked() {
        int count = 0;
        for (AlbumInfo entry : activity.folders) {
            if (entry.checked) {
                count++;
            }
        }
        return count;
    }

    public final AlbumInfo getEntry(int position) {
        return activity.folders.get(position);
    }

    @Override
    public final void onLoaded(Bitmap b, Integer position, int index) {
        if (b == null) {
            try {
                getEntry(position).loadFailed = true;
            } catch (Exception e) {
            }
        } else {
            // Slot index 1 or 2 picks the second or third view; index 0 or any other value falls
            // back to the first.
            int id = R.id.firstThumbnail;
            if (index == 1) {
                id = R.id.secondThumbnail;
            } else if (index == 2) {
                id = R.id.thirdThumbnail;
            }
            // Returns null when the cell has scrolled away or now shows another position, and the
            // bitmap is then not drawn.
            View convertView = activity.gridView.findViewWithTag(position);
            if (convertView == null)
                return;
            ImageView view = (ImageView) convertView.findViewById(id);
            view.setVisibility(View.VISIBLE);
            view.setImageBitmap(b);
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                thumbnailLoader.pause();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                int pos = activity.gridView.getFirstVisiblePosition();
                int max = activity.gridView.getLastVisiblePosition();
                // Clamps the range to the last real item. Example: with 5 albums and 7 reported as
                // last visible, max becomes 4; with no albums, max becomes -1.
                if (max >= getCount()) {
                    max = getCount() - 1;
                }
                thumbnailLoader.setRange(pos, max);
                thumbnailLoader.resume();
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                thumbnailLoader.pause();
                break;
            default:
                break;
        }
    }
}
