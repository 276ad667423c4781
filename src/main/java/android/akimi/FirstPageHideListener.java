/*
 * Hides the first page's download-tips layout with GONE when the layout itself is tapped.
 */
package android.akimi;

import android.view.View;

final class FirstPageHideListener implements android.view.View.OnClickListener {
	final FirstPageClickListener parent;

	FirstPageHideListener(FirstPageClickListener parent) {
		this.parent = parent;
	}

	public final void onClick(View view) {
		parent.tipsLayout.setVisibility(View.GONE);
	}
}
