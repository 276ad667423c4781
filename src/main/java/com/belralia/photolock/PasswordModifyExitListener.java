/*
 * Dialog button listener that closes the dialog and then finishes the password-change screen; the
 * button index is ignored.
 */
package com.belralia.photolock;

import android.content.DialogInterface;

final class PasswordModifyExitListener implements DialogInterface.OnClickListener {
    final PasswordModifyActivity activity;

    PasswordModifyExitListener(PasswordModifyActivity a) {
        activity = a;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
