/*
 * Handles the cancel button of the install prompt; the click does nothing beyond the dialog's own
 * dismissal.
 */
package android.akimi.appoffer;

import android.content.DialogInterface;

//取消
final class CancelDialogListener implements DialogInterface.OnClickListener{

    final InstallDialogRunnable owner;

    CancelDialogListener(InstallDialogRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {

    }
}
