/*
 * Click handler for the dialog's positive button. It stays in use only when show() did not move a
 * lone positive button into the neutral slot.
 */
package com.belralia.photolock;

import android.content.DialogInterface;
import android.view.View;

/**
 * Dismisses the dialog, then calls positiveListener with BUTTON_POSITIVE.
 */
final class PositiveClickListener implements View.OnClickListener {
    final DialogBuilder builder;
    /**
     * Always true from the constructor, so the dialog is dismissed before positiveListener runs;
     * the listener is read from the builder at click time.
     */
    private final boolean dismissOnClick;
    final private LoadingDialog dialog;

    PositiveClickListener(DialogBuilder b, LoadingDialog d) {
        builder = b;
        dismissOnClick = true;
        dialog = d;
    }

    public final void onClick(View v) {
        if (dismissOnClick) {
            dialog.dismiss();
        }
        if (builder.positiveListener != null)
            builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
