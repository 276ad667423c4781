/*
 * Turns touches on a ten-key digit pad into Handler messages. The constructor finds the keys num1
 * to num9 and num0 inside the given layout, keeps them in InfoTextViews and in a list, and
 * registers itself on each; onTouch then matches the touched view's id against that list and sends
 * the key's text.
 */
package com.belralia.photolock;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class InfoTextTouchListener implements View.OnTouchListener {
	private Handler handler;
	private InfoTextViews holder;
	/**
	 * Raw list of the ten key TextViews in order 1 to 9 then 0; onTouch scans it by id.
	 */
	private List textViews = new ArrayList();

	public InfoTextTouchListener(LinearLayout view, Handler handler) {
		this.handler = handler;
		this.holder = new InfoTextViews(this);
		bindTextViews(view);
	}

	private void bindTextViews(View view) {
		this.holder.num1 = ((TextView) view.findViewById(R.id.num1));
		this.holder.num2 = ((TextView) view.findViewById(R.id.num2));
		this.holder.num3 = ((TextView) view.findViewById(R.id.num3));
		this.holder.num4 = ((TextView) view.findViewById(R.id.num4));
		this.holder.num5 = ((TextView) view.findViewById(R.id.num5));
		this.holder.num6 = ((TextView) view.findViewById(R.id.num6));
		this.holder.num7 = ((TextView) view.findViewById(R.id.num7));
		this.holder.num8 = ((TextView) view.findViewById(R.id.num8));
		this.holder.num9 = ((TextView) view.findViewById(R.id.num9));
		this.holder.num0 = ((TextView) view.findViewById(R.id.num0));

		this.textViews.add(this.holder.num1);
		this.textViews.add(this.holder.num2);
		this.textViews.add(this.holder.num3);
		this.textViews.add(this.holder.num4);
		this.textViews.add(this.holder.num5);
		this.textViews.add(this.holder.num6);
		this.textViews.add(this.holder.num7);
		this.textViews.add(this.holder.num8);
		this.textViews.add(this.holder.num9);
		this.textViews.add(this.holder.num0);

		// Making each key clickable lets its own touch handling accept the gesture, since onTouch
		// returns false.
		for (int i = 0; i < this.textViews.size(); i++) {
			((TextView) this.textViews.get(i)).setClickable(true);
			((TextView) this.textViews.get(i)).setOnTouchListener(this);
		}
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		int id = v.getId();
		switch (action) {
		// Only the press sends a digit, so one tap sends one message.
		case MotionEvent.ACTION_DOWN:
			// on press, send the touched key's text to the handler
			for (int i = 0; i < this.textViews.size(); i++) {
				if (((TextView) this.textViews.get(i)).getId() == id) {
					// Sent with what 0 and arg1 1; obj is the key's text as a CharSequence.
					Message msg = new Message();
					msg.arg1 = 1;
					msg.obj = ((TextView) this.textViews.get(i)).getText();
					this.handler.sendMessage(msg);
					break;
				}
			}
			break;
		}

		// Returning false leaves the event to the key's own handling.
		return false;
	}
}
