/*
 * Hides the second page's download-tips layout with GONE when the layout is tapped, in the
 * two-image dialog.
 */
package android.akimi;

import android.view.View;

//在SecondPageClickListener类里面用到
final class SecondPageHideListener implements android.view.View.OnClickListener {
	final SecondPageClickListener parent;

	SecondPageHideListener(SecondPageClickListener parent) {
		this.parent = parent;
	}

	public final void onClick(View view) {
		parent.tipsLayout.setVisibility(View.GONE);
	}
}
