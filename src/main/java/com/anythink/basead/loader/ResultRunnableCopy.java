/*
 * Same sequence as ResultRunnable: onStart only when startNotified is false, then onEnd, then
 * onResult(true). All of it is skipped if the callback is null at run time.
 */
package com.anythink.basead.loader;

final class ResultRunnableCopy implements Runnable {
   final OfferClickController controller;
   final boolean startNotified;

   ResultRunnableCopy(OfferClickController controller, boolean startNotified) {
      this.controller = controller;
      this.startNotified = startNotified;
   }

   @Override
   public void run() {
      if (this.controller.callback != null) {
         if (!this.startNotified) {
            this.controller.callback.onStart();
         }

         this.controller.callback.onEnd();
         this.controller.callback.onResult(true);
      }

   }
}
