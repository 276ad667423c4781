/*
 * Download button handler for the third page's tips layout; it downloads items.get(2) and then
 * closes the ad dialog.
 */
package android.akimi;

import android.view.View;

final class ThirdPageDownloadListener implements android.view.View.OnClickListener {
	final ThirdPageClickListener parent;

	ThirdPageDownloadListener(ThirdPageClickListener parent) {
		this.parent = parent;
	}

	public final void onClick(View view) {
		parent.owner.manager.downloadScrAd((AdItem)parent.owner.items.get(2));
		parent.owner.manager.dismissScrAd();
	}
}
