/*
 * For an open item at index 1, it shows the detail layout and puts new hide and download listeners
 * on it on each click. Otherwise it downloads that item and dismisses the dialog at once. Nothing
 * happens until secondImageShown is true.
 */
package android.akimi;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * Second page of a two-page dialog. It acts on items.get(1) and is enabled by secondImageShown.
 */
final class SecondAdClickListener implements View.OnClickListener {
    final MultiExitDialogTask task;
    final Button button;
    final RelativeLayout layout;
    
    SecondAdClickListener(MultiExitDialogTask aTask, RelativeLayout aLayout, Button aButton) {
        task=aTask;
        layout=aLayout;
        button=aButton;
    }

    @Override
    public final void onClick(View v) {
        if ( ((AdItem) task.items.get(1)).open && task.controller.secondImageShown ) {
            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener( new SecondAdHideListener(this));
            button.setOnClickListener(new SecondAdDownloadListener(this));
        } else if ( task.controller.secondImageShown ) {
            task.controller.downloadScrAd((AdItem) task.items.get(1));
            // 広告ダイアログを消す
            task.controller.dismissScrAd();
        }
    }
}
