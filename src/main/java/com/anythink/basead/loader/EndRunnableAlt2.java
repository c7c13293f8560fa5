/*
 * Delivers onEnd to whatever LoadCallback the controller holds when this runs, and skips the call
 * if that callback is null.
 */
package com.anythink.basead.loader;

final class EndRunnableAlt2 implements Runnable {
   final OfferClickController controller;

   EndRunnableAlt2(OfferClickController controller) {
      this.controller = controller;
   }

   @Override
   public void run() {
      if (this.controller.callback != null) {
         this.controller.callback.onEnd();
      }

   }
}
