/*
 * Handles a touch on passwordEt while its input type is briefly TYPE_NULL, so the field takes
 * focus without opening the soft keyboard. The input type is restored afterwards, the cursor moved
 * to the end, and the event consumed.
 */
package com.belralia.photolock;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

final class PasswordSetFieldATouchListener implements View.OnTouchListener {
    final PasswordSetActivity activity;

    PasswordSetFieldATouchListener(PasswordSetActivity a) {
        activity = a;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int x = activity.passwordEt.getInputType();
        activity.passwordEt.setInputType(InputType.TYPE_NULL);
        activity.passwordEt.onTouchEvent(event);
        activity.passwordEt.setInputType(x);
        activity.passwordEt.setSelection(activity.passwordEt.getText().length());
        return true;
    }
}
