/*
 * Hides or restores a list of file paths on a background thread behind a progress dialog,
 * depending on the hiding flag. Hiding moves each file into a .photoHide_data folder on its
 * storage root under an encoded name and records the original name and folder in photo_lock;
 * restoring looks that row up by the hidden name, moves the file back and deletes the row.
 * onPostExecute posts either the restored path as message code 11 or a summary string as code 10
 * to the handler. The dialog's button or dismissal sets cancelled, which stops the loop before the
 * next file.
 */
package com.belralia.photolock.task;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.belralia.photolock.MainApplication;
import com.belralia.photolock.ProgressDialog;
import com.belralia.photolock.db.PhotoDatabase;
import com.belralia.photolock.util.StorageUtil;
import com.belralia.photolock.util.StringUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class HideTask extends AsyncTask implements
		android.content.DialogInterface.OnCancelListener {

	boolean cancelled;
	private Context context;
	/**
	 * Parent folders, as File objects, whose files go into a per-folder subdirectory instead of
	 * straight into the data folder.
	 */
	private List folders;
	private boolean hiding;
	/**
	 * Set on every successful restore, so after the run it holds the last file moved back.
	 */
	private String lastRestoredPath;
	private Handler handler;
	/**
	 * Maps an original parent path to the subdirectory chosen for it, so later files from the same
	 * folder in this run reuse it without another search.
	 */
	private HashMap parentDirs;
	private ProgressDialog progressDialog;

	@SuppressWarnings("unchecked")
	@Override
	protected final Object doInBackground(Object... params) {
		return hidePhotos((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		Integer irs=(Integer)result;
		String msg = "";
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		
		boolean hideOne = false;
		// A single successful restore with a known path sends that path as message 11 instead of
		// the summary text.
		if (!hiding && irs.intValue() == 1) {
			if (lastRestoredPath != null) {
				hideOne = true;
				Message msg1 = handler.obtainMessage(11,
						lastRestoredPath);
				msg1.sendToTarget();
			}
		}

		if (!hideOne) {
			if (irs.intValue() > 0)
				if (hiding) {
					msg = msg + "成功隐藏照片" + irs + "张";
				} else {
					msg = msg + "成功取消隐藏照片" + irs + "张";
				}
			else {
				if (hiding) {
					msg = "隐藏照片失败";
				} else {
					msg = "取消隐藏照片失败";
				}
			}
			if (cancelled)
				msg = "您已经取消了剩余的任务, " + msg;
			Message msg1 = handler.obtainMessage(10, msg);
			msg1.sendToTarget();
		} 
	}

	@Override
	protected final void onProgressUpdate(Object... values) {
		Integer[] arrInteger = (Integer[]) values;
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.updateProgress(arrInteger[0], arrInteger[1]);
		}
	}

	// construct
	public HideTask(Context context, boolean hideFlag, List parents, Handler handler) {
		this.cancelled = false;
		lastRestoredPath = null;
		parentDirs = new HashMap();
		this.context = context;
		this.hiding = hideFlag;
		this.folders = parents;
		this.handler = handler;
		cancelled = false;
	}

	private boolean hideFile(File file) {
		String name = file.getName();
		String nameEx = StringUtil.encodeFileName(file.getAbsolutePath());
		String path = MainApplication.getInstance().getStorageRootOf(file.getAbsolutePath());
		String dataPath = path + File.separator + ".photoHide_data";
		// Default target: the encoded name directly inside the data folder of the file's storage
		// root.
		String saveFilePath = dataPath + File.separator + nameEx;
		if (folders != null && folders.size() != 0) // specified parent dir
			for (Iterator parent=folders.iterator(); parent.hasNext();) {
				File parentFile = (File) parent.next();
				if (parentFile.getAbsolutePath().equals(file.getParent())) {
					if (!parentDirs.containsKey(file.getParent())) {
						File parentFolder = new File(dataPath
						    + File.separator + parentFile.getName());
						int i = 1;
						// Tries Name, Name1, Name2 and so on until a folder is missing or empty;
						// no candidate after Name100 is built, so Name100 is used even if it holds
						// files.
						while (parentFolder.exists()
						    && !StringUtil.isEmptyArray(parentFolder
						        .list())) {
							parentFolder = new File(
							    dataPath
							        + File.separator
							        + parentFile.getName() + i);
							if (++i > 100) {
								break;
							}
						}
						saveFilePath = parentFolder.getAbsolutePath();
						parentDirs.put(file.getParent(), saveFilePath);
						if (!parentFolder.exists()) {
							parentFolder.mkdirs();
						}
					} else {
						saveFilePath = (String) parentDirs.get(file
						    .getParent());
					}
					saveFilePath = saveFilePath + File.separator + nameEx;
					break;
				}
			}
			
		File hiddenFile = new File(saveFilePath);
		// An existing file at the target makes the hide fail rather than overwrite it.
		if(!hiddenFile.exists()){
			hiddenFile.getParentFile().mkdirs();
			if (StorageUtil.moveFile(file, hiddenFile)) {
				// unhideFile finds this row by the encoded name, which is the hidden file's own
				// name.
				ContentValues value = new ContentValues();
				value.put("file_name", name);
				value.put("file_name_special", nameEx);
				value.put("file_real_path", file.getParent());
				synchronized(value){
					PhotoDatabase photoDatabase=new PhotoDatabase(context);
					photoDatabase.insert("photo_lock", value);
				}
				return true;
			}
		}
		return false;
	}

	private boolean unhideFile(File file) {
		boolean unhide = false;
		PhotoDatabase photoDatabase=new PhotoDatabase(context);
		SQLiteDatabase db = photoDatabase.getReadableDatabase();
		Cursor cursor=db.query("photo_lock", new String[]{"file_real_path", "file_name"}, "file_name_special=?", new String[]{file.getName()}, null, null, null);

		// No matching row means the file cannot be restored, and false is returned.
		if(cursor!= null && cursor.getCount()>0){
			cursor.moveToFirst();
			String realPath = cursor.getString(cursor.getColumnIndex("file_real_path"));
			String name = cursor.getString(cursor.getColumnIndex("file_name"));

			try {
				cursor.close();
				db.close();
			} catch (Exception e) {
			}

			File realFolder = new File(realPath);
			// A plain file standing where the original folder was blocks the restore.
			if (realFolder.exists() && realFolder.isFile())
				return false;
			// If the original folder cannot be recreated, a leading "/mnt" is stripped and the
			// path is retried under StorageUtil.externalStoragePath.
			if (!realFolder.exists())
				if (!realFolder.mkdirs()) {
					// For example /mnt/sdcard/DCIM becomes sdcard/DCIM relative to the external
					// storage path.
					if (realPath.startsWith("/mnt/"))
						realPath = realPath.substring(4);
					// A path of only a slash leaves nothing to rebuild.
					if (realPath.length() < 2)
						return false;
					realFolder = new File(StorageUtil.externalStoragePath,
					    realPath.substring(1));
					if ((realFolder.exists() && realFolder.isFile())
					    || (!realFolder.exists() && !realFolder
					        .mkdirs()))
						return false;
				}
			File realFile = new File(realFolder, name);
			if (StorageUtil.moveFile(file, realFile)) {
				new PhotoDatabase(context).delete("photo_lock", "file_name_special=?", new String[]{file.getName()});

				lastRestoredPath = realFile.getAbsolutePath();
				// The hidden subdirectory is deleted once its last file is moved out.
				File parent = file.getParentFile();// hide path
				if (parent != null) {
					String[] subFiles = parent.list();
					if (StringUtil.isEmptyArray(subFiles)) {
						parent.delete();
					}
				}
				unhide = true;
			}
		} else {
			if (cursor != null)
				cursor.close();
			db.close();
		}
		return unhide;
	}

	private Integer hidePhotos(String... photos) {

		int i = 0;
		int successed = 0;

		long begin = System.currentTimeMillis();

		while (i < photos.length) {
			String photo = photos[i];

			publishProgress(new Integer[] { i + 1, photos.length });

			if (cancelled) {
				break;
			}

			File file = new File(photo);
			if (hiding) {
				if (hideFile(file)) {
					successed++;
				}
			} else if (unhideFile(file)) {
				successed++;
			}

			i++;
		}

		// Same 500 ms floor as the delete task: a 200 ms run sleeps 300 ms more.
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

		progressDialog = new ProgressDialog(this.context, "正在隐藏照片",
				"隐藏过程请勿进行其他操作！", "取消操作",
				new HideCancelListener(this));
		progressDialog.updateProgress(0, 100);
		progressDialog.show();

	}

	@Override
	public final void onCancel(DialogInterface dialogInterface) {
		cancelled = true;
	}

}
