/*
 * Handles a click on the first page, acting on task.imageItem rather than an entry of task.items.
 * When the item is open, it shows the detail layout, puts a new hide listener on the layout and a
 * download listener on the button. Otherwise it downloads the item and closes the dialog at once.
 */
package android.akimi;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

final class FirstAdClickListener implements View.OnClickListener {
    final MultiExitDialogTask task;
    final Button button;
    final RelativeLayout layout;
    
    FirstAdClickListener(MultiExitDialogTask aTask, RelativeLayout aLayout, Button aButton) {
        task=aTask;
        layout=aLayout;
        button=aButton;
    }

    @Override
    public final void onClick(View v) {
        // Clicks before firstImageShown is set do nothing.
        if ( task.imageItem.open && task.controller.firstImageShown ) {
            layout.setVisibility(View.VISIBLE);
            layout.setOnClickListener( new FirstAdHideListener(this));
            button.setOnClickListener(new FirstAdDownloadListener(this));
        } else if ( task.controller.firstImageShown ) {
            task.controller.downloadScrAd(task.imageItem);
            // 広告ダイアログを消す
            task.controller.dismissScrAd();
        }
    }
}
