/*
 * Android animation listener that sets the given AdViewLayout to GONE when an animation ends; it
 * does nothing when the animation starts or repeats.
 */
package android.akimi;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the ad layout once its slide-down has ended.
 */
final class AdViewAnimationListener implements Animation.AnimationListener {
    final AdViewLayout layout;

    AdViewAnimationListener(AdViewLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // GONE rather than INVISIBLE, so the layout also gives up its space once the animation has
        // finished.
        layout.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
