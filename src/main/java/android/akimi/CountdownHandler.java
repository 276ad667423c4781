/*
 * Handles the two timed messages AdDialogTask posts to manager.handler. showCloseMessage shows the
 * close button, and each countdownMessage lowers the remaining seconds, updating the text and
 * re-posting until the count reaches zero, which dismisses the ad.
 */
package android.akimi;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class CountdownHandler extends Handler {
	final AdManager manager;

	CountdownHandler(AdManager manager) {
		this.manager = manager;
	}

	public final void handleMessage(Message message) {
		if (message.what == manager.showCloseMessage) {
			// The null check skips the message when the close view has not been set on the
			// manager.
			if (manager.imageView != null)
				manager.imageView.setVisibility(View.VISIBLE);//显示关闭按钮
		} else if (manager.countdownMessage == message.what) {
			int i = message.arg1;
			
			// Lowers the count and clamps it at 0; e.g. arg1=5 gives 4, so the text reads "剩余4秒"
			// and 4 is posted again, while arg1=1 or less gives 0 and dismisses the ad.
			int remaining = ((i - 1) <= 0) ? 0 : i - 1;
			if (remaining <= 0) {
				manager.dismissScrAd();
			} else {
				manager.textView.setText((new StringBuilder()).append("剩余")
						.append(remaining).append("秒").toString());
				android.os.Message message1 = new android.os.Message();
				message1.what = manager.countdownMessage;
				message1.arg1 = remaining;
				manager.handler.sendMessageDelayed(message1, 1000L);
			}
		}
	}
}
