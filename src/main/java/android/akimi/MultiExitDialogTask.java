/*
 * Builds and shows a paged exit dialog for up to three ads from items, with imageItem on the first
 * page. run() toasts any screen message and creates controller.scrDialog: translucent and untitled
 * in landscape, titled in portrait. It inflates one page per ad and fills each image from the
 * cache or an asynchronous load, recording a shown flag per page on the controller. Dots are
 * hidden for one ad, and only the third dot for two. A PageChangeListener moves the dot selection,
 * starting from currentPage 0. Buttons, cancelability and a dismiss listener are then wired, and
 * the dialog is shown.
 */
package android.akimi;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 广告对话框任务
 */
final class MultiExitDialogTask implements Runnable {
	/**主控制器*/
	final AdManager controller;
	/**所在界面*/
	final Activity activity;
	/**广告对话框图片bitmap*/
	final Bitmap bitmap;
	/**广告对象*/
	final AdItem imageItem;
	/**广告列表*/
	final ArrayList items;
	
	MultiExitDialogTask(AdManager ctrl, Activity act, ArrayList adItems,
			Bitmap bitSrc, AdItem item) {
		controller = ctrl;
		activity = act;
		items = adItems;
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
		// One of the two branches below always replaces this first Dialog, so only the dialog
		// created in that branch is used.
		controller.scrDialog = new Dialog(activity, android.R.style.Theme_Translucent);
		int ll = activity.getResources().getIdentifier(
				"andkimi_new_exit_scr_dialog_layout_portrait", 
				"layout", activity.getPackageName());
		// Landscape gets the translucent theme with no title, while portrait gets the default
		// theme plus a title.
		if (activity.getResources().getConfiguration().orientation 
				== Configuration.ORIENTATION_LANDSCAPE) {
			controller.scrDialog = new Dialog(activity, android.R.style.Theme_Translucent);
			ll = activity.getResources().getIdentifier(
					"andkimi_new_exit_scr_dialog_layout_landscape", 
					"layout", activity.getPackageName());
		} else {
			controller.scrDialog = new Dialog(activity);
			controller.scrDialog.setTitle("确定退出软件吗?");
		}
		controller.scrDialog.setContentView(ll);
		int id = activity.getResources().getIdentifier(
				"rl_download_tips", "id", 
				activity.getPackageName());
		int btnId = activity.getResources().getIdentifier(
				"btn_dlg_download", "id", 
				activity.getPackageName());
		LayoutInflater inflater = activity.getLayoutInflater();
		List<View> pageViews = new ArrayList<View>();
		int pagerId = activity.getResources().getIdentifier(
				"viewpagerLayout", "id", 
				activity.getPackageName());
		ViewPager viewPager = (ViewPager) controller.scrDialog.findViewById(pagerId);
		int layoutId = activity.getResources().getIdentifier(
				"andkimi_image", 
				"layout", activity.getPackageName());
		// Three pages are always inflated, but only items.size() of them go into pageViews; a size
		// outside 1 to 3 adds no page at all.
		View pageViewFirst = inflater.inflate(layoutId, null);
		View pageViewSecond = inflater.inflate(layoutId, null);
		View pageViewThird = inflater.inflate(layoutId, null);
		if(items.size() == 1) {
			pageViews.add(pageViewFirst);
		} else if(items.size() == 2) {
			pageViews.add(pageViewFirst);
			pageViews.add(pageViewSecond);
		} else if(items.size() == 3) {
			pageViews.add(pageViewFirst);
			pageViews.add(pageViewSecond);
			pageViews.add(pageViewThird);
		}
		int dot0Id = activity.getResources().getIdentifier(
				"dlg_image_tips0", "id", 
				activity.getPackageName());
		ImageView dotFirst = (ImageView) controller.scrDialog.findViewById(dot0Id);
		int dot1Id = activity.getResources().getIdentifier(
				"dlg_image_tips1", "id", 
				activity.getPackageName());
		ImageView dotSecond = (ImageView) controller.scrDialog.findViewById(dot1Id);
		int dot2Id = activity.getResources().getIdentifier(
				"dlg_image_tips2", "id", 
				activity.getPackageName());
		ImageView dotThird = (ImageView) controller.scrDialog.findViewById(dot2Id);
		// All three dots start visible, and the size branches further down hide the ones that are
		// not needed.
		dotFirst.setVisibility(View.VISIBLE);
		dotSecond.setVisibility(View.VISIBLE);
		dotThird.setVisibility(View.VISIBLE);
		int imageId = activity.getResources().getIdentifier(
				"image", "id", 
				activity.getPackageName());
		// The first page's image comes from the bitmap passed in. If that is null, an asynchronous
		// load fills it, and its callback sets firstImageShown.
		ImageView imgView = (ImageView) pageViewFirst.findViewById(imageId);
		if (bitmap != null) {
			controller.setLastScrPackage(imageItem.packageName);
			controller.firstImageShown = true;
			imgView.setImageBitmap(bitmap);
		} else {
			controller.firstImageShown = false;
			controller.imageCache.loadImage(
					imageItem.logo, 
					0,
					new ExitPagerImageLoadCallback(this, imgView));
		}
		final RelativeLayout rl = 
				(RelativeLayout) pageViewFirst.findViewById(id);
		final Button btnDownload = 
				(Button) pageViewFirst.findViewById(btnId);
		imgView.setOnClickListener(new FirstAdClickListener(this, rl, btnDownload));
		// With only one ad there is nothing to page through, so all three dots are hidden.
		if(items.size() == 1) {
			dotFirst.setVisibility(View.INVISIBLE);
			dotSecond.setVisibility(View.INVISIBLE);
			dotThird.setVisibility(View.INVISIBLE);
		} else if(items.size() == 2) {
			// With two ads the third dot is hidden. The second page's image is taken from the
			// cache synchronously, with an asynchronous load as the fallback when the cache has no
			// bitmap.
			dotThird.setVisibility(View.INVISIBLE);
			AdItem item = (AdItem)items.get(1);
			Bitmap bit = controller.imageCache.getBitmap(item.logo);
			ImageView imgView2 = (ImageView) pageViewSecond.findViewById(imageId);
			if (bit != null) {
				controller.secondImageShown = true;
				imgView2.setImageBitmap(bit);
			} else {
				controller.secondImageShown = false;
				controller.imageCache.loadImage(
						((AdItem)items.get(1)).logo, 
						1,
						new FirstImageListener(this, imgView2));
			}
			final RelativeLayout rlSecond = 
					(RelativeLayout) pageViewSecond.findViewById(id);
			final Button btnSecondDownload = 
					(Button) pageViewSecond.findViewById(btnId);
			imgView2.setOnClickListener(
					new SecondAdClickListener(this, rlSecond, btnSecondDownload));
		} else if(items.size() == 3) {
			// With three ads, pages two and three follow the same cache-then-load pattern and set
			// secondImageShown and thirdImageShown. Page two here gets different listener classes
			// than in the two-ad case.
			AdItem item = (AdItem)items.get(1);
			Bitmap bit = controller.imageCache.getBitmap(item.logo);
			ImageView imgView2 = (ImageView) pageViewSecond.findViewById(imageId);
			if (bit != null) {
				controller.secondImageShown = true;
				imgView2.setImageBitmap(bit);
			} else {
				controller.secondImageShown = false;
				controller.imageCache.loadImage(
						((AdItem)items.get(1)).logo, 
						1,
						new SecondImageListener(this, imgView2));
			}
			final RelativeLayout rlSecond = 
					(RelativeLayout) pageViewSecond.findViewById(id);
			final Button btnSecondDownload = 
					(Button) pageViewSecond.findViewById(btnId);
			imgView2.setOnClickListener(
					new ThirdAdClickListener(this, rlSecond, btnSecondDownload));
			final ImageView imgView3 = (ImageView) pageViewThird.findViewById(imageId);
			AdItem item3 = (AdItem)items.get(2);
			Bitmap bit3 = controller.imageCache.getBitmap(item3.logo);
			// thirdImageShown records whether the third image is already on screen.
			if (bit3 != null) {
				controller.thirdImageShown = true;
				imgView3.setImageBitmap(bit3);
			} else {
				controller.thirdImageShown = false;
				controller.imageCache.loadImage(
						((AdItem)items.get(2)).logo, 
						2,
						new ThirdImageListener(this, imgView3));
			}
			final RelativeLayout rlThird = 
					(RelativeLayout) pageViewThird.findViewById(id);
			final Button btnThirdDownload = 
					(Button) pageViewThird.findViewById(btnId);
			imgView3.setOnClickListener(new FourthAdClickListener(this, rlThird, btnThirdDownload));
		}		
		// The first dot starts selected and currentPage is reset to 0, so both match the pager's
		// initial page before the change listener takes over.
		dotFirst.setSelected(true);
		controller.currentPage = 0;
		// The adapter receives only the pages added above, so for 1 to 3 ads the pager's page
		// count equals items.size().
		ViewPagerAdapter pageAdapter = new ViewPagerAdapter(pageViews);
		viewPager.setAdapter(pageAdapter);
		viewPager.setOnPageChangeListener(new PageChangeListener(this, dotFirst, dotSecond, dotThird));
		int btnYesId = activity.getResources().getIdentifier(
				"btn0", "id", 
				activity.getPackageName());
		// The buttons are looked up on the dialog rather than on the pages, because they belong to
		// the dialog's own layout.
		Button btnYes = (Button) controller.scrDialog.findViewById(btnYesId);
		btnYes.setOnClickListener(new ConfirmExitPagerListener(this));
		int btnNoId = activity.getResources().getIdentifier(
				"btn1", "id", 
				activity.getPackageName());
		Button btnNo = (Button)controller.scrDialog.findViewById(btnNoId);
		btnNo.setOnClickListener(new CloseDialogListener(this));
		int btnCancelId = activity.getResources().getIdentifier(
				"btn2", "id", 
				activity.getPackageName());
		final Button btnCancel = 
				(Button) controller.scrDialog.findViewById(btnCancelId);
		btnCancel.setOnClickListener(new ConfirmDialogListener(this));
		// The dialog is cancelable, so Back also dismisses it and runs DialogDismissListener.
		controller.scrDialog.setCancelable(true);
		controller.scrDialog.setOnDismissListener(new DialogDismissListener(this));
		// Exceptions from show() are logged and printed, not rethrown.
		try {
			controller.scrDialog.show();
		} catch (Exception e) {
			Logger.d(e.getMessage());
			e.printStackTrace();
		}
	}
}
