/*
 * Download button handler for the first page's tips layout; it downloads the task's adItem and
 * then closes the ad dialog.
 */
package android.akimi;

import android.view.View;

final class FirstPageDownloadListener implements android.view.View.OnClickListener {
	final FirstPageClickListener parent;

	FirstPageDownloadListener(FirstPageClickListener parent) {
		this.parent = parent;
	}

	public final void onClick(View view) {
		parent.owner.manager.downloadScrAd(parent.owner.adItem);
		parent.owner.manager.dismissScrAd();
	}
}
