/*
 * Download button handler for the second page's tips layout in the three-image dialog; it
 * downloads items.get(1) and closes the ad.
 */
package android.akimi;

import android.view.View;

final class AltSecondPageDownloadListener implements android.view.View.OnClickListener {
	final AltSecondPageClickListener parent;

	AltSecondPageDownloadListener(AltSecondPageClickListener parent) {
		this.parent = parent;
	}
	
	public final void onClick(View view) {
		parent.owner.manager.downloadScrAd((AdItem)parent.owner.items.get(1));
		parent.owner.manager.dismissScrAd();
	}
}
