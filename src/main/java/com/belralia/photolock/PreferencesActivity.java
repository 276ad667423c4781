/*
 * Settings screen that routes every button through one click switch keyed on view id. The buttons
 * open password change, trigger an update check, open feedback, share a text message through a
 * chooser, and show an about dialog. A recommend entry is made visible and clickable only when the
 * ad manager reports that ads should be shown; otherwise it keeps its layout visibility and gets
 * no listener.
 */
package com.belralia.photolock;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import android.akimi.AdManager;
import com.belralia.photolock.service.CheckUpdateService;

public class PreferencesActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preferences);
		
		findViewById(R.id.exit).setOnClickListener(this);
		
		findViewById(R.id.password).setOnClickListener(this);
		findViewById(R.id.update).setOnClickListener(this);
		findViewById(R.id.feedback).setOnClickListener(this);
		findViewById(R.id.share).setOnClickListener(this);
		findViewById(R.id.about).setOnClickListener(this);
		
		// 广告
		View view = findViewById(R.id.adlayout);
		if (AdManager.getInstance(this).isShowAd()) {
			view = findViewById(R.id.recommend);
			view.setVisibility(View.VISIBLE);
			view.setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exit:
			finish();
			break;
		case R.id.password:
			startActivity(new Intent(this, PasswordModifyActivity.class));
			break;
		case R.id.update:
			// The stored last-check time is reset to zero before the update service starts, with
			// the extras bg set to false and update set to true.
			MainApplication.getInstance().preferences.edit().putLong("params_last_check_update", 0L).commit();
			Intent intent = new Intent(this, CheckUpdateService.class);
			intent.putExtra("bg", false);
			intent.putExtra("update", true);
			startService(intent);
			break;
		case R.id.feedback:
			com.umeng.fb.UMFeedbackService.openUmengFeedbackSDK(this);
			break;
		case R.id.share:
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			// The app name from resources is used for both the subject and the chooser title, so
			// the user picks a target app each time.
			String name = getString(R.string.app_name);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享"+name);
			shareIntent.putExtra(Intent.EXTRA_TEXT, "把照片、视频批量隐藏起来！实用、安全，下载地址 http://wap.apkrj.com/apk/soft/soft_info/919");
			startActivity(Intent.createChooser(shareIntent, "分享"+name));
			break;
		case R.id.about:
			name = getString(R.string.app_name);
			DialogBuilder aboutBuilder = new DialogBuilder(this);
			// If the package lookup throws, the title falls back to version 1.0.
			String version = "1.0";
			try {
				version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch (Exception e) {
			}
			aboutBuilder.title  ="关于 " + name + " V" + version;
			View about = LayoutInflater.from(this).inflate(R.layout.about, null);
			aboutBuilder.customView = about;
			// The about dialog has only this negative button to close it.
			aboutBuilder.setNegativeButton("确定");
			aboutBuilder.show();
			break;
		case R.id.recommend:
			AdManager.getInstance(this);
			AdManager.openAdActivity(this);
			break;
		}
	}
}
