/*
 * Hides the second page's detail layout; the next click handled by SecondAdClickListener shows it
 * again while the item is open.
 */
package android.akimi;

import android.view.View;

final class SecondAdHideListener implements View.OnClickListener {
    final SecondAdClickListener listener;
    
    SecondAdHideListener(SecondAdClickListener aListener) {
        listener=aListener;
    }

    @Override
    public final void onClick(View v) {
        listener.layout.setVisibility(View.GONE);
    }
}
