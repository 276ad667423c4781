/*
 * Hides the second page's download-tips layout with GONE when the layout is tapped, in the
 * three-image dialog.
 */
package android.akimi;

import android.view.View;

final class AltSecondPageHideListener implements android.view.View.OnClickListener {
	final AltSecondPageClickListener parent;

	AltSecondPageHideListener(AltSecondPageClickListener parent) {
		this.parent = parent;
	}

	public final void onClick(View view) {
		parent.tipsLayout.setVisibility(View.GONE);
	}
}
