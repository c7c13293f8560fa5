/*
 * Receives the outcome of a LoadRunnable's load. On success it runs
 * OfferClickController.performClick on the executor, with the stored click type and the runnable's
 * tracking info. On failure it clears the controller's inProgress flag, so a later startLoad can
 * begin a new load.
 */
package com.anythink.basead.loader;

import com.anythink.core.common.callback.ResultCallback;
import com.anythink.core.common.util.task.ExecutorManager;

final class LoadResultListener implements ResultCallback {
   final LoadRunnable loadRunnable;
   final int clickType;

   LoadResultListener(LoadRunnable loadRunnable, int clickType) {
      this.loadRunnable = loadRunnable;
      this.clickType = clickType;
   }

   @Override
   public void onResult(boolean success) {
      if (success) {
         ExecutorManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
               OfferClickController.performClick(LoadResultListener.this.loadRunnable.controller, LoadResultListener.this.clickType, LoadResultListener.this.loadRunnable.trackingInfo);
            }
         });
      } else {
         this.loadRunnable.controller.inProgress = false;
      }
   }
}
