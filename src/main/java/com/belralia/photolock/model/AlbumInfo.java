/*
 * Holds an album's title, path and list of MediaPath items, and answers per-index questions about
 * them.
 */
package com.belralia.photolock.model;

import com.belralia.photolock.util.StorageUtil;

import java.util.ArrayList;

public final class AlbumInfo
{
  public transient boolean loadFailed = false;
  public int count;
  public boolean checked;
  public ArrayList items = new ArrayList();
  public String title;
  public String path;
  
  public AlbumInfo(String title, String path)
  {
    this.title = title;
    this.path = path;
  }
  
  /**
   * Indexes past the end give null here and true from isMediaAt, and every item must be a
   * MediaPath instance.
   */
  public final String getPathAt(int idx) {
    return this.items.size() <= idx ? null : ((MediaPath)this.items.get(idx)).getPath();
  }
  
  public final boolean isMediaAt(int idx) {
    return this.items.size() <= idx ? true : StorageUtil.getMediaType(StorageUtil.getFileExtension(((MediaPath)this.items.get(idx)).getPath())) == 1;
  }
}
