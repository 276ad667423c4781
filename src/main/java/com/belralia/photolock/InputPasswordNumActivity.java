/*
 * Unlock screen: the user types a numeric password on an on-screen keyboard, and it is compared
 * with the one stored under params_password. Keyboard touches are wired through
 * InfoTextTouchListener to a PasswordInputHandler. checkPassword either opens MainActivity and
 * closes this screen, or clears the field. The forget-password panel replaces the keyboard and
 * offers a copy button for its help text.
 */
package com.belralia.photolock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 解锁界面：输入6位数字密码
 */
public class InputPasswordNumActivity extends BaseActivity implements View.OnClickListener {
	private static final String FORGET_TEXT = "忘记密码时，卸载后重新安装本软件即可重新设置密码，已隐藏的文件仍保存在SD卡的.photoHide_data目录中。";

	EditText passwordInput;
	LinearLayout keyboardLayout;
	View hiddenPanel;
	private TextView passwordTip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.password_input_num);

		passwordTip = (TextView) findViewById(R.id.passwordTip);
		passwordInput = (EditText) findViewById(R.id.password_et);
		// The field gets its own touch listener, separate from the keyboard wiring.
		passwordInput.setOnTouchListener(new PasswordTouchListener(this));
		keyboardLayout = (LinearLayout) findViewById(R.id.common_keyboard_lo);
		hiddenPanel = findViewById(R.id.forget_lo);

		findViewById(R.id.clear).setOnClickListener(this);
		findViewById(R.id.forgetPassword).setOnClickListener(this);
		((TextView) findViewById(R.id.forget_tv)).setText(FORGET_TEXT);
		findViewById(R.id.copy).setOnClickListener(new CopyClickListener(this, FORGET_TEXT));

		// The handler is a field initialiser declared below, but it is assigned when the object is
		// constructed, so it is already non-null here.
		new InfoTextTouchListener(keyboardLayout, handler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.clear:
			passwordInput.setText(null);
			break;
		case R.id.forgetPassword:
			// The keyboard is hidden and the forget-password panel is shown in its place. Nothing
			// here switches them back.
			keyboardLayout.setVisibility(View.GONE);
			hiddenPanel.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Checks the entered digits against the saved password: right opens the main screen, wrong
	 * clears the field.
	 */
	final void checkPassword() {
		// With no saved password the default is an empty string, so only a field that trims to
		// empty would match.
		String password = MainApplication.getInstance().preferences.getString("params_password", "");
		if (passwordInput.getText().toString().trim().equals(password)) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			// finish() takes the lock screen off the back stack, so pressing back in the main
			// screen does not return to it.
			finish();
		} else {
			passwordTip.setText("密码错误，请重新输入");
			showToast("密码错误，请重新输入");
			// The wrong entry is cleared so the user can start again, and the tip text keeps the
			// error showing after the toast fades.
			passwordInput.setText(null);
		}
	}

	private Handler handler = new PasswordInputHandler(this);
}
