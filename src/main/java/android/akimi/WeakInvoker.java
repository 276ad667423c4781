/*
 * When run, passes the weakly held view to RotatingBannerView.flipIfVisible, and skips the call
 * once that view has been garbage-collected.
 */
package android.akimi;

import java.lang.ref.WeakReference;

/**
 * 対象のビューを弱参照で保持し、まだ存在していれば広告情報を表示させる。
 */
final class WeakInvoker implements Runnable {
	final RotatingBannerView owner;
	WeakReference viewRef;
	public WeakInvoker(RotatingBannerView owner, RotatingBannerView view) {
		this.owner = owner;
		this.viewRef = new WeakReference(view);
	}
	@Override
	public final void run() {
		RotatingBannerView view = (RotatingBannerView)viewRef.get();
		// A cleared reference returns null here, so the task ends quietly.
		if (view != null)
			RotatingBannerView.flipIfVisible(view);
	}
}
