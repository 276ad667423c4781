package android.akimi;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Sets the second page's image when the dialog has three pages. A successful load sets secondImageShown.
 */
final class SecondImageListener implements ImageCallback {
    final MultiExitDialogTask task;
    final ImageView view;
    
    SecondImageListener(MultiExitDialogTask aTask, ImageView aView) {
        task=aTask;
        view=aView;
    }

    @Override
    public final void onImageLoaded(Bitmap bmp, String url, int viewId) {
        if (bmp != null) {
            task.controller.secondImageShown = true;
            // 画像の設定
            view.setImageBitmap(bmp);
        }
    }
}
