/*
 * Click handler for the second page in the two-image dialog, acting on items.get(1). When that
 * item's open flag is set, a tap shows the page's download-tips layout and wires it to hide and
 * the button to download and close. Otherwise the tap downloads and closes at once.
 */
package android.akimi;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

final class SecondPageClickListener implements android.view.View.OnClickListener {
	final AdDialogTask owner;
	final RelativeLayout tipsLayout;
	final Button downloadButton;
	
	SecondPageClickListener(AdDialogTask owner,
			RelativeLayout relativelayout, Button button) {
		this.owner = owner;
		this.tipsLayout = relativelayout;
		this.downloadButton = button;
	}

	public final void onClick(View view) {
		final AdItem adItem = (AdItem)owner.items.get(1);
		if (adItem.open) {
			tipsLayout.setVisibility(View.VISIBLE);
			tipsLayout.setOnClickListener(new SecondPageHideListener(this));
			downloadButton.setOnClickListener(new SecondPageDownloadListener(this));
		} else {
			owner.manager.downloadScrAd((AdItem)owner.items.get(1));
			owner.manager.dismissScrAd();
		}
	}
}
