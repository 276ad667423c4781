/*
 * Handles a touch on confirmPasswordInput while its input type is briefly TYPE_NULL, so the field
 * takes focus without opening the soft keyboard. The input type is restored afterwards, the cursor
 * is put after the last character, and the event is consumed.
 */
package com.belralia.photolock;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

final class PasswordModifyFieldBTouchListener implements View.OnTouchListener {
    final PasswordModifyActivity activity;

    PasswordModifyFieldBTouchListener(PasswordModifyActivity a) {
        activity = a;
    }

    public final boolean onTouch(View view, MotionEvent event) {
        int x = activity.confirmPasswordInput.getInputType();
        activity.confirmPasswordInput.setInputType(InputType.TYPE_NULL);
        activity.confirmPasswordInput.onTouchEvent(event);
        activity.confirmPasswordInput.setInputType(x);
        activity.confirmPasswordInput.setSelection(activity.confirmPasswordInput.getText().length());
        return true;
    }
}
