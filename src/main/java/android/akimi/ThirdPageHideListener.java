/*
 * Hides the third page's download-tips layout with GONE when the layout itself is tapped.
 */
package android.akimi;

import android.view.View;

final class ThirdPageHideListener implements android.view.View.OnClickListener {
	final ThirdPageClickListener parent;

	ThirdPageHideListener(ThirdPageClickListener parent) {
		this.parent = parent;
	}

	public final void onClick(View view) {
		parent.tipsLayout.setVisibility(View.GONE);
	}
}
