/*
 * When the new-password field gains focus, inputIndex becomes 0 so PasswordModifyHandler appends
 * key text there; losing focus changes nothing.
 */
package com.belralia.photolock;

import android.view.View;

final class PasswordModifyFieldAFocusListener implements View.OnFocusChangeListener {
    final PasswordModifyActivity activity;

    PasswordModifyFieldAFocusListener(PasswordModifyActivity a) {
        activity = a;
    }

    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.inputIndex = 0;
        }
    }
}
