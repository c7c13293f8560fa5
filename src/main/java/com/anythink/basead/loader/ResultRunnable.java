/*
 * Reports success to the controller's callback: onStart first unless it was already sent, then
 * onEnd, then onResult(true). Nothing happens when no callback is set.
 */
package com.anythink.basead.loader;

final class ResultRunnable implements Runnable {
   final OfferClickController controller;
   final boolean startNotified;

   ResultRunnable(OfferClickController controller, boolean startNotified) {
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
