/*
 * Hides the second page's detail layout; the next click handled by ThirdAdClickListener shows it
 * again while the item is open.
 */
package android.akimi;

import android.view.View;

final class ThirdAdHideListener implements View.OnClickListener {
    final ThirdAdClickListener listener;
    
    ThirdAdHideListener(ThirdAdClickListener aListener) {
        listener=aListener;
    }

    @Override
    public final void onClick(View v) {
        listener.layout.setVisibility(View.GONE);
    }
}
