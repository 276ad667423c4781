/*
 * Stand-in for the Umeng feedback SDK, an outside service that can't be had here.
 * It shows a plain feedback dialog (a text field and a send button) and logs what is sent.
 */
package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

public class UMFeedbackService {

	public static void openUmengFeedbackSDK(Context context) {
		final EditText text = new EditText(context);
		new AlertDialog.Builder(context).setTitle("意见反馈").setView(text)
				.setPositiveButton("发送", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Log.i("umeng", "feedback sent: " + text.getText());
					}
				}).setNegativeButton("取消", null).show();
	}
}
