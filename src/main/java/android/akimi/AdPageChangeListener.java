package android.akimi;

import android.widget.ImageView;

/**
 * Keeps the three dots in step with the pager. onPageSelected() receives the newly selected
 * page, and pages past 2 change nothing.
 */
final class AdPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
	final AdDialogTask owner;
	final ImageView dot0;
	final ImageView dot1;
	final ImageView dot2;

	AdPageChangeListener(AdDialogTask task, ImageView imageview,
			ImageView imageview1, ImageView imageview2) {
		owner = task;
		dot0 = imageview;
		dot1 = imageview1;
		dot2 = imageview2;
	}

	public final void onPageSelected(int i) {
		if (i == 0) {//第一页时选中左边白点
			dot0.setSelected(true);
			dot1.setSelected(false);
			dot2.setSelected(false);
		} else if (i == 1) {
			dot0.setSelected(false);
			dot1.setSelected(true);
			dot2.setSelected(false);
		} else if (i == 2) {
			dot0.setSelected(false);
			dot1.setSelected(false);
			dot2.setSelected(true);
		}
	}

	public final void onPageScrolled(int i, float f, int j) {
	}

	public final void onPageScrollStateChanged(int i) {
	}
}
