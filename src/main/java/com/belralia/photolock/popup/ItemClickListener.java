/*
 * Click handler for one popup menu row: it closes the menu, then reports the row's fixed index to
 * the menu's callback.
 */
package com.belralia.photolock.popup;

import android.view.View;

/**
 * 弹出菜单项点击：先关闭菜单，再把序号交给回调
 */
final class ItemClickListener implements View.OnClickListener {
    final ActionMenu menu;
    private final int index;

    ItemClickListener(ActionMenu menu, int index) {
        this.menu = menu;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        menu.dismiss();
        menu.callback.onItemSelected(index);
    }
}
