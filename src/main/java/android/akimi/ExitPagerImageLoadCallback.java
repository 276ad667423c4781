package android.akimi;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Fills the first pager page after its image loads and marks the first ad as shown.
 */
final class ExitPagerImageLoadCallback implements ImageCallback {
	private final ImageView imageView;
	private final MultiExitDialogTask owner;
	
	ExitPagerImageLoadCallback(MultiExitDialogTask ownerTask, ImageView imgView) {
		owner = ownerTask;
		imageView = imgView;
	}
	
	@Override
	public void onImageLoaded(Bitmap bitmap, String imageUrl, int itemId) {
		// On a null result firstImageShown stays false, so the first ad is treated as not shown.
		if(bitmap != null){
			owner.controller.setLastScrPackage(owner.imageItem.packageName);
			owner.controller.firstImageShown = true;
			imageView.setImageBitmap(bitmap);
		}
	}
}
