/*
 * Deletes a list of file paths on a background thread behind a progress dialog, then posts a
 * summary string to the handler as message code 10. Each file that is deleted also loses its
 * photo_lock row, matched on its file name, and its folder is removed once empty. The dialog's
 * cancel button or dismissing the dialog sets a flag that stops the loop before the next file.
 */
package com.belralia.photolock.task;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.belralia.photolock.ProgressDialog;
import com.belralia.photolock.db.PhotoDatabase;
import com.belralia.photolock.util.StringUtil;

import java.io.File;

public final class DeleteTask extends AsyncTask implements
		android.content.DialogInterface.OnCancelListener {
	boolean cancelled;
	private Context context;
	private Handler handler;
	private ProgressDialog progressDialog;

	@SuppressWarnings("unchecked")
	@Override
	protected final Object doInBackground(Object... params) {
		return deletePhotos((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Integer irs=(Integer)result;
		String msg = "";
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		// Zero deletions, including a cancel before the first file, give the failure text,
		// prefixed with the cancel note when cancelled.
		if (irs.intValue() > 0)
			msg = msg + "成功删除照片" + irs + "张";
		else {
			msg = "删除照片失败";
		}
		if (cancelled)
			msg = "您已经取消了剩余的任务, " + msg;
		Message msg1 = handler.obtainMessage(10, msg);
		msg1.sendToTarget();
	}

	@Override
	protected final void onProgressUpdate(Object... arrObject) {
		Integer[] arrInteger = (Integer[]) arrObject;
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.updateProgress(arrInteger[0], arrInteger[1]);
		}
	}

	// construct
	public DeleteTask(Context context, Handler handler) {
		this.cancelled = false;
		this.context = context;
		this.handler = handler;
		cancelled = false;
	}

	private Integer deletePhotos(String... paths) {
		int i = 0;
		int successed = 0;

		long begin = System.currentTimeMillis();

		while (i < paths.length) {
			
			// Progress is published before the cancel check, so the dialog shows e.g. 3 of 5 when
			// stopping ahead of the third file.
			publishProgress(new Integer[] { i + 1, paths.length });
			if (cancelled) {
				break;
			}
			
			File file=new File(paths[i]);
			
			boolean b = false;
			if(file.delete()){
				PhotoDatabase photoDatabase=new PhotoDatabase(context);
				photoDatabase.delete("photo_lock", "file_name_special=?", new String[]{file.getName()});
				File parent = file.getParentFile();
				if (parent != null) {
					String[] subFiles = parent.list();
					if (StringUtil.isEmptyArray(subFiles)) {
						parent.delete();
					}
				}
				b=true;
			}

			i++;
			if (b) {
				successed++;
			}
		}

		// Keeps the dialog up at least 500 ms: a run of 120 ms sleeps 380 ms more.
		long delta = System.currentTimeMillis() - begin;
		if (delta < 500) {
			try {
				Thread.sleep(500 - delta);
			} catch (InterruptedException e) {
			}
		}

		return Integer.valueOf(successed);
	}

	@Override
	protected final void onPreExecute() {

		progressDialog = new ProgressDialog(this.context, "正在删除照片",
				"删除过程请勿进行其他操作！", "取消操作",
				new DeleteCancelListener(this));
		progressDialog.updateProgress(0, 100);
		progressDialog.show();

	}

	@Override
	public final void onCancel(DialogInterface dialogInterface) {
		cancelled = true;
	}

}
