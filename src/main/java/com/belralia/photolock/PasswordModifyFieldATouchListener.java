/*
 * Handles a touch on newPasswordInput while its input type is briefly TYPE_NULL, so the field
 * takes focus without opening the soft keyboard. The type is then restored and the cursor moved to
 * the end.
 */
package com.belralia.photolock;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

final class PasswordModifyFieldATouchListener implements View.OnTouchListener {
    final PasswordModifyActivity activity;

    PasswordModifyFieldATouchListener(PasswordModifyActivity a) {
        activity = a;
    }

    public final boolean onTouch(View view, MotionEvent event) {
        int x = activity.newPasswordInput.getInputType();
        activity.newPasswordInput.setInputType(InputType.TYPE_NULL);
        activity.newPasswordInput.onTouchEvent(event);
        activity.newPasswordInput.setInputType(x);
        activity.newPasswordInput.setSelection(activity.newPasswordInput.getText().length());
        // Consuming the event stops the field from handling the same touch a second time with its
        // real input type.
        return true;
    }
}
