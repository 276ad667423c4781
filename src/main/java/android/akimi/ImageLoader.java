/*
 * Loads ad images by URL through three levels: a SoftLruCache in memory, a cache directory on disk
 * named by the URL's MD5 plus ".jpg", and a download on a new thread via ImageFetchTask. Disk and
 * network results are not returned to the callback directly; they are posted as what=1 messages to
 * ImageLoaderHandler, which fills the memory cache and calls the callback waiting in pending.
 * getBitmap is the synchronous path that checks only memory and disk. decodeFile is shared with
 * ImageFetchTask and deletes files that fail to decode.
 */
package android.akimi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

/**
 * 图像平台加载类:<BR>
 * 该类负责管理整个图像的加载，尽可能承担系列图像加载的所有任务。使用前需设置图像缓存目录。<BR>
 */
public class ImageLoader {
        /**
         * Directory for downloaded images; it is created on demand by ensureCacheDir, and when
         * that fails the disk lookups are skipped.
         */
        private File cacheDir;
        SoftLruCache memoryCache;
        Context context;
        /**
         * Created with the loader, so callbacks run on the thread whose Looper this Handler binds
         * to.
         */
        private final Handler handler = new ImageLoaderHandler(this);
        /**
         * Maps each URL to one callback; a second loadImage for a URL already in flight replaces
         * the earlier callback, so only the last one is called.
         */
        HashMap pending;

        /**
         * Keeps the application context rather than the caller's, so the loader does not hold an
         * Activity.
         */
        private ImageLoader(Context context, File file, byte unused) {
            cacheDir = file;
            this.context = context.getApplicationContext();
            pending = new HashMap();
            memoryCache = new SoftLruCache();
        }


        public ImageLoader(Context context, File file) {
        	this(context, file, (byte) 0);
        }

        /**
         * 加载图像：<BR>
         * 尝试加载指定网址图像。如果图像对象在内存缓存中，则直接回调该对象；<BR>
         * 否则尝试从磁盘缓存加载，仍未找到时开启线程进行下载。加载完成后，<BR>
         * 回调事件会被加入到队列中，待其它调用被处理完毕后才会被执行。
         *
         * @param imageUrl 图像的网络地址。
         * @param itemId 回调时传回的项目标识
         * @param callback 图像加载完毕后被调用的回调，可以为 null。
         * @return 在缓存中找到图像时，返回true；否则，返回false。
         */
        public final boolean loadImage(String imageUrl, int itemId, ImageCallback callback) {
            // Empty or null URL: the callback is called at once with a null bitmap, on the
            // caller's thread.
            if (TextUtils.isEmpty(imageUrl)) {
                if (callback != null)
                    callback.onImageLoaded(null, imageUrl, itemId);
                return false;
            }

            Bitmap bitmap = (Bitmap) memoryCache.get(imageUrl);
            // A memory hit returns at once only when a callback is given; with a null callback the
            // method goes on to the disk and network steps.
            if (bitmap != null && callback != null) {
                callback.onImageLoaded(bitmap, imageUrl, itemId);
                return true;
            }

            // A load for this URL is already running, so no second thread starts; its result will
            // reach this newer callback instead.
            if (pending.containsKey(imageUrl)) {
                pending.put(imageUrl, callback);
                return false;
            }

            pending.put(imageUrl, callback);
            if (ensureCacheDir()) {
                // Decoded on the caller's thread; a file that fails to decode is deleted by
                // decodeFile, and the method then falls back to downloading.
                File file = new File(cacheDir, (new StringBuilder(String.valueOf(AdUtils.md5(imageUrl)))).append(".jpg").toString());
                Bitmap bitmap1 = decodeFile(file);
                if (bitmap1 != null) {
                    // Goes through the handler rather than calling back directly, so the bitmap
                    // reaches the memory cache and the pending entry is removed in one place.
                    Message message = handler.obtainMessage(1);
                    message.obj = bitmap1;
                    Bundle bundle = new Bundle();
                    bundle.putString("imageUrl", imageUrl);
                    bundle.putInt("itemId", itemId);
                    message.setData(bundle);
                    handler.sendMessage(message);
                    return true;
                }
            }

            // Cache miss: the download runs on its own thread, and ImageFetchTask posts the
            // result, or null on failure, to the same handler.
            ImageFetchTask imageTask = new ImageFetchTask(this);
            imageTask.configure(handler, cacheDir, (new StringBuilder(String.valueOf(AdUtils.md5(imageUrl)))).append(".jpg").toString(), imageUrl, itemId);
            (new Thread(imageTask)).start();
            return false;
        }

