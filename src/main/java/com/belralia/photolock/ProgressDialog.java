/*
 * Modal progress dialog built from the progress_dialog layout, with a title, optional description
 * and an optional negative button. Without a cancel action the progress bar and button row are
 * hidden, leaving a plain message dialog. updateProgress drives the bar and the percent and count
 * labels.
 */
package com.belralia.photolock;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class ProgressDialog extends Dialog {
	private ProgressBar progressBar;
	private TextView percentText;
	private TextView countText;

	public ProgressDialog(Context context, String title, String desc, String negativeText, DialogInterface.OnClickListener cancelAction) {
		super(context, R.style.dialog);

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Neither back nor an outside touch closes it; the negative button, when present, is the
		// dialog's only own way out.
		setCanceledOnTouchOutside(false);
		setCancelable(false);

		View layout = inflater.inflate(R.layout.progress_dialog, null);
		addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		((TextView) layout.findViewById(R.id.name)).setText(title);

		this.progressBar = ((ProgressBar) layout.findViewById(R.id.progress));
		this.percentText = ((TextView) layout.findViewById(R.id.tv_percent));
		this.countText = ((TextView) layout.findViewById(R.id.tv_count));

		if (cancelAction != null) {
			TextView negativeButton = (TextView) layout.findViewById(R.id.btn_negative);
			negativeButton.setText(negativeText);
			// The button dismisses the dialog and then reports BUTTON_NEGATIVE to cancelAction.
			negativeButton.setOnClickListener(new DialogCancelListener(this, cancelAction));
		} else {
			this.progressBar.setVisibility(View.GONE);
			layout.findViewById(R.id.btn_layout).setVisibility(View.GONE);
		}

		if (desc != null) {
			((TextView) layout.findViewById(R.id.tv_desc)).setText(desc);
		}

		setContentView(layout);
	}

	public final void updateProgress(int current, int total) {
		this.progressBar.setMax(total);
		this.progressBar.setProgress(current);
		// Integer math: 3 of 8 shows 37% and 3/8; total must be nonzero.
		this.percentText.setText(current * 100 / total + "%");
		this.countText.setText(String.valueOf(current) + "/" + total);
	}
}
