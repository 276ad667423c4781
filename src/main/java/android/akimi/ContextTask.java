/*
 * Runnable that hands a Context to AdManager work. The task keeps the context both strongly and
 * through a WeakReference: the singleton lookup uses the strong one, and the called method gets
 * whatever the weak reference still holds. The only constructor sets state to 0 and nothing in the
 * class changes it, so run always takes the checkUpdate branch.
 */
package android.akimi;

import android.content.Context;

import java.lang.ref.WeakReference;

final class ContextTask implements Runnable {
    /**
     * Weak copy passed to the AdManager call, which may receive null once the context has been
     * collected.
     */
    private WeakReference contextRef;
    /**
     * Picks the branch in run: 0 calls checkUpdate, 1 calls fetchAndStore, and any other value
     * does nothing.
     */
    private int state;
    private Context context;
    final AdManager manager;
    
    public ContextTask(AdManager manager, Context context) {
    	this(manager, context, (byte) 0);
    }
    private ContextTask(AdManager manager, Context context, byte unused) {
        this.manager = manager;
        this.context = context;
        contextRef = new WeakReference(context);
        state = 0;
    }

    public final void run() {
        switch (state) {
        case 0:
            AdManager.checkUpdate(AdManager.getInstance(context), (Context) contextRef.get());
            break;
        case 1:
        	AdManager.getInstance(context).fetchAndStore((Context) contextRef.get());
        }
    }
}
