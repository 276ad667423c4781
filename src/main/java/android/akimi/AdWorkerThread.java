/*
 * Runs one ContextTask on its own background thread as soon as its looper is ready, so loadAds
 * does not block.
 */
package android.akimi;

import android.os.HandlerThread;

final class AdWorkerThread extends HandlerThread {
   final AdManager manager;
   final ContextTask task;

   AdWorkerThread(AdManager adMgr, String name, ContextTask contextTask) {
      super(name);
      this.manager = adMgr;
      this.task = contextTask;
   }

   @Override
   protected final void onLooperPrepared() {
      super.onLooperPrepared();
      this.task.run();
   }
}
