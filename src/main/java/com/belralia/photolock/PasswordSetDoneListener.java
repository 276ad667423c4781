/*
 * Dialog button listener shown once the password is set: it dismisses the dialog, opens
 * MainActivity and finishes PasswordSetActivity so the back key does not return to it.
 */
package com.belralia.photolock;

import android.content.DialogInterface;
import android.content.Intent;

final class PasswordSetDoneListener implements DialogInterface.OnClickListener {
    final PasswordSetActivity activity;

    PasswordSetDoneListener(PasswordSetActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
