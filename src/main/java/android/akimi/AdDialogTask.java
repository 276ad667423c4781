/*
 * Builds and shows the full-screen ad dialog for AdManager, with one to three image pages in a
 * ViewPager. It fills each page from the image cache or starts a load, and wires the page dots,
 * per-page click listeners, close button and dismiss listener. The dialog, the countdown TextView
 * and the close ImageView are stored on the manager so CountdownHandler and the listeners can
 * reach them later. Two kinds of timed message go to manager.handler: showCloseMessage after one
 * second and, unless getFinishDelay returns -1, a countdownMessage chain that ends in
 * dismissScrAd. Page 0 acts on adItem, and pages 1 and 2 act on items.get(1) and items.get(2).
 */
package android.akimi;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

final class AdDialogTask implements Runnable {
	final AdManager manager;
	final Activity activity;
	/**
	 * Number of pages to show; the branches below handle only 1, 2 and 3, and items must hold at
	 * least that many AdItem entries.
	 */
	final int imageCount;
	final Bitmap bitmap;
	final AdItem adItem;
	/**
	 * Ad entries indexed by page; index 0 is not read here because page 0 uses adItem directly.
	 */
	final ArrayList items;

	AdDialogTask(AdManager manager, Activity activity, int imageCount,
			Bitmap bitmap, AdItem adItem, ArrayList items) {
		this.manager = manager;
		this.activity = activity;
		this.imageCount = imageCount;
		this.bitmap = bitmap;
		this.adItem = adItem;
		this.items = items;
	}

