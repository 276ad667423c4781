/*
 * Lets the user choose an unlock password by typing it twice and pressing OK. Both entries are
 * checked, and if both pass, the trimmed password is saved to the app preferences and the
 * first-set flag is cleared. A dialog then shows the saved password. Each field has its own touch
 * and focus listener, and a handler is shared with the on-screen keyboard layout. The
 * passwordSaved flag records a successful save, so that Back opens MainActivity before finishing.
 */
package com.belralia.photolock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belralia.photolock.util.StringUtil;

public class PasswordSetActivity extends BaseActivity implements View.OnClickListener{
	EditText passwordEt, password2Et;
	private boolean passwordSaved;
	private LinearLayout keyboardLayout;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.password_set);
		
		findViewById(R.id.exit).setOnClickListener(this);
		findViewById(R.id.ok).setOnClickListener(this);
		
		findViewById(R.id.clear).setOnClickListener(this);
		findViewById(R.id.clear2).setOnClickListener(this);
		
		passwordEt = (EditText)findViewById(R.id.password_et);
		password2Et = (EditText)findViewById(R.id.password2_et);
		
		passwordEt = (EditText)findViewById(R.id.password_et);
		passwordEt.setOnTouchListener(new PasswordSetFieldATouchListener(this));
		passwordEt.setOnFocusChangeListener(new PasswordSetFieldAFocusListener(this));
		password2Et = (EditText)findViewById(R.id.password2_et);
		password2Et.setOnTouchListener(new PasswordSetFieldBTouchListener(this));
		password2Et.setOnFocusChangeListener(new PasswordSetFieldBFocusListener(this));
		keyboardLayout = (LinearLayout) findViewById(R.id.common_keyboard_lo);
		
		// 处理小分辨率屏幕界面适配
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// On short screens the keyboard height is capped at a third of the screen, so a
		// 480-pixel-tall screen gives a 160-pixel keyboard.
		if (dm.heightPixels <= 480) {
			keyboardLayout.getLayoutParams().height = dm.heightPixels / 3;
		}
		
		new InfoTextTouchListener(keyboardLayout, handler);
    }
    
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
    	case R.id.exit:
    		finish();
    		break;
    	case R.id.ok:
    		// Both checks run into separate variables before being combined, so each bad field
    		// shows its own toast; writing done1 && done2 inline would skip the second check when
    		// the first fails.
    		boolean done1 = isPasswordValid();
    		boolean done2 = isPassword2Valid();
    		passwordSaved = done1 && done2;
    		if (passwordSaved) {
    			final String newPassword = passwordEt.getText().toString().trim();
    			MainApplication instance = MainApplication.getInstance();
        		// Each setting is written in its own edit and committed synchronously, so the
        		// password is stored before the first-set flag is cleared.
        		instance.preferences.edit().putString("params_password", newPassword).commit();
        		instance.preferences.edit().putBoolean("params_first_set_password", false).commit();
        		
        		DialogBuilder builder = new DialogBuilder(PasswordSetActivity.this);
        		builder.title = "操作成功";
        		builder.message = "您的解锁密码为:" + newPassword + "\n请牢记您的密码！";
        		builder.setPositiveButton("知道了", new PasswordSetDoneListener(this));
        		builder.show();
    		}
    		break;
    	case R.id.clear:
    		passwordEt.setText(null);
    		break;
    	case R.id.clear2:
    		password2Et.setText(null);
    		break;
    	}
    }
    
    final boolean isPasswordValid() {
    	boolean success = true;
    	
    	// The untrimmed text is checked here, but the value that gets saved is trimmed.
    	if (!StringUtil.isSixCharString(passwordEt.getText().toString())) {
    		showToast("密码应为6位数字");
    		success = false;
    	}
    	return success;
    }
    
    final boolean isPassword2Valid() {
    	boolean success = true;
    	if (!StringUtil.isSixCharString(password2Et.getText().toString())) {
    		showToast("密码应为6位数字");
    		success = false;
    	}else if (!passwordEt.getText().toString().trim().equals(password2Et.getText().toString().trim())){
			showToast("两次输入的密码不一致");
			success = false;
		}
    	return success;
    }
    
    int inputIndex = 0;
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// A repeat count of zero limits this to the first press, so holding Back does not act
			// again on auto-repeat events.
			if (event.getRepeatCount() == 0) {
				if (passwordSaved) {
					Intent intent = new Intent(this, MainActivity.class);
					startActivity(intent);
				}
				this.finish();
			}
			return false;
		}
		return false;
	}
	
	/**
	 * The field is initialised when the activity is constructed, so the handler exists before
	 * onCreate passes it to the keyboard's touch listener.
	 */
	private Handler handler = new PasswordSetHandler(this);
}
