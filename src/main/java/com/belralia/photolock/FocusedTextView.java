/*
 * A TextView that always reports itself as focused, so behaviour that depends on focus, such as
 * scrolling text, runs without real focus; the constructors only pass through.
 */
package com.belralia.photolock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 始终获取焦点的TextView（用于滚动）
 */
public class FocusedTextView extends TextView {

	public FocusedTextView(Context context) {
		super(context);
	}

	public FocusedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FocusedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isFocused() {
		return true;
	}

}
