/*
 * Click handler for the dialog's negative button. The listener is read from the builder at click
 * time, so the null that setNegativeButton stores means a click only closes the dialog.
 */
package com.belralia.photolock;

import android.content.DialogInterface;
import android.view.View;

/**
 * Always dismisses first, then calls negativeListener with BUTTON_NEGATIVE.
 */
final class NegativeClickListener implements View.OnClickListener {
    final DialogBuilder builder;
    final private LoadingDialog dialog;

    NegativeClickListener(DialogBuilder b, LoadingDialog d) {
        builder = b;
        dialog = d;
    }

    public final void onClick(View v) {
        dialog.dismiss();
        if (builder.negativeListener != null)
            builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
