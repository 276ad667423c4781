/*
 * Receives key text sent while the password is first being set; PasswordSetFieldAFocusListener and
 * PasswordSetFieldBFocusListener switch inputIndex between the two fields. An inputIndex other
 * than 0 or 1 makes the message do nothing.
 */
package com.belralia.photolock;

import android.os.Handler;
import android.os.Message;
import android.text.Selection;

/**
 * Adds the key text in msg.obj to the field that inputIndex selects: 0 is passwordEt, 1 is password2Et.
 */
final class PasswordSetHandler extends Handler {
    final PasswordSetActivity activity;

    PasswordSetHandler(PasswordSetActivity a) {
        activity = a;
    }

    @Override
    public final void handleMessage(Message msg) {
        final String obj = (String) msg.obj;
        switch (activity.inputIndex) {
            case 0: {
                String text = activity.passwordEt.getText().toString();
                // Example: passwordEt holds "45" and obj is "6", so it becomes "456". A null or
                // empty obj leaves the text unchanged.
                if (obj != null && !obj.equals("")) {
                    text += obj;
                    activity.passwordEt.setText(text);
                }
                // Runs even when nothing was appended, so the cursor always ends up after the last
                // character.
                Selection.setSelection(activity.passwordEt.getEditableText(), activity.passwordEt.getText().toString().length());
                break;
            }
            case 1: {
                String text = activity.password2Et.getText().toString();
                if (obj != null && !obj.equals("")) {
                    text += obj;
                    activity.password2Et.setText(text);
                }
                // Keeps the cursor after the last character of password2Et, as in the branch for
                // the first field.
                Selection.setSelection(activity.password2Et.getEditableText(), activity.password2Et.getText().toString().length());
                break;
            }
        }
    }
}
