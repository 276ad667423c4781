/*
 * Applies results posted to MainActivity: what 10 shows the text in obj as a toast and refreshes,
 * what 11 shows it as a result and refreshes, and any other what is treated as a photo list
 * update. Any exception thrown while handling is swallowed.
 */
package com.belralia.photolock;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

final class MainHandler extends Handler {
    final MainActivity activity;

    public MainHandler(MainActivity a) {
        activity = a;
    }

    @Override
    public final void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 10: {
                    activity.showToast((String) msg.obj);
                    activity.refresh();
                    break;
                }
                case 11: {
                    activity.showResult((String) msg.obj);
                    activity.refresh();
                    break;
                }
                default: {
                    // A non-null list replaces photoItems completely, then the empty view shows
                    // only when the adapter has no items and the progress view is hidden. A null
                    // obj leaves the list and both views unchanged.
                    List items = (List) msg.obj;
                    if (null != items) {
                        activity.photoItems.clear();
                        activity.photoItems.addAll(items);
                        activity.adapter.notifyDataSetChanged();
                        activity.updateCancelButton();
                        activity.findViewById(R.id.empty).setVisibility(activity.adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                        activity.findViewById(R.id.progress).setVisibility(View.GONE);
                    }
                    // arg1 == 1 asks for a refresh whether or not a list was delivered.
                    if (msg.arg1 == 1) {
                        MainApplication.getInstance().refreshIfNeeded(null, true);
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }
}
