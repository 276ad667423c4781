/*
 * Click handler that puts a fixed string on the clipboard through the older text ClipboardManager
 * and then shows a confirmation toast from the owning password activity.
 */
package com.belralia.photolock;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.View;

final class CopyClickListener implements View.OnClickListener {
	private final String text;
	final InputPasswordNumActivity activity;

	CopyClickListener(InputPasswordNumActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void onClick(View view) {
		ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(this.text);
		activity.showToast("信息已复制到剪贴板");
	}
}
