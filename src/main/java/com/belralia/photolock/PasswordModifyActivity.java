/*
 * Screen for setting a new password: it must be entered twice on an on-screen keyboard that is
 * wired through a PasswordModifyHandler. When OK is pressed, both fields are validated. If both
 * pass, the trimmed value is saved under params_password, the key the unlock screen reads, and a
 * dialog shows the new password. Each field has its own touch and focus listeners and its own
 * clear button.
 */
package com.belralia.photolock;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belralia.photolock.util.StringUtil;

/**
 * 修改密码：输入两次新密码
 */
public class PasswordModifyActivity extends BaseActivity implements View.OnClickListener {
	EditText newPasswordInput, confirmPasswordInput;
	int inputIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.password_modify);

		findViewById(R.id.exit).setOnClickListener(this);
		findViewById(R.id.ok).setOnClickListener(this);

		findViewById(R.id.clear).setOnClickListener(this);
		findViewById(R.id.clear2).setOnClickListener(this);

		newPasswordInput = (EditText) findViewById(R.id.password_et);
		newPasswordInput.setOnTouchListener(new PasswordModifyFieldATouchListener(this));
		newPasswordInput.setOnFocusChangeListener(new PasswordModifyFieldAFocusListener(this));
		confirmPasswordInput = (EditText) findViewById(R.id.password2_et);
		confirmPasswordInput.setOnTouchListener(new PasswordModifyFieldBTouchListener(this));
		confirmPasswordInput.setOnFocusChangeListener(new PasswordModifyFieldBFocusListener(this));

		// The handler field is assigned at construction, so it is already non-null when the
		// keyboard is wired here.
		new InfoTextTouchListener((LinearLayout) findViewById(R.id.common_keyboard_lo), handler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exit:
			finish();
			break;
		case R.id.ok:
			// Both checks are called before the results are combined, so when both fail the user
			// may see two toasts.
			boolean done1 = validateInputs();
			boolean done2 = isConfirmValid();
			if (done1 && done2) {
				String newPassword = newPasswordInput.getText().toString().trim();
				// commit() writes synchronously, so the new password is stored before the dialog
				// appears.
				MainApplication.getInstance().preferences.edit().putString("params_password", newPassword).commit();

				DialogBuilder builder = new DialogBuilder(this);
				builder.title = "操作成功";
				builder.message = "您的解锁密码为:" + newPassword + "\n请牢记您的密码！";
				builder.setPositiveButton("知道了", new PasswordModifyExitListener(this));
				builder.show();
			}
			break;
		case R.id.clear:
			newPasswordInput.setText(null);
			break;
		case R.id.clear2:
			confirmPasswordInput.setText(null);
			break;
		}
	}

	final boolean validateInputs() {
		if (!StringUtil.isSixCharString(newPasswordInput.getText().toString())) {
			showToast("密码应为6位数字");
			return false;
		}
		return true;
	}

	private boolean isConfirmValid() {
		// The confirm field must pass the same format check before it is compared with the first
		// field.
		if (!StringUtil.isSixCharString(confirmPasswordInput.getText().toString())) {
			showToast("密码应为6位数字");
			return false;
		}
		// The two entries are compared after trimming.
		if (!newPasswordInput.getText().toString().trim().equals(confirmPasswordInput.getText().toString().trim())) {
			showToast("两次输入的密码不一致");
			return false;
		}
		return true;
	}

	private Handler handler = new PasswordModifyHandler(this);
}
