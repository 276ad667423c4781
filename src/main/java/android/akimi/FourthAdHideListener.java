/*
 * Hides the third page's detail layout; the next click handled by FourthAdClickListener shows it
 * again while the item is open.
 */
package android.akimi;

import android.view.View;

final class FourthAdHideListener implements View.OnClickListener {
    final FourthAdClickListener listener;
    
    FourthAdHideListener(FourthAdClickListener aListener) {
        listener=aListener;
    }

    @Override
    public final void onClick(View v) {
        listener.layout.setVisibility(View.GONE);
    }
}
