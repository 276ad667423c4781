/*
 * Whenever the dialog this is registered on is dismissed, by any path, it calls
 * AdManager.clearScrAdPending for the task's controller.
 */
package android.akimi;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnDismissListener {
    final MultiExitDialogTask task;
    
    DialogDismissListener(MultiExitDialogTask aTask) {
        task=aTask;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        
        AdManager.clearScrAdPending(task.controller);
    }
}
