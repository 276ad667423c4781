/*
 * Receives the asynchronously loaded image for the single-ad dialog. When it succeeds, it records
 * the ad's package as the last shown one, sets imageShown so image clicks take effect, and
 * displays the bitmap.
 */
package android.akimi;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ExitImageLoadCallback implements ImageCallback {
	private final ImageView imageView;
	private final ExitDialogTask owner;
	
	ExitImageLoadCallback(ExitDialogTask ownerTask, ImageView imgView) {
		owner = ownerTask;
		imageView = imgView;
	}
	
	@Override
	public void onImageLoaded(Bitmap bitmap, String imageUrl, int itemId) {
		// A null result leaves imageShown false, so the image stays unclickable.
		if(bitmap != null){
			owner.controller.setLastScrPackage(owner.imageItem.packageName);
			owner.controller.imageShown = true;
			imageView.setImageBitmap(bitmap);
		}
	}
}
