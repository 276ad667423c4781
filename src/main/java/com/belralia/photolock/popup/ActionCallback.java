/*
 * Callback that receives the position of a chosen popup menu item.
 */
package com.belralia.photolock.popup;

/**
 * 弹出菜单
 */
public interface ActionCallback {
    void onItemSelected(int pos);
}
