/*
 * When run, asks the weakly held banner view to show its next ad, and does nothing once that view
 * has been garbage-collected.
 */
package android.akimi;

import java.lang.ref.WeakReference;

/**
 * 対象のビューを弱参照で保持し、まだ存在していれば次の広告を表示する。
 */
final class WeakRefresher implements Runnable {
	final RotatingBannerView owner;
	WeakReference viewRef;
	public WeakRefresher(RotatingBannerView owner, RotatingBannerView view) {
		this.owner = owner;
		this.viewRef = new WeakReference(view);
	}
	@Override
	public final void run() {
		RotatingBannerView view = (RotatingBannerView)viewRef.get();
		// A cleared reference returns null, so no ad is shown.
		if (view != null)
			view.showNextAd();
	}
}
