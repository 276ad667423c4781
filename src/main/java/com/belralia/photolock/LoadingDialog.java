/*
 * A Dialog themed with R.style.dialog; DialogBuilder.show() supplies its content.
 */
package com.belralia.photolock;

import android.app.Dialog;
import android.content.Context;

public final class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.dialog);
    }
}