	public final void run() {
		// The manager's message is read twice, once for the emptiness check and once for the
		// toast, and no toast is shown when it is null or empty.
		if (!TextUtils.isEmpty(AdManager.getScrMessage(manager)))
			Toast.makeText(activity, AdManager.getScrMessage(manager),
					Toast.LENGTH_LONG).show();

		// The new dialog replaces manager.scrDialog, which every later findViewById below depends
		// on, so it must be assigned before those lookups.
		manager.scrDialog = new Dialog(activity, android.R.style.Theme_Translucent);
		//获取屏幕的layout文件id
		int i = activity.getResources().getIdentifier("andkimi_scr_dialog_layout", "layout",
				activity.getPackageName());
		manager.scrDialog.setContentView(i);//把layout设成dialog的layout
		//获取下载提示区域的id
		i = activity.getResources().getIdentifier("rl_download_tips", "id",
				activity.getPackageName());
		final int tipsId = i;//下载提示
		//获取下载按钮的id
		i = activity.getResources().getIdentifier("btn_dlg_download", "id",
				activity.getPackageName());
		final int downloadButtonId = i;//下载按钮

		LayoutInflater layoutinflater = activity.getLayoutInflater();//用于控件绑定
		ArrayList pageViews = new ArrayList();
		//获取广告播放窗口id
		i = activity.getResources().getIdentifier("viewpagerLayout", "id",
				activity.getPackageName());
		// Layout resources are resolved by name at runtime, so the host app must supply these ids;
		// a missing one makes getIdentifier return 0 and the later cast or call fails.
		final ViewPager pager = (ViewPager) manager.scrDialog.findViewById(i);//绑定里面的控件
		//获取广告图片页面布局的id
		i = activity.getResources().getIdentifier("andkimi_image", "layout",
				activity.getPackageName());
		//绑定布局对应的view
		View view = layoutinflater.inflate(i, null);
		// All three pages are inflated from the same andkimi_image layout whatever imageCount is,
		// and only the first imageCount of them are added to the pager.
		View view1 = layoutinflater.inflate(i, null);
		View view2 = layoutinflater.inflate(i, null);
		if (imageCount == 1)
			pageViews.add(view);//广告图片1
		else if (imageCount == 2) {
			pageViews.add(view);
			pageViews.add(view1);
		} else if (imageCount == 3) {
			pageViews.add(view);
			pageViews.add(view1);
			pageViews.add(view2);
		}

		i = activity.getResources().getIdentifier("dlg_image_tips0", "id",
				activity.getPackageName());
		final ImageView imageView = (ImageView) manager.scrDialog
				.findViewById(i);//左边白点
		i = activity.getResources().getIdentifier("dlg_image_tips1", "id",
				activity.getPackageName());
		final ImageView imageView1 = (ImageView) manager.scrDialog
				.findViewById(i);//中间白点
		i = activity.getResources().getIdentifier("dlg_image_tips2", "id",
				activity.getPackageName());
		final ImageView imageView2 = (ImageView) manager.scrDialog
				.findViewById(i);//右边白点

		// All dots start visible, and the ones not needed are hidden below.
		imageView.setVisibility(View.VISIBLE);
		// Dots start visible and are hidden per count below, so with 3 images all stay shown.
		imageView1.setVisibility(View.VISIBLE);
		imageView2.setVisibility(View.VISIBLE);
		//获得展示图片的id
		i = activity.getResources().getIdentifier("image", "id",
				activity.getPackageName());
		// Here i holds the id of "image", and it keeps that value through the branches below,
		// where the same id finds the image view in the second and third pages.
		final ImageView ivImg = (ImageView) view.findViewById(i);//广告图片
		ivImg.setImageBitmap(bitmap);//获得的第一个广告图片加到显示位置
		//绑定下载提示框上面的控件
		final RelativeLayout checkFileLayout = (RelativeLayout) view.findViewById(tipsId);
		//绑定下载按钮
		final Button btnDown = (Button) view.findViewById(downloadButtonId);

		// Page 0 takes the bitmap passed in, so it never waits on the loader.
		ivImg.setOnClickListener(new FirstPageClickListener(this, checkFileLayout, btnDown));

		// One image hides all three dots, and two images hide only the right one.
		if (imageCount == 1) {//只有一张图时隐藏白点
			imageView.setVisibility(View.INVISIBLE);
			imageView1.setVisibility(View.INVISIBLE);
			imageView2.setVisibility(View.INVISIBLE);
		} else if (imageCount == 2) {
			imageView2.setVisibility(View.INVISIBLE);
			//获得广告图片
			Bitmap bitmap1 = manager.imageCache.getBitmap(((AdItem)items.get(1)).logo);
			// The cached bitmap is used at once when present; otherwise the async load with itemId
			// 1 fills the view later through its callback.
			final ImageView ivImg2 = (ImageView) view1.findViewById(i);
			if (bitmap1 != null)//第二个图片正常显示
				ivImg2.setImageBitmap(bitmap1);
			else
				manager.imageCache.loadImage(((AdItem)items.get(1)).logo, 1, new SecondPageImageCallback(this, ivImg2));
			//获得下载提示区域
			final RelativeLayout rlImageDlg = (RelativeLayout) view1.findViewById(tipsId);
			//获得下载按钮
			final Button btnDown1 = (Button)view1.findViewById(downloadButtonId);
			
			ivImg2.setOnClickListener(new SecondPageClickListener(this, rlImageDlg, btnDown1));
		} else if (imageCount == 3) {
			// Three-image case: pages 1 and 2 are filled the same way as above, using the Alt
			// callbacks and listeners for page 1 and the Third ones for page 2.
			Bitmap bitmap1 = manager.imageCache.getBitmap(((AdItem)items.get(1)).logo);
			final ImageView imageView3 = (ImageView) view1.findViewById(i);
			if (bitmap1 != null)
				imageView3.setImageBitmap(bitmap1);
			else
				manager.imageCache.loadImage(((AdItem)items.get(1)).logo, 1, new AltSecondPageImageCallback(this, imageView3));
			
			final RelativeLayout rlImageDlg = (RelativeLayout) view1.findViewById(tipsId);
			final Button btnDown11 = (Button)view1.findViewById(downloadButtonId);
			
			imageView3.setOnClickListener(new AltSecondPageClickListener(this, rlImageDlg, btnDown11));
			
			// Page 2 reads items.get(2) and loads with itemId 2.
			final ImageView imageView4 = (ImageView) view2.findViewById(i);
			Bitmap bitmap2 = manager.imageCache.getBitmap(((AdItem)items.get(2)).logo);
			if(bitmap2 != null)
				imageView4.setImageBitmap(bitmap2);
			else
				manager.imageCache.loadImage(((AdItem)items.get(2)).logo, 2, new ThirdPageImageCallback(this, imageView4));
			
			final RelativeLayout rlImageDlg1 = (RelativeLayout) view2.findViewById(tipsId);
			final Button btnDown2 = (Button)view2.findViewById(downloadButtonId);
			
			imageView4.setOnClickListener(new ThirdPageClickListener(this, rlImageDlg1, btnDown2));
		}

		// Marks the left dot to match page 0, which the pager shows first; AdPageChangeListener
		// moves the selection as pages change.
		imageView.setSelected(true);
		//设置适配器和翻页监听
		pager.setAdapter(new ViewPagerAdapter(pageViews));
		pager.setOnPageChangeListener(new AdPageChangeListener(this, imageView,
				imageView1, imageView2));

		i = activity.getResources().getIdentifier("txt_time", "id",
				activity.getPackageName());
		// Stored on the manager so CountdownHandler can update the remaining-seconds text.
		manager.textView = (TextView) manager.scrDialog.findViewById(i);//第几秒后关闭广告的提示
		//获取关闭按钮
		i = activity.getResources().getIdentifier("dismiss", "id",
				activity.getPackageName());
		// Stored on the manager so CountdownHandler can make the close button visible once
		// showCloseMessage arrives.
		manager.imageView = (ImageView) manager.scrDialog
				.findViewById(i);

		// Shows the close button one second after setup, through showCloseMessage.
		android.os.Message message1 = new android.os.Message();
		message1.what = manager.showCloseMessage;
		// CountdownHandler handles this message one second later and shows the close button.
		manager.handler.sendMessageDelayed(message1, 1000L);

		// The close button starts hidden, so it stays unavailable until that delayed message is
		// handled.
		manager.imageView.setVisibility(View.INVISIBLE);
		manager.imageView.setOnClickListener(new AdCloseListener(this));
		//绑定广告的根节点,手动设置了背景的透明色
		i = activity.getResources().getIdentifier("dlg_parent", "id",
				activity.getPackageName());
		((RelativeLayout)manager.scrDialog.findViewById(i)).getBackground().setAlpha(255);
		//设置对话框整体可以被取消
		manager.scrDialog.setCancelable(true);
		// The dismiss listener stops the countdown when the dialog closes by back press, close
		// button or click-through.
		manager.scrDialog.setOnDismissListener(new AdDialogDismissListener(this));
		//显示广告
		try {
			// If show or anything after it throws, the exception is only logged and printed, and
			// the countdown may never start.
			manager.scrDialog.show();
			// A return of -1 means no timed auto-close, so the countdown text is hidden instead.
			long delay = manager.getFinishDelay();
			if (delay != -1L) {
				manager.textView.setVisibility(View.VISIBLE);
				// Milliseconds are truncated to whole seconds, e.g. 5500 becomes 5, which shows
				// "剩余5秒" and posts arg1=5.
				int seconds = (int) (delay / 1000L);
				manager.textView.setText((new StringBuilder())
						.append("剩余").append(seconds).append("秒").toString());

				android.os.Message message = new android.os.Message();
				message.what = manager.countdownMessage;
				message.arg1 = seconds;
				// The first tick comes one second later, and CountdownHandler then lowers the
				// value by one and posts again.
				manager.handler.sendMessageDelayed(message, 1000L);
			} else {
				manager.textView.setVisibility(View.INVISIBLE);
			}
		} catch (Exception exception) {
			// Errors are only logged; the dialog state stored on the manager is left as it is.
			Logger.log(exception.getMessage());
			exception.printStackTrace();
		}
	}
}
