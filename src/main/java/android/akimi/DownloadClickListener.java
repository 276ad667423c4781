/*
 * Download button on the tips panel: through the image listener's task it calls downloadScrAd for
 * the dialog's ad, then dismissScrAd.
 */
package android.akimi;

import android.view.View;

final class DownloadClickListener implements View.OnClickListener {
	private final ImageClickListener owner;
	
	DownloadClickListener(ImageClickListener ownerListener) {
		owner = ownerListener;
	}
	
	@Override
	public void onClick(View v) {
		owner.owner.controller.downloadScrAd(owner.owner.imageItem);
		owner.owner.controller.dismissScrAd();
	}
}
