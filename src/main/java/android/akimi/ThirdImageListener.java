package android.akimi;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Sets the third page's image. A successful load sets thirdImageShown, which enables FourthAdClickListener.
 */
final class ThirdImageListener implements ImageCallback {
    final MultiExitDialogTask task;
    final ImageView view;
    
    ThirdImageListener(MultiExitDialogTask aTask, ImageView aView) {
        task=aTask;
        view=aView;
    }

    @Override
    public final void onImageLoaded(Bitmap bmp, String url, int viewId) {
        if (bmp != null) {
            task.controller.thirdImageShown = true;
            // 画像の設定
            view.setImageBitmap(bmp);
        }
    }
}
