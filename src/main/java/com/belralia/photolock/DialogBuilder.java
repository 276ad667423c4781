/*
 * Collects a title, a message, an optional custom view and up to three button labels with
 * listeners, then show() inflates R.layout.dialog into a LoadingDialog, fills it and displays it.
 * Each button gets a click listener built from this builder and the dialog, and that listener
 * reads the builder's listener field only when the button is clicked. The listener and content
 * fields are package-private, so those click classes and other code in the package read or assign
 * them directly. show() rewrites the button fields when exactly one non-neutral button is set, so
 * calling it changes the builder's own state.
 */
package com.belralia.photolock;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class DialogBuilder {
    private Context context;

    DialogInterface.OnClickListener positiveListener;
    DialogInterface.OnClickListener negativeListener;
    DialogInterface.OnClickListener neutralListener;

    private String positiveText;
    private String negativeText;
    private String neutralText;

    /**
     * Defaults to true; show() applies it both to back-key cancelling and to touches outside the
     * dialog.
     */
    boolean cancelable = true;
    String message;
    String title;
    View customView;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public DialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;

        return this;
    }

    /**
     * No listener is taken and any earlier one is cleared, so a click on this button only
     * dismisses the dialog, because NegativeClickListener skips a null listener.
     */
    public DialogBuilder setNegativeButton(String text) {
        negativeText = text;
        negativeListener = null;

        return this;
    }

    /**
     * Returns the dialog that is already showing, so the caller can dismiss it later.
     */
    public LoadingDialog show() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);
        // Inflated with no parent; the size comes from the FILL_PARENT/WRAP_CONTENT params passed
        // when it is attached.
        View layout = inflater.inflate(R.layout.dialog, null);

        dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ((TextView) layout.findViewById(R.id.title)).setText(title);

        // Counts the buttons with text before any are moved; the move below keeps the total the
        // same, so the check for zero buttons further down still holds.
        int count = 0;
        if (neutralText != null) {
            count = 1;
        }
        if (positiveText != null) {
            count++;
        }
        if (negativeText != null) {
            count++;
        }
        // A lone positive or negative button is moved into the neutral slot. Example: only
        // positiveText is set, so count is 1, neutral takes the positive text and listener, and
        // positive is cleared. With only negativeText set, positiveText is null, so neutral takes
        // the negative text and listener instead.
        if (count == 1 && neutralText == null) {
            neutralText = positiveText;
            neutralListener = positiveListener;
            if (neutralText == null) {
                neutralText = negativeText;
                neutralListener = negativeListener;
                negativeText = null;
                negativeListener = null;
            } else {
                positiveText = null;
                positiveListener = null;
            }
        }

        if (positiveText != null) {
            TextView button = (TextView) layout.findViewById(R.id.positive);
            button.setText(positiveText);
            button.setOnClickListener(new PositiveClickListener(this, dialog));
        } else {
            layout.findViewById(R.id.positive).setVisibility(View.GONE);
        }
        if (neutralText != null) {
            TextView button = (TextView) layout.findViewById(R.id.neutral);
            button.setText(neutralText);
            button.setOnClickListener(new NeutralClickListener(this, dialog));
        } else {
            layout.findViewById(R.id.neutral).setVisibility(View.GONE);
        }
        if (negativeText != null) {
            TextView button = (TextView) layout.findViewById(R.id.negative);
            button.setText(negativeText);
            button.setOnClickListener(new NegativeClickListener(this, dialog));
        } else {
            layout.findViewById(R.id.negative).setVisibility(View.GONE);
        }
        // With no buttons at all, the whole button pane is hidden, not only the three buttons.
        if (count == 0) {
            layout.findViewById(R.id.buttonPane).setVisibility(View.GONE);
        }

        // The message view is left as inflated when no message is set, while the title is always
        // given the title field's value.
        if (message != null) {
            ((TextView) layout.findViewById(R.id.message)).setText(message);
        }
        // Any children in the custom container are removed first, so the custom view is the only
        // thing shown there.
        if (customView != null) {
            ((LinearLayout) layout.findViewById(R.id.custom)).removeAllViews();
            ((LinearLayout) layout.findViewById(R.id.custom)).addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        dialog.setContentView(layout);

        dialog.show();
        return dialog;
    }
}
