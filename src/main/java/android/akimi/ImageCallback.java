package android.akimi;

import android.graphics.Bitmap;

/**
 * 图像加载回调接口：<BR>
 * 这个接口用于在图像被加载完毕后执行回调操作<BR>
 */
public interface ImageCallback {

    /**
	 * 图像被加载回调：<BR>
	 * 在图像加载完毕后，该方法会被调用，注意，该方法调用与 loadImage 不一定
	 * 在相同的线程中执行。
	 * 
	 * @param bitmap
	 *            已经加载好的图像，有可能为null。
	 * @param imageUrl
	 *            图像的网络地址。
	 * @param itemId
	 *            项目在界面中的位置。
	 */
    void onImageLoaded(Bitmap bitmap, String imageUrl, int itemId);
}
