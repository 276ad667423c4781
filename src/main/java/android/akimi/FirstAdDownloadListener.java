package android.akimi;

import android.view.View;

/**
 * Download button on the first page's detail layout: downloads the ad, then closes the dialog.
 */
final class FirstAdDownloadListener implements View.OnClickListener {
    final FirstAdClickListener listener;
    
    FirstAdDownloadListener(FirstAdClickListener aListener) {
        listener=aListener;
    }

    @Override
    public final void onClick(View v) {
        // The download call runs first; the dialog is dismissed only after downloadScrAd returns.
        listener.task.controller.downloadScrAd(listener.task.imageItem);
        // 広告ダイアログを消す
        listener.task.controller.dismissScrAd();
    }
}
