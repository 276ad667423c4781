/*
 * Touch interceptor that dismisses its popup's window on a touch outside it and consumes that
 * event, returning false for all others.
 */
package com.belralia.photolock.popup;

import android.view.MotionEvent;
import android.view.View;

/**
 * popup
 */
final class DismissTouchListener implements View.OnTouchListener {
    final BasePopup popup;

    DismissTouchListener(BasePopup popup) {
        this.popup = popup;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            popup.popupWindow.dismiss();
            return true;
        }
        return false;
    }

}
