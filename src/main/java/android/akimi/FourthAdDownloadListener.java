/*
 * Download button in the third page's detail layout: it starts the download of items.get(2) first,
 * then dismisses the dialog through the controller.
 */
package android.akimi;

import android.view.View;

final class FourthAdDownloadListener implements View.OnClickListener {
    final FourthAdClickListener listener;
    
    FourthAdDownloadListener(FourthAdClickListener aListener) {
        listener=aListener;
    }

    @Override
    public final void onClick(View v) {
        listener.task.controller.downloadScrAd((AdItem) listener.task.items.get(2));
        // 広告ダイアログを消す
        listener.task.controller.dismissScrAd();
    }
}
