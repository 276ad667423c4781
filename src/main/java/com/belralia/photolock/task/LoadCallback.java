/*
 * Receives a decoded thumbnail with its list position and request priority.
 */
package com.belralia.photolock.task;

import android.graphics.Bitmap;

public abstract interface LoadCallback
{
  public abstract void onLoaded(Bitmap bitmap, Integer position, int priority);
}
