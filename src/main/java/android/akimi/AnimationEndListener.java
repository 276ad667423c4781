/*
 * Bridges the two halves of a banner swap: when the first animation ends, it posts nextTask to the
 * banner's message queue. If no task was set, it does nothing.
 */
package android.akimi;

import android.view.animation.Animation;

public final class AnimationEndListener implements Animation.AnimationListener {
	ItemUpdater nextTask;
	final RotatingBannerView parent;

	public AnimationEndListener(RotatingBannerView parent) {
		this.parent = parent;
		nextTask = null;
	}

	@Override
	public final void onAnimationEnd(Animation arg0) {
		if (nextTask != null) {
			parent.post(nextTask);
		}
	}

	@Override
	public final void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public final void onAnimationStart(Animation arg0) {
	}
}
