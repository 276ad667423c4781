/*
 * Click handler for the neutral slot, which DialogBuilder.show() also uses for a lone positive or
 * negative button. The listener is read from the builder when the button is clicked.
 */
package com.belralia.photolock;

import android.content.DialogInterface;
import android.view.View;

/**
 * Dismisses the dialog, then calls neutralListener with BUTTON_NEUTRAL.
 */
final class NeutralClickListener implements View.OnClickListener {
    final DialogBuilder builder;
    /**
     * Always true from the constructor, so the dialog is dismissed before the listener runs.
     */
    private final boolean dismissOnClick;
    final private LoadingDialog dialog;

    NeutralClickListener(DialogBuilder b, LoadingDialog d) {
        builder = b;
        dismissOnClick = true;
        dialog = d;
    }

    public final void onClick(View v) {
        if (dismissOnClick) {
            dialog.dismiss();
        }
        if (builder.neutralListener != null)
            builder.neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
    }
}
