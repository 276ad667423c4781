/*
 * Entry screen with no layout of its own. On each resume it first starts CheckUpdateService in
 * background mode if the network is available, then routes to password setup or password entry and
 * finishes itself. The "params_first_set_password" flag defaults to true, so when the key is
 * absent the user is sent to PasswordSetActivity.
 */
package com.belralia.photolock;

import android.content.Intent;
import android.os.Bundle;

import com.belralia.photolock.util.NetworkUtil;
import com.belralia.photolock.service.CheckUpdateService;

public class StartActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // check update
        if (NetworkUtil.isNetworkAvailable(this)) {
            // update is true when more than 602000000 ms have passed since the stored check time.
            // A missing key reads as 0, and UpdateActivity stores 0 when its no-remind box is
            // unchecked, so in both cases the current time minus 0 exceeds the limit and update is
            // true.
            boolean update = System.currentTimeMillis() - MainApplication.getInstance().preferences.getLong("params_last_check_update", 0L) > 602000000L;
            Intent intent = new Intent(this, CheckUpdateService.class);
            intent.putExtra("bg", true);
            intent.putExtra("update", update);
            startService(intent);
        }

        if (MainApplication.getInstance().preferences.getBoolean("params_first_set_password", true)) {
            launchActivity(PasswordSetActivity.class);
        } else {
            launchActivity(InputPasswordNumActivity.class);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * SINGLE_TOP avoids stacking a second copy of a target that is already on top, and finish()
     * removes this screen so the back key does not return to it.
     */
    private void launchActivity(Class<?> activity) {
        Intent intent = new Intent(this, activity);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
