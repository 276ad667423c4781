/*
 * Download button in the three-page dialog's second detail layout: it starts the download of
 * items.get(1), then dismisses the dialog.
 */
package android.akimi;

import android.view.View;

final class ThirdAdDownloadListener implements View.OnClickListener {
    final ThirdAdClickListener listener;
    
    ThirdAdDownloadListener(ThirdAdClickListener aListener) {
        listener=aListener;
    }

    @Override
    public final void onClick(View v) {
        listener.task.controller.downloadScrAd((AdItem) listener.task.items.get(1));
        // 広告ダイアログを消す
        listener.task.controller.dismissScrAd();
    }
}
