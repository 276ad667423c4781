/*
 * Scans one directory off the main thread via StorageUtil.loadFiles and posts the resulting list
 * to a Handler.
 */
package com.belralia.photolock.task;

import android.os.AsyncTask;
import android.os.Handler;

import com.belralia.photolock.util.StorageUtil;

import java.util.ArrayList;
import java.util.List;

public final class DirScanTask
  extends AsyncTask<Object, Object, Object>
{
  private Handler handler;
  private boolean mediaOnly;
  private boolean notifyFlag;
  
  public DirScanTask(Handler handler, boolean mediaOnly, boolean notifyFlag)
  {
    this.handler = handler;
    this.mediaOnly = mediaOnly;
    this.notifyFlag = notifyFlag;
  }
  
  protected final Object doInBackground(Object... params)
  {
    // The argument array itself must be a String[] or this cast fails; only the first path is
    // scanned.
    String[] paths = (String[])params;
    ArrayList list = new ArrayList();
    StorageUtil.loadFiles(paths[0], list, this.mediaOnly);
    return list;
  }
  
  protected final void onPostExecute(Object result)
  {
    List list = (List)result;
    // arg1 is 1 only when notifyFlag is set, and obj carries the list.
    this.handler.obtainMessage(0, this.notifyFlag ? 1 : 0, 0, list).sendToTarget();
  }
}
