/*
 * Closes the ad dialog only while controller.exitAd is null: it dismisses scrDialog if it is
 * showing and clears the reference. scrDialog must then be non-null. While exitAd is set, a click
 * does nothing.
 */
package android.akimi;

import android.view.View;

final class CloseDialogListener implements View.OnClickListener {
    final MultiExitDialogTask task;
    
    CloseDialogListener(MultiExitDialogTask aTask) {
        task=aTask;
    }

    @Override
    public final void onClick(View v) {
        if ( task.controller.exitAd == null) {
            if ( task.controller.scrDialog.isShowing() )  {
                // 広告ダイアログを消す
                task.controller.scrDialog.dismiss();
            }
            task.controller.scrDialog = null;
        }
    }
}
