/*
 * Fills the second page's image in the two-image dialog once its async load finishes.
 */
package android.akimi;

import android.graphics.Bitmap;
import android.widget.ImageView;

//第二页图片加载完成后显示图片
final class SecondPageImageCallback implements ImageCallback {
	final AdDialogTask owner;
	final ImageView imageView;
	
	SecondPageImageCallback(AdDialogTask owner, ImageView imageView) {
		this.owner = owner;
		this.imageView = imageView;
	}

	@Override
	public final void onImageLoaded(Bitmap bitmap, String s, int i) {
		// A null bitmap from a failed load leaves the page with whatever the layout already shows.
		if(bitmap != null)
			imageView.setImageBitmap(bitmap);
	}
}
