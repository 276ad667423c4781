/*
 * Common base for the app's screens: a toast helper that ignores null text, an empty refresh hook
 * for subclasses to override, and Umeng MobclickAgent session calls paired with onResume and
 * onPause.
 */
package com.belralia.photolock;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

/**
 * 基础Activity以及功能封装
 */
public class BaseActivity extends Activity {
    protected final void showToast(String str) {
        if (str != null) {
            Toast.makeText(this, str, Toast.LENGTH_LONG).show();
        }
    }
    
    public void refresh() {
        // to override
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
