/*
 * Download button in the two-page dialog's second detail layout: it starts the download of
 * items.get(1), then dismisses the dialog.
 */
package android.akimi;

import android.view.View;

final class SecondAdDownloadListener implements View.OnClickListener {
    final SecondAdClickListener listener;
    
    SecondAdDownloadListener(SecondAdClickListener aListener) {
        listener=aListener;
    }

    @Override
    public final void onClick(View v) {
        listener.task.controller.downloadScrAd((AdItem) listener.task.items.get(1));
        // 広告ダイアログを消す
        listener.task.controller.dismissScrAd();
    }
}
