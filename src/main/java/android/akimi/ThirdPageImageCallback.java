/*
 * Fills the third page's image once its async load with itemId 2 finishes, and ignores a null
 * result.
 */
package android.akimi;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ThirdPageImageCallback implements ImageCallback {
	final AdDialogTask owner;
	final ImageView imageView;
	
	ThirdPageImageCallback(AdDialogTask owner, ImageView imageView) {
		this.owner = owner;
		this.imageView = imageView;
	}

	@Override
	public final void onImageLoaded(Bitmap bitmap, String s, int i) {
		if(bitmap != null)
			imageView.setImageBitmap(bitmap);
	}
}
