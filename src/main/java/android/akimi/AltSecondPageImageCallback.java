/*
 * Fills the second page's image in the three-image dialog once its async load finishes.
 */
package android.akimi;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class AltSecondPageImageCallback implements ImageCallback {
	final AdDialogTask owner;
	final ImageView imageView;
	
	AltSecondPageImageCallback(AdDialogTask owner, ImageView imageView) {
		this.owner = owner;
		this.imageView = imageView;
	}

	@Override
	public final void onImageLoaded(Bitmap bitmap, String s, int i) {
		// A null bitmap from a failed load leaves the view unchanged.
		if(bitmap != null)
			imageView.setImageBitmap(bitmap);
	}
}
