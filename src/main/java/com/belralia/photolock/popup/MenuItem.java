package com.belralia.photolock.popup;

/**
 * 弹出菜单
 */
public final class MenuItem {
    /** 标题 */
    public String title;

}
