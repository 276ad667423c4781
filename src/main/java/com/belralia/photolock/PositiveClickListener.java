package com.belralia.photolock;

import android.view.View;

/**
 * Dismisses the dialog, then calls positiveListener with -1 (DialogInterface.BUTTON_POSITIVE).
 */
final class PositiveClickListener implements View.OnClickListener {
    final DialogBuilder builder;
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
            builder.positiveListener.onClick(dialog, -1);
    }
}
