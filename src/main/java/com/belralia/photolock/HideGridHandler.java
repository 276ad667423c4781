package com.belralia.photolock;

import android.os.Handler;
import android.os.Message;

/**
 * Only what 10 is handled: it shows a toast, rescans the storage and refreshes. Errors are swallowed.
 */
final class HideGridHandler extends Handler {
    final HideGridActivity activity;

    public HideGridHandler(HideGridActivity a) {
        activity = a;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 10: {
                    activity.showToast((String) msg.obj);
                    MainApplication.refreshIfNeeded(activity, true);
                    activity.refresh();
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }
}
