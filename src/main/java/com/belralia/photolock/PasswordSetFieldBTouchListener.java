/*
 * Handles a touch on password2Et while its input type is briefly TYPE_NULL, so the field takes
 * focus without opening the soft keyboard. The input type is restored afterwards, the cursor moved
 * to the end, and the event consumed.
 */
package com.belralia.photolock;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

final class PasswordSetFieldBTouchListener implements View.OnTouchListener {
    final PasswordSetActivity activity;

    PasswordSetFieldBTouchListener(PasswordSetActivity a) {
        activity = a;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int x = activity.password2Et.getInputType();
        activity.password2Et.setInputType(InputType.TYPE_NULL);
        activity.password2Et.onTouchEvent(event);
        activity.password2Et.setInputType(x);
        activity.password2Et.setSelection(activity.password2Et.getText().length());
        return true;
    }
}
