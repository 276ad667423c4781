package android.akimi;

import android.view.View;

/**
 * Confirms the ad on the page currently shown: currentPage holds the pager position set by
 * PageChangeListener.
 */
final class ConfirmDialogListener implements View.OnClickListener {
    final MultiExitDialogTask task;
    
    ConfirmDialogListener(MultiExitDialogTask aTask) {
        task=aTask;
    }

    @Override
    public final void onClick(View v) {
        // The download starts before the dialog closes.
        task.controller.downloadScrAd((AdItem) task.items.get(task.controller.currentPage));
        if ( task.controller.scrDialog.isShowing() )  {
            // 広告ダイアログを消す
            task.controller.scrDialog.dismiss();
        }
            
        task.controller.scrDialog = null;
    }
}
