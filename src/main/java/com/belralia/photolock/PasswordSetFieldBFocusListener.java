package com.belralia.photolock;

import android.view.View;

/**
 * Focus on the second field sends key input to field 1, then runs isPasswordValid; its result is
 * not used.
 */
final class PasswordSetFieldBFocusListener implements View.OnFocusChangeListener {
    final PasswordSetActivity activity;

    PasswordSetFieldBFocusListener(PasswordSetActivity a) {
        activity = a;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.inputIndex = 1;
            activity.isPasswordValid();
        }
    }
}
