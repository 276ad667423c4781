package android.akimi;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.File;

/**
 * Downloads a single image on a worker thread. configure must be called before run, or handler is
 * null.
 */
final class ImageFetchTask implements Runnable {
    private Handler handler;//异步调度器
    private File dir;//要保存的目录
    private String fileName;//文件名
    private String url;//网络文件的URL
    final ImageLoader loader;
    private int itemId;//回调的标识

    ImageFetchTask(ImageLoader imageloader) {
        loader = imageloader;
    }
    
	/**
	 * 配置图像拉取任务<BR>
	 * 在该（且仅限于） configure 之后，图像拉取任务才能被开启<BR>
	 * 
	 * @param handler
	 *            用于异步调度的 Handler 。
	 * @param dir
	 *            存储图像的目标目录。
	 * @param fileName
	 *            存储图像的文件名。
	 * @param url
	 *            要存储的文件的网络地址。
	 * @param itemId
	 *            在执行回调时传回的项目标识。
	 */
	public final void configure(Handler handler, File dir, String fileName, String url, int itemId) {
		this.handler = handler;
		this.dir = dir;
		this.fileName = fileName;
		this.url = url;
		this.itemId = itemId;
	}

    /**
     * 由异步线程调用：<BR>
     * 该方法同步阻塞执行，下载图像文件并解码；当加载完毕后，<BR>
     * 将结果投递到 handler 的消息队列中，由 handler 执行回调事件。
     */
    public final void run() {
        // The message is always sent, with obj set to null if the download or the decode fails.
        // This ensures the pending entry is always cleared.
        Message message = handler.obtainMessage(1);
        Bundle bundle = new Bundle();
        bundle.putString("imageUrl", url);
        bundle.putInt("itemId", itemId);
        message.setData(bundle);
        Bitmap bitmap = null;
        if (AdUtils.downloadFile(loader.context, url, dir, fileName)) {
            File file = new File(dir, fileName);
            // decodeFile deletes a file that fails to decode, so a corrupt download does not stay
            // in the cache.
            bitmap = loader.decodeFile(file);
        }
        message.obj = bitmap;
        handler.sendMessage(message);
    }
}
