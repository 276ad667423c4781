/*
 * Main-side half of ImageLoader's async loads. It takes what=1 messages from the disk path in
 * loadImage and from ImageFetchTask, each carrying the URL and itemId in the Bundle and the
 * bitmap, possibly null, in obj. The bitmap is cached and the pending callback for the URL is
 * removed and called; other message codes are ignored.
 */
package android.akimi;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class ImageLoaderHandler extends Handler {
    final ImageLoader loader;

    ImageLoaderHandler(ImageLoader imageloader) {
        loader = imageloader;
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
            default:
                break;

            case 1:
                Bundle bundle = message.getData();
                String imageUrl = bundle.getString("imageUrl");
                int itemId = bundle.getInt("itemId");
                Bitmap bitmap = (Bitmap) message.obj;
                // Null results from failed downloads are not cached, so a later load tries again.
                if (bitmap != null)
                    loader.memoryCache.put(imageUrl, bitmap);
                // remove makes each callback run at most once; after clear() or an earlier
                // delivery it is null and nothing is called.
                ImageCallback callback = (ImageCallback) loader.pending.remove(imageUrl);
                if (callback != null)
                    callback.onImageLoaded(bitmap, imageUrl, itemId);
                break;
        }
    }
}
