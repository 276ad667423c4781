/*
 * Builds and shows the single-ad exit dialog on the activity, as a Runnable. run() toasts the
 * controller's screen message if there is one and resolves layout and view ids by name, using the
 * landscape layout when the screen is landscape. It stores the new Dialog in controller.scrDialog
 * and fills the image either from the bitmap it was given or through an asynchronous load. It then
 * wires the image to ImageClickListener and the three buttons to confirm-exit, dismiss and no-op
 * listeners. It also registers a dismiss listener that clears pending ad state. All of these
 * listeners read controller, activity and imageItem back through this task's fields.
 */
package android.akimi;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

/**
 * @Description: 广告对话框任务
 */
final class ExitDialogTask implements Runnable {
	/**主控制器*/
	final AdManager controller;
	/**所在界面*/
	final Activity activity;
	/**广告对话框图片bitmap*/
	final Bitmap bitmap;
	/**广告对象*/
	final AdItem imageItem;
	
	ExitDialogTask(AdManager ctrl, Activity act, 
			Bitmap bitSrc, AdItem item) {
		controller = ctrl;
		activity = act;
		bitmap = bitSrc;
		imageItem = item;
	}

	@Override
	public void run() {
		if (!TextUtils.isEmpty(AdManager.getScrMessage(controller))) {
			Toast.makeText(activity, 
					AdManager.getScrMessage(controller),
					Toast.LENGTH_LONG).show();
		}
		// Ids are resolved by name at run time, so the host app's resources must define these
		// names; getIdentifier returns 0 for a name it cannot find.
		int id = activity.getResources().getIdentifier(
				"rl_download_tips", "id", 
				activity.getPackageName());
		int btnId = activity.getResources().getIdentifier(
				"btn_dlg_download", "id", 
				activity.getPackageName());
		int ll = activity.getResources().getIdentifier(
				"andkimi_exit_scr_dialog_layout_portrait", 
				"layout", activity.getPackageName());
		// Portrait is the default layout, and only a landscape orientation switches to the
		// landscape layout name.
		if (activity.getResources().getConfiguration().orientation 
				== Configuration.ORIENTATION_LANDSCAPE) {
			ll = activity.getResources().getIdentifier(
					"andkimi_exit_scr_dialog_layout_landscape", 
					"layout", activity.getPackageName());
		}
		// The dialog goes into controller.scrDialog before anything is wired, because the button
		// listeners dismiss and clear it through the controller.
		controller.scrDialog = new Dialog(activity);
		controller.scrDialog.setTitle("确定退出软件吗?");
		controller.scrDialog.setContentView(ll);
		final RelativeLayout rl = 
				(RelativeLayout) controller.scrDialog.findViewById(id);
		final Button btnDownload = 
				(Button) controller.scrDialog.findViewById(btnId);
		int imageId = activity.getResources().getIdentifier(
				"scrImage", "id", 
				activity.getPackageName());
		ImageView imgView = 
				(ImageView) controller.scrDialog.findViewById(imageId);
		// With a bitmap passed in, the ad counts as shown right away; otherwise imageShown stays
		// false until the loaded image arrives.
		if (bitmap != null) {
			controller.setLastScrPackage(imageItem.packageName);
			controller.imageShown = true;
			imgView.setImageBitmap(bitmap);
		} else {
			controller.imageShown = false;
			controller.imageCache.loadImage(
					imageItem.logo, 
					1,
					new ExitImageLoadCallback(this, imgView));
		}
		// The image listener reads imageShown when clicked, so taps before the image loads do
		// nothing.
		imgView.setOnClickListener(new ImageClickListener(this, rl, btnDownload));
		int btnYesId = activity.getResources().getIdentifier(
				"btn0", "id", 
				activity.getPackageName());
		Button btnYes = (Button) controller.scrDialog.findViewById(btnYesId);
		btnYes.setOnClickListener(new ConfirmExitClickListener(this));
		int btnNoId = activity.getResources().getIdentifier(
				"btn1", "id", 
				activity.getPackageName());
		Button btnNo = (Button)controller.scrDialog.findViewById(btnNoId);
		btnNo.setOnClickListener(new DismissDialogClickListener(this));
		int btnCancelId = activity.getResources().getIdentifier(
				"btn2", "id", 
				activity.getPackageName());
		final Button btnCancel = 
				(Button) controller.scrDialog.findViewById(btnCancelId);
		btnCancel.setOnClickListener(new NoOpClickListener(this));
		// The dialog is cancelable, so Back also closes it, and like any other dismissal this runs
		// ExitDialogDismissListener.
		controller.scrDialog.setCancelable(true);
		controller.scrDialog.setOnDismissListener(new ExitDialogDismissListener(this));
		// Any exception from show() is logged and printed rather than propagated, so run() still
		// returns normally.
		try {
			controller.scrDialog.show();
		} catch (Exception e) {
			Logger.d(e.getMessage());
			e.printStackTrace();
		}
	}
}
