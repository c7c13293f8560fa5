/*
 * Calls onStart on the controller's LoadCallback as read at run time, and skips the call when none
 * is set.
 */
package com.anythink.basead.loader;

final class StartRunnable implements Runnable {
   final OfferClickController controller;

   StartRunnable(OfferClickController controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
      if (this.controller.callback != null) {
         this.controller.callback.onStart();
      }

   }
}
