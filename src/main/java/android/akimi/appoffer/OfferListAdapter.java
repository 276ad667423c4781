/*
 * Binds AdInfo items to AppOffersItemLayout rows and reuses recycled rows. Icons come from the
 * shared image cache; on a miss the row shows a default icon and asks for a load, and the load's
 * callback finds the view by its logo URL tag. Download state is read from DownloadManager each
 * time a row is bound. Install status and marked status pick the button text, background and point
 * text. Finished downloads are posted to the activity handler as message 3.
 */
package android.akimi.appoffer;

import android.akimi.AdInfo;
import android.akimi.AdManager;
import android.akimi.ImageCallback;
import android.akimi.ImageLoader;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.io.File;

/**
 * 广告列表处理 将广告列表和数据实时更新
 */
final class OfferListAdapter extends ArrayAdapter implements DownloadListener,
		ImageCallback {

	final AOActivity activity;

	/**
	 * Decoded once in the constructor and shared by every row whose icon is not cached yet.
	 */
	private Bitmap defaultIcon;

	private Context context;

	public OfferListAdapter(AOActivity activity,Context context) {
		// Resource id 0 is passed because getView builds its own rows instead of inflating a
		// layout.
		super(context, 0);
		this.activity = activity;
		this.context = context;
		defaultIcon = BitmapFactory.decodeResource(activity.getResources(),android.R.drawable.sym_def_app_icon);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		final AdInfo offer = (AdInfo) getItem(position);

		View view = convertView;

		// A recycled row keeps its old state, so every visible field is set again below.
		if (convertView == null) {
			
			view = new AppOffersItemLayout(activity, this.context);
		}
                
		AppOffersItemLayout layout = (AppOffersItemLayout) view;

		// Rows alternate colours: even positions are white and odd positions a light blue-grey.
		if (position % 2 == 0) {
			layout.setBackgroundColor(Color.rgb(255, 255, 255));
		} else {
			layout.setBackgroundColor(Color.rgb(238, 242, 247));
		}

		// The tag is the logo URL, set before any load, so onImageLoaded can find the view; once a
		// row is reused for another offer, a late result for the old URL no longer matches it.
		layout.iconView.setTag(offer.logo);
		
		ImageLoader il = AdManager.getInstance(activity.getApplicationContext())
				.getImageCache();
		
		final Bitmap bitmap = il.getBitmap(offer.logo);

		if (bitmap != null) {
			layout.iconView.setImageBitmap(bitmap);
		} else {
			layout.iconView.setImageBitmap(defaultIcon);
			il.loadImage(offer.logo, position, this);
		}

		layout.descText.setText(offer.memo);

		layout.extraText.setText("免费下载并安装使用可获" + offer.point + "积分");

		layout.titleText.setText(offer.title);

		// Both lookups go through the same singleton, so the map consulted here is the one
		// startDownload filled.
		if (DownloadManager.getInstance(this.getContext()).isDownloading(
				offer.packageName)) {

			layout.downloadButton.setVisibility(View.GONE);
			layout.downloadingIcon.setVisibility(View.VISIBLE);
			layout.downloadingText.setVisibility(View.VISIBLE);

			AppDownloadTask task = DownloadManager
					.getInstance(getContext())
					.getTask(offer.packageName);

			// The progress text is only updated when a task object is returned.
			if (task != null) {
				layout.downloadingText.setText("已下载:" + task.progress + "%");
			}
			// Rotation starts only when none is attached, so repeated rebinds during a download do
			// not restart it; one turn takes 500 ms and repeats forever around an absolute 16,16
			// pixel pivot.
			if (layout.downloadingIcon.getAnimation() == null) {
				RotateAnimation rotation = new RotateAnimation(0, 360f,
						16f,
						16f);
				
				rotation.setDuration(500);
				rotation.setRepeatCount(Animation.INFINITE);
				rotation.setInterpolator(new LinearInterpolator());
				layout.downloadingIcon.startAnimation(rotation);
			}
		} else {
			// Clearing the animation stops a spinner left over from a recycled row.
			layout.downloadingIcon.setAnimation(null);
			layout.downloadingIcon.setVisibility(View.GONE);
			layout.downloadingText.setVisibility(View.GONE);
			layout.downloadButton.setVisibility(View.VISIBLE);
		}

		// Installed status is applied after download state and hides the button even while a
		// download runs.
		if (AOActivity.checkInstalled(activity, offer.packageName)) {

			layout.downloadButton.setVisibility(View.GONE);
			layout.downloadButton
					.setText("免费下载");
			
			layout.downloadButton
					.setBackgroundDrawable(layout.downloadButton.normalBackground);
			
			layout.actionText.setVisibility(View.GONE);
			layout.statusText.setText("已安装");
			layout.statusText.setVisibility(View.VISIBLE);
			layout.extraText.setText("该软件非首次安装，无积分");
		} else {

			// Marked but not installed: the button reads as an update and the extra text says no
			// points are given.
			if (activity.isMarked(offer.packageName)) {

				layout.statusText.setVisibility(View.GONE);
				layout.actionText.setVisibility(View.GONE);
				layout.downloadButton.setText("免费更新");
				layout.downloadButton
						.setBackgroundDrawable(layout.downloadButton.updateBackground);
				layout.extraText.setText("该软件非首次安装，无积分");
			} else {

				layout.statusText.setVisibility(View.GONE);
				// The point label is shown only when the activity's showPoints flag is on.
				layout.actionText.setText(offer.point + "积分");
				layout.actionText
						.setVisibility(activity.showPoints ? View.VISIBLE
								: View.GONE);
				layout.statusText.setVisibility(View.GONE);
				layout.downloadButton
						.setText("免费下载");
				
				layout.downloadButton
						.setBackgroundDrawable(layout.downloadButton.normalBackground);
			}
		}

		// A new listener per bind makes a click act on the offer now shown in this row, not on the
		// row's previous offer.
		layout.downloadButton.setOnClickListener(new OfferDownloadClickListener(this,offer));

		return view;
	}

	@Override
	public final void onImageLoaded(Bitmap bitmap, String url, int position) {
		// Returns null once the row has scrolled away or been reused for another URL, and then the
		// bitmap is not applied.
		ImageView iv = (ImageView) activity.listView.findViewWithTag(url);
		if (iv != null) {
			if (bitmap != null)
				iv.setImageBitmap(bitmap);
		}
	}

	@Override
	public final void onDownloaded(File file) {

		// The file may be null on failure, and DownloadHandler turns that into an error toast.
		Message msg = activity.handler.obtainMessage(3, file);
		activity.handler.sendMessage(msg);
	}

	@Override
	public final int getCount() {
		return super.getCount();
	}
}
