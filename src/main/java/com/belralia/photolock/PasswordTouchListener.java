package com.belralia.photolock;

import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the on-screen number pad instead of the system keyboard when the field is touched.
 */
final class PasswordTouchListener implements View.OnTouchListener {
	final InputPasswordNumActivity activity;

	PasswordTouchListener(InputPasswordNumActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// let the field handle the touch without popping up the system keyboard
		int inputType = this.activity.passwordInput.getInputType();
		// With input type TYPE_NULL the field handles the touch without the system showing its keyboard,
		// and the saved type is restored right after.
		this.activity.passwordInput.setInputType(InputType.TYPE_NULL);
		this.activity.passwordInput.onTouchEvent(event);
		this.activity.passwordInput.setInputType(inputType);
		this.activity.passwordInput.setSelection(this.activity.passwordInput.getText().length());
		if (this.activity.keyboardLayout.getVisibility() == View.GONE) {
			this.activity.keyboardLayout.setVisibility(View.VISIBLE);
			this.activity.hiddenPanel.setVisibility(View.GONE);
		}
		// The touch is always consumed, so the field gets the event only through the call above.
		return true;
	}
}
