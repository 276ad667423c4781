/*
 * PagerAdapter over a fixed list of page views, where each page object is the View itself, so
 * isViewFromObject compares by identity. getItemPosition returns a page's current index in the
 * list, or POSITION_NONE once it is no longer there, so the pager drops it on refresh.
 */
package android.akimi;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public final class ViewPagerAdapter extends PagerAdapter {

	private List pages;

	public ViewPagerAdapter(List list) {
		pages = list;
	}

	@Override
	public final int getCount() {
		return pages.size();
	}

	@Override
	public final Object instantiateItem(View view, int i) {
		((ViewPager) view).addView((View) pages.get(i), 0);
		return pages.get(i);
	}

	// Removes the page view from the pager
	@Override
	public final void destroyItem(View view, int i, Object obj) {
		((ViewPager) view).removeView((View) obj);
	}

	@Override
	public final boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public final int getItemPosition(Object view) {
		int index = pages.indexOf(view);
		if (index >= 0) {
			return index;
		} else {
			return POSITION_NONE;
		}
	}
}
