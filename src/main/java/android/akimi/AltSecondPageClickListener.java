/*
 * Click handler for the second page in the three-image dialog, acting on items.get(1). When that
 * item's open flag is set, a tap shows the tips layout and wires its hide and download actions.
 * Otherwise the tap downloads and closes immediately.
 */
package android.akimi;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

final class AltSecondPageClickListener implements android.view.View.OnClickListener {
	final AdDialogTask owner;
	final RelativeLayout tipsLayout;
	final Button downloadButton;
	
	AltSecondPageClickListener(AdDialogTask owner,
			RelativeLayout relativelayout, Button button) {
		this.owner = owner;
		this.tipsLayout = relativelayout;
		this.downloadButton = button;
	}

	public final void onClick(View view) {
		final AdItem adItem = (AdItem)owner.items.get(1);
		if (adItem.open) {
			tipsLayout.setVisibility(View.VISIBLE);
			tipsLayout.setOnClickListener(new AltSecondPageHideListener(this));
			downloadButton.setOnClickListener(new AltSecondPageDownloadListener(this));
		} else {
			owner.manager.downloadScrAd((AdItem)owner.items.get(1));
			owner.manager.dismissScrAd();
		}
	}
}
