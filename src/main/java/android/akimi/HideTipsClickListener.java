/*
 * Tapping the tips panel hides it with GONE; ImageClickListener makes it visible again on the next
 * qualifying image click.
 */
package android.akimi;

import android.view.View;

final class HideTipsClickListener implements View.OnClickListener {
	private final ImageClickListener owner;
	
	HideTipsClickListener(ImageClickListener ownerListener) {
		owner = ownerListener;
	}
	
	@Override
	public void onClick(View v) {
		owner.rl.setVisibility(View.GONE);
	}
}
