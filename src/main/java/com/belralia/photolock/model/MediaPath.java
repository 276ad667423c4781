/*
 * Serializable wrapper for one media path with transient selection and load-failure flags, which
 * classifies the path as photo or video for its label.
 */
package com.belralia.photolock.model;

import com.belralia.photolock.util.StorageUtil;
import com.belralia.photolock.util.StringUtil;

import java.io.File;
import java.io.Serializable;

public final class MediaPath
  implements Serializable
{
  private transient boolean selected;
  String path;
  private transient boolean loadFailed = false;
  
  public MediaPath(String path)
  {
    this.path = path;
  }
  
  public final String getPath() {
    return this.path;
  }
  
  public final boolean isSelected()
  {
    return this.selected;
  }
  
  public final void setSelected(boolean selected)
  {
    this.selected = selected;
  }
  
  public final boolean isLoadFailed()
  {
    return this.loadFailed;
  }
  
  public final void markLoadFailed()
  {
    this.loadFailed = true;
  }
  
  /**
   * Uses the extension, falling back to the decoded file name when there is none; only a non-null
   * type whose code is not 1 yields false, so an unknown type counts as media.
   */
  public final boolean isMedia() {
	  String type = StorageUtil.getFileExtension(this.path);
	  if (type == null) 
		  type = StringUtil.decodeFileName(new File(this.path).getName());

	  return type != null && StorageUtil.getMediaType(type) != 1 ? false : true; 
  }

  public final String getTypeLabel()
  {
    return typeLabel(isMedia());
  }
  
  public static String typeLabel(boolean isMedia) {
    return isMedia ? "照片" : "视频";
  }
}
