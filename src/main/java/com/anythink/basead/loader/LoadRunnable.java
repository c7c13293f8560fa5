/*
 * Executor task queued by startLoad. It carries the controller and the TrackingInfo, and
 * LoadResultListener reads both back after the load finishes.
 */
package com.anythink.basead.loader;

import com.anythink.basead.entity.TrackingInfo;

final class LoadRunnable implements Runnable {
   final OfferClickController controller;
   final TrackingInfo trackingInfo;

   LoadRunnable(OfferClickController controller, TrackingInfo trackingInfo) {
      this.controller = controller;
      this.trackingInfo = trackingInfo;
   }

   @Override
   public final native void run();
}
