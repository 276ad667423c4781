package android.akimi;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Loads the second page's image when the dialog has two pages. A successful load sets
 * secondImageShown, which enables clicks handled by SecondAdClickListener.
 */
final class FirstImageListener implements ImageCallback {
    final MultiExitDialogTask task;
    final ImageView view;
    
    FirstImageListener(MultiExitDialogTask aTask, ImageView aView) {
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
