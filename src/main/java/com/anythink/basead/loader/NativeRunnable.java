/*
 * Task bound to a single OfferClickController, whose work is done in its run method.
 */
package com.anythink.basead.loader;

final class NativeRunnable implements Runnable {
   final OfferClickController controller;

   NativeRunnable(OfferClickController controller) {
      this.controller = controller;
   }

   @Override
   public final native void run();
}
