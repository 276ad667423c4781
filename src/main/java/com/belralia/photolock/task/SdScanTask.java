package com.belralia.photolock.task;

import android.os.AsyncTask;

import com.belralia.photolock.BaseActivity;
import com.belralia.photolock.MainApplication;
import com.belralia.photolock.ProgressDialog;

/**
 * Reloads storage paths in the background and shows a progress dialog on an attached activity.
 */
public final class SdScanTask
  extends AsyncTask<Object, Object, Object>
{
  private static SdScanTask instance = null;
  private BaseActivity activity = null;
  private ProgressDialog progressDialog;
  
  protected final Object doInBackground(Object... params) {
    return Boolean.valueOf(MainApplication.getInstance().reloadStoragePaths());
  }
  
  protected final void onPostExecute(Object result) {
    boolean resultBoolean = ((Boolean)result).booleanValue();
    if (this.activity != null) {
      dismissDialog();
      if (resultBoolean)
        this.activity.refresh();
    }
    // Clears the shared instance, unless a forced newer task has replaced it, so the next
    // getInstance builds a fresh task; AsyncTask can run only once.
    if (instance == this)
      instance = null;
  }
  
  /**
   * forceNew replaces the stored instance without cancelling the old one.
   */
  public static SdScanTask getInstance(boolean forceNew) {
    if ((instance == null) || (forceNew))
    {
      
        instance = new SdScanTask();
    }
    return instance;
  }
  
  private void dismissDialog() {
    if (this.progressDialog != null && this.progressDialog.isShowing())
    {
      this.progressDialog.dismiss();
    }
  }
  
  public final void showDialog(BaseActivity activity) {
    // Passing null dismisses the dialog and detaches the activity, so onPostExecute neither
    // dismisses nor refreshes.
    if (activity == null) {
      dismissDialog();
      this.activity = activity;
      
    } else if (this.activity == null) {
      this.activity = activity;
      dismissDialog();
      if (this.activity != null) {
        this.progressDialog = new ProgressDialog(this.activity, "请稍候", "正在加载SD图片列表，请稍候…", null, null);
        
        this.progressDialog.show();
      }
    }
  }
}
