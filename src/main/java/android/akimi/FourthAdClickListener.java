/*
 * Handles a click on the third page. For an open item it shows the detail layout and puts new hide
 * and download listeners on the layout and button. A closed item is downloaded and the dialog
 * dismissed at once. Until thirdImageShown is true, clicks do nothing.
 */
package android.akimi;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * Acts on items.get(2) and is enabled by thirdImageShown, so items must hold three entries.
 */
final class FourthAdClickListener implements View.OnClickListener {
    final MultiExitDialogTask task;
    final Button button;
    final RelativeLayout layout;
    
    FourthAdClickListener(MultiExitDialogTask aTask, RelativeLayout aLayout, Button aButton) {
        task=aTask;
        layout=aLayout;
        button=aButton;
    }

    @Override
    public final void onClick(View v) {
        if ( ((AdItem) task.items.get(2)).open && task.controller.thirdImageShown) {
            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener( new FourthAdHideListener(this));
            button.setOnClickListener(new FourthAdDownloadListener(this));
        } else if ( task.controller.thirdImageShown ) {
            task.controller.downloadScrAd((AdItem) task.items.get(2));
            // 広告ダイアログを消す
            task.controller.dismissScrAd();
        }
    }
}
