/*
 * Carries a decoded bitmap to a LoadCallback, run on the thread of the cache's handler.
 */
package com.belralia.photolock.task;

import android.graphics.Bitmap;

final class CallbackRunnable
  implements Runnable
{
  private final Bitmap bitmap;
  private final Integer id;
  private final LoadCallback listener;
  private final int priority;
  final ThumbnailCache owner;
  
  CallbackRunnable(ThumbnailCache owner, LoadCallback listener,
                   Bitmap bitmap, Integer id, int priority) {
    this.owner = owner;
    this.listener = listener;
    this.bitmap = bitmap;
    this.id = id;
    this.priority = priority;
  }
  
  public final void run() {
    // Checked when the runnable runs, so results posted before ThumbnailCache.pause are dropped
    // rather than delivered.
    if (this.owner.resumed) {
      this.listener.onLoaded(this.bitmap, this.id, this.priority);
    }
  }
}
