package com.belralia.photolock;

import android.os.Handler;
import android.os.Message;
import android.text.Selection;

/**
 * Appends each key digit sent by InfoTextTouchListener to the password field.
 */
final class PasswordInputHandler extends Handler {
	final InputPasswordNumActivity activity;

	PasswordInputHandler(InputPasswordNumActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		String number = (String) msg.obj;
		String src = this.activity.passwordInput.getText().toString();

		if ((number != null) && !number.equals("")) {
			String dest = src + number;
			activity.passwordInput.setText(dest);

			// At 6 or more characters the password is handed to checkPassword; further
			// keys keep appending to the text.
			if (dest.length() >= 6) {
				this.activity.checkPassword();
			}
		}

		// The cursor moves to the end even when the digit is empty, so it never sits inside the
		// text.
		Selection.setSelection(this.activity.passwordInput.getEditableText(), this.activity.passwordInput.getText().toString().length());
	}
}
