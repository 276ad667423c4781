/*
 * Acts on a popup choice for one item: 1 unhides it, 2 asks to confirm deletion, and any other
 * index opens it, as a folder in the activity or, for a file, in an outside app, with a toast if
 * no app opened it.
 */
package com.belralia.photolock;

import com.belralia.photolock.model.AlbumItem;
import com.belralia.photolock.popup.ActionCallback;
import com.belralia.photolock.util.StorageUtil;

final class ActionDispatcher implements ActionCallback {
  final MainActivity activity;
  private final AlbumItem photo;

  ActionDispatcher(MainActivity activity, AlbumItem photo) {
    this.activity = activity;
    this.photo = photo;
  }

  @Override
  public final void onItemSelected(int i) {
  	switch (i) {
  	case 1:
  		MainActivity.unhideItem(activity, photo);
  		return;
  	case 2:
  		MainActivity.confirmDelete(activity, photo);
  		return;
  	}
  	if (photo.isDirectory()) {
  		MainActivity.openFolder(activity, photo);
  		return;
  	}
  	if (!StorageUtil.openFile(activity, photo.getFile())) {
  		activity.showToast("您可能没有安装图库程序");
  		return;
  	}
  }
}
