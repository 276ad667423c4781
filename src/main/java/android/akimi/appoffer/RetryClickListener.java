/*
 * Hides the retry button and asks the activity to load the offer list again.
 */
package android.akimi.appoffer;

import android.view.View;

/**
 * 点击重试 隐藏重试视图并重新加载广告列表
 */
final class RetryClickListener implements View.OnClickListener{

    final AOActivity activity;

    RetryClickListener(AOActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.layout.retryButton.setVisibility(View.GONE);
        activity.loadOffers();

    }
}
