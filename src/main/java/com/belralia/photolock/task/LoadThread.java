/*
 * Decodes one thumbnail on its own thread for ThumbnailCache, stores it in the shared
 * soft-reference cache and posts the result to the listener through the cache's handler. It first
 * blocks on the cache lock while paused, then picks a decode size from priority. For full-size
 * decodes that were not read from the preview folder, it writes a JPEG copy there so later
 * decodeThumbnail calls can reuse it. Its position is removed from the pending list in a finally
 * block.
 */
package com.belralia.photolock.task;

import android.graphics.Bitmap;

import com.belralia.photolock.util.StorageUtil;
import com.belralia.photolock.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;

final class LoadThread extends Thread {
    private final Integer id;
    private final int priority;
    private final String path;
    private final boolean local;
    private final LoadCallback listener;
    final ThumbnailCache owner;

    LoadThread(ThumbnailCache owner, Integer id, String path, boolean local, LoadCallback listener, int priority) {
        super();
        this.owner = owner;
        this.id = id;
        this.path = path;
        this.local = local;
        this.listener = listener;
        this.priority = priority;
    }

    public final void run() {
        Object[] result;
        FileOutputStream stream;
        Bitmap bitmap;
        File dir;
        File file;
        ByteArrayOutputStream bos;
        boolean newlyDecoded;
        String previewName;

        // A single wait, not a loop: resume's notifyAll releases it, and the checks below still
        // decide after waking whether to decode.
        synchronized (owner.lock) {
            if (!owner.resumed) {
                try {
                    owner.lock.wait();
                } catch (InterruptedException ignored) {
                }
            }
        }

        try {
            // loadAllowed is cleared by pause and not set again by resume, so after a pause
            // threads take the range-limited branch below.
            if (owner.resumed && owner.loadAllowed) {
        		// A priority above 0 requests a quarter size: with thumbSize 240 it asks for 60 by
        		// 40, while priority 0 asks for 240 by 160.
        		if (priority > 0) {
        			//小尺寸
            		int sizeReq = owner.thumbSize / 4; 
            		result = ThumbnailCache.decodeThumbnail(path, local, sizeReq, sizeReq * 2 / 3);
        		} else {
        			//大尺寸
        			result = ThumbnailCache.decodeThumbnail(path, local, owner.thumbSize, owner.thumbSize * 2 / 3);
        		}

        		bitmap = (Bitmap)result[0];
        		// A failed decode returns here; the finally block still clears the pending entry,
        		// so the position can be requested again.
        		if (bitmap == null) {
        			return;
        		}
        		// Keyed by path, so ThumbnailCache.getCached finds it until the collector clears
        		// the reference.
        		owner.cache.put(path, new SoftReference<Bitmap>(bitmap)); //放入软引用cache中
        		if (listener != null) //加载完成时进行回调
        			owner.handler.post(new CallbackRunnable(owner, listener, bitmap, id, priority));

        		//如果是大尺寸并且在预览图文件夹中没有相应的压缩文件，就进行创建
        		newlyDecoded = ((Boolean) result[1]).booleanValue();
        		// Only full-size decodes that did not come from the preview folder are written
        		// back, so an existing preview is not rewritten.
        		if (newlyDecoded && (priority == 0) && (bitmap != null)) {
        			stream = null;
        			try {
        				dir = new File(
        						(new StringBuilder(String.valueOf(StorageUtil.externalStoragePath)))
        						.append(File.separator).append(".photoHide_data")
        						.append(File.separator).append(".photoHide_preview")
        						.toString());

        				if (!dir.exists())
        					dir.mkdirs();

        				// Names match ThumbnailCache's lookup: local files by their own name,
        				// other paths by StringUtil.encodeFileName of the full path; a missing
        				// local file skips the write.
        				if (local) { //通过文件名命名
        					file = new File(path);
        					if (file.exists())
        						previewName = file.getName();
        					else
        						previewName = null;
        				} else { //通过路径命名
        					previewName = StringUtil.encodeFileName(path);
        				}

        				if (previewName != null) { 
        					File previewFile = new File(dir, previewName);
        					stream = new FileOutputStream(previewFile);
        					bos = new ByteArrayOutputStream();
        					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        					stream.write(bos.toByteArray());
        					stream.flush();
        					stream.close();
        					bos.close();
        				}
        			}
        			catch (Exception e) {

        			} finally {
        				// Closes the stream if a write threw before the close above.
        				if (stream != null) {
        					try {
        						stream.close();
        					} catch (IOException e) {
        					}
        				}
        			}
        		}
        	} else { //批量加载关闭时，只加载 minPos 到 maxPos 范围内的项
        		// Skips positions outside the minPos..maxPos range from setRange; for example, id
        		// 12 is skipped when the range is 0 to 10.
        		if (!owner.resumed || !(id <= owner.maxPos) || !(id >= owner.minPos)) {
        			return;
        		}

        		// Same decode, cache, callback and write-back steps as the branch above.
        		if (priority > 0) {
            		int sizeReq = owner.thumbSize / 4; 
            		result = ThumbnailCache.decodeThumbnail(path, local, sizeReq, sizeReq * 2 / 3);
        		} else {
        			result = ThumbnailCache.decodeThumbnail(path, local, owner.thumbSize, owner.thumbSize * 2 / 3);
        		}

        		bitmap = (Bitmap)result[0];
        		if (bitmap == null) {
        			return;
        		}
        		owner.cache.put(path, new SoftReference<Bitmap>(bitmap));
        		if (listener != null)
        			owner.handler.post(new CallbackRunnable(owner, listener, bitmap, id, priority));

        		newlyDecoded = ((Boolean)result[1]).booleanValue();
        		if (newlyDecoded && (priority == 0) && (bitmap != null)) {
        			stream = null;
        			try {
        				dir = new File(
        						(new StringBuilder(String.valueOf(StorageUtil.externalStoragePath)))
        						.append(File.separator).append(".photoHide_data")
        						.append(File.separator).append(".photoHide_preview")
        						.toString());

        				if (!dir.exists())
        					dir.mkdirs();

        				if (local) {
        					file = new File(path);
        					if (file.exists())
        						previewName = file.getName();
        					else
        						previewName = null;
        				} else {
        					previewName = StringUtil.encodeFileName(path);
        				}

        				if (previewName != null) {
        					File previewFile = new File(dir, previewName);
        					stream = new FileOutputStream(previewFile);
        					bos = new ByteArrayOutputStream();
        					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        					stream.write(bos.toByteArray());
        					stream.flush();
        					stream.close();
        					bos.close();
        				}
        			}
        			catch (Exception e) {

        			} finally {
        				if (stream != null) {
        					try {
        						stream.close();
        					} catch (IOException e) {
        					}
        				}
        			}
        		}
        	}
		} finally {
			// The Integer argument selects ArrayList.remove(Object), so the position value is
			// removed rather than an index.
			owner.pending.remove(id);
		}
    }
}
