package android.akimi;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.util.Random;

final class AnimationFactory {
	/** 乱数生成用 */
	private static Random random = null;
	
	/**
	 * アニメーションの2つ一組（消す側、出す側）をランダムに選んで作成する
	 */
	public static Animation[] createAnimationPair(View view, Animation.AnimationListener listener) {
		// Element 0 hides the current ad and carries the listener; element 1 shows the next ad and
		// has none, so only the hide end fires callbacks.
		Animation[] animation = new Animation[2];
		// The generator is created lazily on first use and seeded with the clock.
		if (random == null)
			random = new Random(System.currentTimeMillis());
		// Picks one of five effects with equal odds; the default branch is unreachable while the
		// bound stays 5.
		switch (random.nextInt(5)) {
			case 0:
				/* hide current image by fading out */
				animation[0] = createFadeOutAnimation(listener);
				/* show next image by fading in */
				animation[1] = createFadeInAnimation();
				break;
			case 1: {
					/* hide current image by sliding up */
					TranslateAnimation a = new TranslateAnimation(0, 0, 0, -view.getHeight());
					a.setDuration(500);
					a.setFillAfter(false);
					a.setFillEnabled(false);
					a.setAnimationListener(listener);
					animation[0] = a;
					/* show next image by sliding up from below */
					a = new TranslateAnimation(0, 0, view.getHeight(), 0);
					a.setDuration(500);
					a.setFillAfter(false);
					a.setFillEnabled(false);
					a.setAnimationListener(null);
					animation[1] = a;
				}
				break;
			case 2: {
					/* hide current image by sliding out to the left */
					TranslateAnimation a = new TranslateAnimation(0, -view.getWidth(), 0, 0);
					a.setDuration(500);
					a.setFillAfter(false);
					a.setFillEnabled(false);
					a.setAnimationListener(listener);
					animation[0] = a;
					/* show next image by sliding in from the right */
					a = new TranslateAnimation(view.getWidth(), 0, 0, 0);
					a.setDuration(500);
					a.setFillAfter(false);
					a.setFillEnabled(false);
					a.setAnimationListener(null);
					animation[1] = a;
				}
				break;
			case 3: {
					/* hide current image by squashing it */
					ScaleAnimation a = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f, view.getWidth()/2.0f, view.getHeight()/2.0f);
					a.setInterpolator(new AccelerateInterpolator());
					a.setFillEnabled(false);
					a.setFillAfter(false);
					a.setDuration(500);
					a.setAnimationListener(listener);
					animation[0] = a;
					/* show next image by unsquashing it */
					a = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, view.getWidth()/2.0f, view.getHeight()/2.0f);
					a.setInterpolator(new AccelerateInterpolator());
					a.setFillEnabled(false);
					a.setFillAfter(false);
					a.setDuration(500);
					a.setAnimationListener(null);
					animation[1] = a;
				}
				break;
			case 4:
				/* hide current image by rotating it */
				animation[0] = createRotateAnimation(view, listener, 0.0f, 90.0f);
				/* show next image by unrotating it */
				animation[1] = createRotateAnimation(view, null, 90.0f, 0.0f);
				break;
			default:
				/* hide current image by fading out */
				animation[0] = createFadeOutAnimation(listener);
				/* show next image by fading in */
				animation[1] = createFadeInAnimation();
				break;
		}
		return animation;
	}
	
	/**
	 * 回転アニメーションを生成する
	 * @param view この中心が回転の中心点となる
	 * @param listener このアニメーションのリスナー
	 * @param from 開始角度
	 * @param to 終了角度
	 */
	private static Animation createRotateAnimation(View view, Animation.AnimationListener listener, float from, float to) {
		RotationAnimation a = new RotationAnimation(from, to, view.getWidth()/2.0f, view.getHeight()/2.0f);
		a.setInterpolator(new AccelerateInterpolator());
		// Fill after is off, so the view returns to its untransformed state when the animation
		// ends.
		a.setFillAfter(false);
		a.setDuration(500);
		a.setAnimationListener(listener);
		return a;
	}
	
	/**
	 * フェード・インを作成して返す
	 */
	private static Animation createFadeInAnimation() {
		AlphaAnimation a = new AlphaAnimation(0.0f,1.0f);
		a.setInterpolator(new DecelerateInterpolator());
		a.setFillEnabled(false);
		a.setFillAfter(false);
		a.setDuration(500);
		a.setAnimationListener(null);
		return a;
	}
	
	
	/**
	 * フェード・アウトを作成して返す
	 * @param listener このアニメーションのリスナー
	 */
	private static Animation createFadeOutAnimation(Animation.AnimationListener listener) {
		AlphaAnimation a = new AlphaAnimation(1.0f,0.0f);
		a.setInterpolator(new AccelerateInterpolator());
		a.setFillEnabled(false);
		a.setFillAfter(false);
		a.setDuration(500);
		a.setAnimationListener(listener);
		return a;
	}
	
	/**
	 * 下にスライドして消えるアニメーションを作成する
	 */
	static Animation createSlideDownAnimation(View view, Animation.AnimationListener listener) {
		/* hide current image by sliding down */
		Animation animation = new TranslateAnimation(0, 0, 0, view.getHeight());
		animation.setDuration(500);
		animation.setFillAfter(false);
		animation.setFillEnabled(false);
		animation.setAnimationListener(listener);
		return animation;
	}
}
