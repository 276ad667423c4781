/*
 * Download button handler for the second page's tips layout in the two-image dialog; it downloads
 * items.get(1) and then closes the ad dialog.
 */
package android.akimi;

import android.view.View;

final class SecondPageDownloadListener implements android.view.View.OnClickListener {
	final SecondPageClickListener parent;

	SecondPageDownloadListener(SecondPageClickListener parent) {
		this.parent = parent;
	}

	public final void onClick(View view) {
		parent.owner.manager.downloadScrAd((AdItem)parent.owner.items.get(1));
		parent.owner.manager.dismissScrAd();
	}
}
