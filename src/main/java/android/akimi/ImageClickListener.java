/*
 * Click handler for the single-ad dialog image, which does nothing until controller.imageShown is
 * true. When imageItem.open is set, it reveals the tips panel and sets up the panel's hide handler
 * and its download button. Otherwise it downloads the ad and dismisses the dialog directly.
 */
package android.akimi;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

final class ImageClickListener implements View.OnClickListener {
	final RelativeLayout rl;
	final Button btnDownload;
	final ExitDialogTask owner;
	
	ImageClickListener(ExitDialogTask ownerTask, RelativeLayout rlLayout, Button downloadButton) {
		owner = ownerTask;
		rl = rlLayout;
		btnDownload = downloadButton;
	}
	
	@Override
	public void onClick(View v) {
		if (owner.imageItem.open && owner.controller.imageShown) {
			rl.setVisibility(View.VISIBLE);
			rl.setOnClickListener(new HideTipsClickListener(this));
			btnDownload.setOnClickListener(new DownloadClickListener(this));
		} else {
			if (owner.controller.imageShown) {
				owner.controller.downloadScrAd(owner.imageItem);
				owner.controller.dismissScrAd();
			}
		}
	}
}
