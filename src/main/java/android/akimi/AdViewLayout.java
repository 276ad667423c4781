/*
 * Lays out a RotatingBannerView across the full width with a hide image at the right edge, and
 * turns clicks on that image into onLoaded or onFailed according to buttonType. Both calls go to
 * the listener set with setOnAdButtonClick when one is present; with no listener, onFailed slides
 * the layout down through AdViewAnimationListener.
 */
package android.akimi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public final class AdViewLayout extends RelativeLayout implements Listener, View.OnClickListener {
    private RotatingBannerView banner;
    private Listener listener;
    private AdButtonType buttonType;

    @Override
    public final void onClick(View v) {
        // The constructor sets AdHide_Button, so a click on the hide image reaches onFailed.
        if ( buttonType==AdButtonType.AdFree_Button ) {
            onLoaded();
        } else {
            onFailed();
        }
    }

    public final void setBgColor(int aColor) {
        banner.setBgColor(aColor);
    }

    public final void setDelayTime(long msec) {
        banner.setDelay(msec);
    }

    public final void setOnAdButtonClick(Listener aListener) {
        this.listener = aListener;
    }

    @Override
    public final void onLoaded() {
        if (listener != null) {
            listener.onLoaded();
        }

    }

    @Override
    public final void onFailed() {
        if (listener == null) {
            startAnimation(AnimationFactory.createSlideDownAnimation(this, new AdViewAnimationListener(this)));
        } else {
            listener.onFailed();
        }
    }

    public AdViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        banner = new RotatingBannerView(context);
        addView(banner, new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        // 非表示ボタン
        ImageView hide = new ImageView(context);
        // The drawable is looked up by name in the host app's package; getIdentifier returns 0
        // when no drawable named andkimi_hide exists there.
        hide.setImageResource(getResources().getIdentifier("andkimi_hide", "drawable", context.getPackageName()));
        buttonType = AdButtonType.AdHide_Button;
        hide.setOnClickListener(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(hide, params);
    }
}
