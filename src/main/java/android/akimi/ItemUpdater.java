/*
 * Applies one ad to a banner view when run. It takes the logo from the AdManager image cache, or
 * uses the platform default app icon if none is cached. It then sets both text fields, marks the
 * ad as current and starts the animation.
 */
package android.akimi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.animation.Animation;

/**
 * AdInfoの内容をビューに反映し、表示用のアニメーションを開始する。
 */
public final class ItemUpdater implements Runnable {
	final RotatingBannerView view;
	/**
	 * 表示する広告
	 */
	AdInfo item;
	/**
	 * 表示に使用するアニメーション。
	 */
	Animation animation;

	public ItemUpdater(RotatingBannerView view, AdInfo item, Animation animation) {
		this.view = view;
		this.item = item;
		this.animation = animation;
	}
	@Override
	public final void run() {
		// If either the ad or the animation is null, the run does nothing, leaving the view and
		// currentAd unchanged.
		if (animation != null && item != null) {
			Bitmap bitmap = AdManager.getInstance(view.getContext()).getImageCache().getBitmap(item.logo);
			if (bitmap != null)
				view.iconView.setImageBitmap(bitmap);
			else
				view.iconView.setImageBitmap(BitmapFactory.decodeResource(view.getResources(), android.R.drawable.sym_def_app_icon));
			view.descView.setText(item.title);
			// The title goes into descView and memo into titleView.
			view.titleView.setText(item.memo);
			view.currentAd = item;
			view.startAnimation(animation);
		}
	}
}
