/*
 * Hides the first page's detail layout with GONE; the next click on the page shows it again while
 * the item is open.
 */
package android.akimi;

import android.view.View;

final class FirstAdHideListener implements View.OnClickListener {
    final FirstAdClickListener listener;
    
    FirstAdHideListener(FirstAdClickListener aListener) {
        listener=aListener;
    }

    @Override
    public final void onClick(View v) {
        listener.layout.setVisibility(View.GONE);
    }
}
