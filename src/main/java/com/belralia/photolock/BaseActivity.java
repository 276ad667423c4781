package com.belralia.photolock;

import android.app.Activity;
import android.widget.Toast;

/**
 * 基础Activity以及功能封装
 */
public class BaseActivity extends Activity {
    /**
     * Shows str as a long toast; a null string is skipped so callers can pass unchecked messages.
     */
    protected final void showToast(String str) {
        if (str != null) {
            Toast.makeText(this, str, 1).show();
        }
    }
    
    /**
     * No-op hook that subclasses override to redraw after shared data changes; overrides call this
     * last.
     */
    public void refresh() {
        // to override
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.a.a.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.a.a.a(this);
    }
}
