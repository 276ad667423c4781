package com.belralia.photolock;

import android.view.View;

/**
 * Focus on the first password field sends key input to field 0.
 */
final class PasswordSetFieldAFocusListener implements View.OnFocusChangeListener {

    final PasswordSetActivity activity;

    PasswordSetFieldAFocusListener(PasswordSetActivity a) {
        activity = a;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.inputIndex = 0;
        }
    }
}
