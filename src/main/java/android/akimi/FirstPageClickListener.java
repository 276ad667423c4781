/*
 * Click handler for the first page's image, acting on the task's adItem. When the item's open flag
 * is set, a tap shows the download-tips layout and wires it to hide again and the download button
 * to download and close. Otherwise the tap downloads and closes right away.
 */
package android.akimi;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

final class FirstPageClickListener implements android.view.View.OnClickListener {
	final AdDialogTask owner;
	final RelativeLayout tipsLayout;
	final Button downloadButton;

	FirstPageClickListener(AdDialogTask task,
			RelativeLayout relativelayout, Button button) {
		owner = task;
		tipsLayout = relativelayout;
		downloadButton = button;
	}
	
	public final void onClick(View view) {
		if (owner.adItem.open) {
			tipsLayout.setVisibility(View.VISIBLE);
			// New hide and download listeners are attached on each tap, replacing any set by an
			// earlier tap.
			tipsLayout.setOnClickListener(new FirstPageHideListener(this));
			downloadButton.setOnClickListener(new FirstPageDownloadListener(this));
		} else {
			owner.manager.downloadScrAd(owner.adItem);
			owner.manager.dismissScrAd();
		}
	}
}
