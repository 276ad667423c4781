/*
 * Banner view that cycles through the app offers from AdManager, showing one at a time with an
 * icon and two text lines. A single-thread scheduler times the rotation by running a WeakInvoker
 * after each delay. flipIfVisible posts a WeakRefresher to the UI handler while the window is
 * visible; otherwise it clears scheduled, which lets onWindowVisibilityChanged start a new cycle
 * once the window is shown again. showNextAd picks the ad, starts the outgoing animation and
 * schedules the next tick. A click hands the current ad to DownloadManager.
 */
package android.akimi;

import android.akimi.appoffer.DownloadManager;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class RotatingBannerView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {

	public Handler handler;
	public ScheduledExecutorService scheduler;
	ImageView iconView;
	TextView descView;
	TextView titleView;
	/**
	 * Read by onClick; while it is null, clicks do nothing.
	 */
	AdInfo currentAd;
	private long delay;
	/**
	 * Index of the next ad to show in the getAppOffers list; it wraps to 0 when it runs past the
	 * end.
	 */
	private Integer adIndex;
	/**
	 * True while a rotation cycle is pending, so becoming visible again doesn't start a second
	 * one.
	 */
	boolean scheduled;
	boolean visible;
	private static int defaultWidth = -1;
	private static int defaultHeight = -1;

	// Posts the next step to the UI thread while visible; otherwise marks the rotation as stopped
	static void flipIfVisible(RotatingBannerView view) {
		if (!view.visible) {
			view.scheduled = false;
		} else {
			view.handler.post(new WeakRefresher(view, view));
		}
	}

	final void setBgColor(int color) {
		super.setBackgroundColor(color);
	}

	@Override
	public final void draw(Canvas canvas) {
		super.draw(canvas);
	}

	final void setDelay(long delay) {
		this.delay = delay;
	}

	/**
	 * Takes the ad at adIndex, advances the index with wraparound and preloads both the current
	 * and the next logo. With ads [A,B,C] and adIndex 2, C is shown, adIndex becomes 3 and A's
	 * logo is preloaded; the next call resets 3 to 0 and shows A. An empty list collapses the view
	 * to height 0. Either way the next tick is scheduled, so rotation continues and picks up
	 * offers when they appear.
	 */
	final void showNextAd() {
		List ads = AdManager.getInstance(getContext()).getAppOffers();
		ImageLoader loader = AdManager.getInstance(getContext()).getImageCache();
		AdInfo ad = null;
		if (ads.size() == 0) {
			ad = null;
		} else {
			if (adIndex.intValue() >= ads.size()) {
				adIndex = Integer.valueOf(0);
			}
			ad = (AdInfo) ads.get(adIndex.intValue());
			adIndex = Integer.valueOf(1 + adIndex.intValue());
			AdInfo nextAd = null;
			if (adIndex.intValue() >= ads.size()) {
				nextAd = (AdInfo) ads.get(0);
			} else {
				nextAd = (AdInfo) ads.get(adIndex.intValue());
			}
			if (nextAd != null) {
				loader.loadImage(nextAd.logo, 0, null);
			}
			ads.clear();
		}
		if (ad != null) {
			loader.loadImage(ad.logo, 0, null);
			ViewGroup.LayoutParams params = getLayoutParams();
			// A height of 0 means an earlier empty round collapsed the view, so it is restored to
			// 50dp before an ad is shown.
			if (params.height == 0) {
				params.height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50F, getResources().getDisplayMetrics()));
				setLayoutParams(params);
			}
			AnimationEndListener endlistener = new AnimationEndListener(this);
			// animations[0] plays now; when it ends, the listener posts an ItemUpdater built from
			// the ad and animations[1].
			Animation animations[] = AnimationFactory.createAnimationPair(this, endlistener);
			endlistener.nextTask = new ItemUpdater(this, ad, animations[1]);
			startAnimation(animations[0]);
		} else {
			// Casts to RelativeLayout.LayoutParams, so the view must sit inside a RelativeLayout
			// or this throws ClassCastException.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
			params.height = 0;
			setLayoutParams(params);
		}
		scheduleFlip(delay);
	}

	@Override
	protected final void onWindowVisibilityChanged(int i) {
		super.onWindowVisibilityChanged(i);
		if (i == View.VISIBLE) {
			visible = true;
			if (!scheduled) {
				scheduled = true;
				scheduleFlip(0L);
			}
		} else {
			visible = false;
		}
	}

	@Override
	public final void onClick(View arg0) {
		if (currentAd != null) {
			String link = currentAd.link;
			String packageName = currentAd.packageName;

			String SD_STATE = Environment.MEDIA_MOUNTED;

			if (Environment.getExternalStorageState().equals(SD_STATE)) {
				File file = new File(Environment.getExternalStorageDirectory(), "download");
				DownloadManager.getInstance(getContext()).startDownload(getContext(),
						currentAd.adId, 1, 0, link, currentAd.title,
						packageName, file, 0, null);
			} else {
				File file = getContext().getCacheDir();
				DownloadManager.getInstance(getContext()).startDownload(getContext(),
						currentAd.adId, 1, 0, link, currentAd.title,
						packageName, file, 0, null);
			}
		}
	}

	/**
	 * delay is in seconds, not milliseconds; the default of 10 means ten seconds between ads.
	 */
	private void scheduleFlip(long delay) {
		scheduler.schedule(new WeakInvoker(this, this), delay, TimeUnit.SECONDS);
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			AnimationSet set = new AnimationSet(false);
			TranslateAnimation translate = new TranslateAnimation(0F, 10F, 0.0F, 0.0F);
			translate.setDuration(300L);
			CycleInterpolator interpolator = new CycleInterpolator(2F);
			translate.setInterpolator(interpolator);
			translate.setFillAfter(true);
			set.addAnimation(translate);
			v.startAnimation(set);
		} else {
			int j = event.getAction();
		}
		return false;
	}

	/**
	 * The Handler binds to the constructing thread's Looper, so build the view on the UI thread if
	 * posted flips are to run there. Each view also gets its own scheduler thread. Layout order is
	 * the icon, then a vertical column with the title above the description.
	 */
	RotatingBannerView(Context context) {
		super(context);
		handler = new Handler();
		scheduler = Executors.newSingleThreadScheduledExecutor();
		adIndex = Integer.valueOf(0);
		delay = 10L;
		iconView = new ImageView(context);
		addView(iconView);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		titleView = new TextView(context);
		descView = new TextView(context);
		texts.addView(titleView);
		texts.addView(descView);
		addView(texts);
		setOnClickListener(this);
		setOnTouchListener(this);
	}

}
