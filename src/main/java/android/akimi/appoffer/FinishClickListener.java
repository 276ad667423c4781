/*
 * Back-button handler that finishes the offer activity it was given.
 */
package android.akimi.appoffer;

import android.view.View;

/**
 * 界面的返回
 */
final class FinishClickListener implements View.OnClickListener {

    final AOActivity activity;

    FinishClickListener(AOActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {

        activity.finish();
    }
}
