/*
 * Appends the key text carried in msg.obj to one of the two password fields, chosen by
 * activity.inputIndex, which the focus listeners set: 0 means newPasswordInput and 1 means
 * confirmPasswordInput. Any other index makes the message do nothing.
 */
package com.belralia.photolock;

import android.os.Handler;
import android.os.Message;
import android.text.Selection;

final class PasswordModifyHandler extends Handler {
    final PasswordModifyActivity activity;

    PasswordModifyHandler(PasswordModifyActivity a) {
        activity = a;
    }

    @Override
    public final void handleMessage(Message msg) {
        final String obj = (String) msg.obj;
        switch (activity.inputIndex) {
            case 0: {
                String text = activity.newPasswordInput.getText().toString();
                // Example: the field holds "12" and obj is "3", so the field becomes "123". A null
                // or empty obj leaves the text unchanged.
                if (obj != null && !obj.equals("")) {
                    text += obj;
                    activity.newPasswordInput.setText(text);
                }
                // Runs even when nothing was appended, so after every message the cursor sits
                // after the last character.
                Selection.setSelection(activity.newPasswordInput.getEditableText(), activity.newPasswordInput.getText().toString().length());
                break;
            }
            case 1: {
                String text = activity.confirmPasswordInput.getText().toString();
                if (obj != null && !obj.equals("")) {
                    text += obj;
                    activity.confirmPasswordInput.setText(text);
                }
                Selection.setSelection(activity.confirmPasswordInput.getEditableText(), activity.confirmPasswordInput.getText().toString().length());
                break;
            }
        }
    }
}
