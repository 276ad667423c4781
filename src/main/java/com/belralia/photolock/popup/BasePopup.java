/*
 * Wraps a PopupWindow together with its content view, an optional background and the WindowManager
 * that subclasses use for placement, and dismisses the window on touches outside it.
 * setContentView must be called before prepare, which reapplies wrap-content size, background,
 * touch, focus and outside-touch settings just before showing.
 */
package com.belralia.photolock.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * popup
 */
public class BasePopup {
    /**
     * Null means prepare installs an empty BitmapDrawable, so the window has a background drawable
     * either way.
     */
    protected Drawable background = null;
    protected View contentView;

    protected PopupWindow popupWindow;
    protected WindowManager windowManager;

    protected Context context;

    public BasePopup(Context context) {
        this.context = context;
        popupWindow = new PopupWindow(context);
        // dismiss the window when a touch happens outside of it
        popupWindow.setTouchInterceptor(new DismissTouchListener(this));

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    protected final void prepare() {
        if (contentView == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        }
        if (background == null) {
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {
            popupWindow.setBackgroundDrawable(background);
        }
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // Outside-touchable lets DismissTouchListener receive ACTION_OUTSIDE events.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(contentView);
    }

    public final void setContentView(View contentView) {
        this.contentView = contentView;
        popupWindow.setContentView(contentView);
    }

    public final void dismiss() {
        popupWindow.dismiss();
    }

}
