/*
 * Merges bursts of progress ticks. scheduleTick queues message 0 after 100 ms unless one is
 * already queued, in which case it sets pending. Handling message 0 queues one more after 1500 ms
 * when pending was set, then calls the listener's onTick.
 */
package android.akimi.appoffer;

import android.os.Handler;
import android.os.Message;

final class ProgressHandler extends Handler {
   
    private UpdateListener listener;
    private boolean pending;

	public ProgressHandler() {
		this.pending = false;
	}
    
    public final void scheduleTick() {
        // E.g. three calls within 100 ms give one tick at 100 ms and one more 1500 ms later.
        if (hasMessages(0)) {
        	pending = true;
            return;
        } else {
        	sendEmptyMessageDelayed(0, 100L);
            return;
        }
    }
    
    public final void setListener(UpdateListener listener) {
    	this.listener = listener;
    }
    
   @Override
   public final void handleMessage(Message msg) {
      super.handleMessage(msg);
        switch (msg.what) { 
       	case 0: 
       		if(pending){
       			pending = false;
       			sendEmptyMessageDelayed(0, 1500L);
       		}
       		
       		if(listener!=null)
       			listener.onTick();
       }
   }
}