        /**
         * 获得图像对象：<BR>
         * 该方法可以在主线程内使用，从缓存（包括磁盘和内存）中加载指定网址对应的图像<BR>
         * 对象。该方法会返回一个有效的图像对象，或者返回null。该方法不会进行任何的额外<BR>
         * 工作，如加载网络文件等。<BR>
         *
         * @param imageUrl
         *            图像的网络地址。
         */
        public final Bitmap getBitmap(String imageUrl) {
            Bitmap bitmap;
            // Never touches the network or pending; returns null when the URL is empty or the
            // image is neither in memory nor on disk.
            if (TextUtils.isEmpty(imageUrl))
                bitmap = null;
            else {
                bitmap = (Bitmap) memoryCache.get(imageUrl);
                if (bitmap == null) {
                    if (ensureCacheDir()) {
                        File file = new File(cacheDir, (new StringBuilder(String.valueOf(AdUtils.md5(imageUrl)))).append(".jpg").toString());
                        bitmap = decodeFile(file);
                        if (bitmap != null) {
                            // A disk hit is copied into the memory cache so the next call skips
                            // decoding.
                            memoryCache.put(imageUrl, bitmap);
                            return bitmap;
                        }
                    }
                }
            }

            return bitmap;
        }


        /**
         * 清空所有已缓存的图像：<BR>
         * 清空内存缓存图像数据，并清除所有等待中的回调。原先调用 loadImage 后没被调用 <BR>
         * 的回调事件不会被执行。
         */
        public final void clear() {
            // Pending callbacks are dropped, so a load still running finds no callback when it
            // finishes, though its bitmap is still put into memory.
            pending.clear();
            memoryCache.clear();
        }

        /**
         * 从本地取得图像：<BR>
         * 如果本地图像文件存在，则解码该文件；解码失败时删除该文件。
         *
         * @return 如果加载失败，则返回null；否则，返回图像对象。
         */
        Bitmap decodeFile(File file) {
            Bitmap bitmap = null;
            // A missing file returns null without deleting anything.
            if (file.exists()) {
                FileInputStream fileinputstream = null;
                try {
                    fileinputstream = new FileInputStream(file);
                    bitmap = BitmapFactory.decodeStream(fileinputstream);
                } catch (FileNotFoundException filenotfoundexception) {
                    filenotfoundexception.printStackTrace();
                    Logger.log(ImageLoader.class, filenotfoundexception.getMessage());
                    file.delete();
                } catch (OutOfMemoryError outofmemoryerror) {
                    Logger.log(ImageLoader.class, outofmemoryerror.getMessage());
                    // On OutOfMemoryError the whole memory cache is emptied before the file is
                    // deleted, giving up cached bitmaps to free memory.
                    memoryCache.clear();
                    System.gc();
                    file.delete();
                } finally {
                    // Covers a decodeStream that returns null without throwing, so a corrupt file
                    // is removed and the next load downloads it again.
                    if (bitmap == null)
                        file.delete();
                    if (fileinputstream != null) {
                        try {
                            fileinputstream.close();
                        } catch (IOException ioexception) {
                            ioexception.printStackTrace();
                        }
                    }
                }
            }
            return bitmap;
        }

        private boolean ensureCacheDir() {
            // True if the directory exists or mkdirs manages to create it.
            return cacheDir.exists() ? true : cacheDir.mkdirs();
        }

}
