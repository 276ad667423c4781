/*
 * Gaining focus on the confirm field sets inputIndex to 1, which PasswordModifyHandler maps to
 * confirmPasswordInput. It then runs validateInputs every time focus arrives.
 */
package com.belralia.photolock;

import android.view.View;

final class PasswordModifyFieldBFocusListener implements View.OnFocusChangeListener {
    final PasswordModifyActivity activity;

    PasswordModifyFieldBFocusListener(PasswordModifyActivity a) {
        activity = a;
    }

    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            activity.inputIndex = 1;
            activity.validateInputs();
        }
    }
}
