/*
 * Shows an update prompt built from the intent extras softVer, memo and softUrl, and closes at
 * once if any of them is blank. OK starts CheckUpdateService with the download URL when external
 * storage is available; otherwise it shows a toast and stays open. OK, Cancel and Back all store
 * "params_last_check_update": the current time when the no-remind box is checked, or 0 when it is
 * not. StartActivity compares that stored time against its interval to decide the update flag it
 * passes to the service.
 */
package com.belralia.photolock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.belralia.photolock.util.StorageUtil;
import com.belralia.photolock.util.StringUtil;
import com.belralia.photolock.service.CheckUpdateService;

public class UpdateActivity extends BaseActivity implements View.OnClickListener {

    private CheckBox noRemindCheckBox;
    private String downloadUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place when BaseActivity's
        // onCreate runs.
        setContentView(R.layout.update);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        String newVer = intent.getStringExtra("softVer");
        String memo = intent.getStringExtra("memo");
        downloadUrl = intent.getStringExtra("softUrl");

        String[] contents = {newVer, memo, downloadUrl};
        boolean empty = false;
        // StringUtil.isBlank decides each extra; the loop stops at the first blank one.
        for (String text : contents) {
            if (StringUtil.isBlank(text)) {
                empty = true;
                break;
            }
        }

        if (empty) {
            finish();
        } else {
            ((TextView) findViewById(R.id.title)).setText("有新版本:" + newVer);

            TextView memoTextView = (TextView) findViewById(R.id.memo);
            noRemindCheckBox = (CheckBox) findViewById(R.id.noRemind);

            // Lets a long memo scroll inside its TextView; the memo is rendered as HTML rather
            // than shown as raw text.
            memoTextView.setMovementMethod(new ScrollingMovementMethod());
            memoTextView.setText(Html.fromHtml(memo));
            ((TextView) findViewById(R.id.updateTo)).setText(downloadUrl);

            findViewById(R.id.ok).setOnClickListener(this);
            findViewById(R.id.cancel).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok: {
                // With no external storage path nothing is saved, and the screen stays open so the
                // user can retry.
                if (StorageUtil.getExternalStoragePath() == null) {
                    Toast.makeText(this, "更新包需要保存至SD卡,请检查您的SD卡是否准备就绪!", Toast.LENGTH_LONG).show();
                } else {
                    // The check time is stored before the download starts, using the same rule as
                    // dismissAndSave.
                    saveLastCheckTime(noRemindCheckBox.isChecked() ? System.currentTimeMillis() : 0);

                    Intent intent = new Intent(this, CheckUpdateService.class);
                    intent.putExtra("url", downloadUrl);
                    startService(intent);
                    finish();
                }
                break;
            }
            case R.id.cancel: {
                dismissAndSave();
                break;
            }
            default: {
                break;
            }
        }
    }

    private void dismissAndSave() {
        saveLastCheckTime(noRemindCheckBox.isChecked() ? System.currentTimeMillis() : 0);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means a held back key saves only once; super.onKeyDown still handles
        // the key afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dismissAndSave();
        }
        return super.onKeyDown(keyCode, event);
    }

    private static void saveLastCheckTime(long timeMillis) {
        SharedPreferences.Editor editor = MainApplication.getInstance().preferences.edit();
        editor.putLong("params_last_check_update", timeMillis);
        // commit() writes the preference synchronously before the activity finishes.
        editor.commit();
    }
}
