/*
 * Adapts ImpressionCallback to ImpressionTracker. Each recorded view impression is passed to
 * notifyImpression with the type fixed at construction. It also reports 30 percent as the minimum
 * share of the view that must be seen.
 */
package com.anythink.basead.loader;

import android.view.View;

import com.anythink.core.common.util.impression.ImpressionCallback;

final class ImpressionRecorder extends ImpressionCallback {
   final ImpressionTracker tracker;
   final int impressionType;

   ImpressionRecorder(ImpressionTracker impressionTracker, int type) {
      this.tracker = impressionTracker;
      this.impressionType = type;
   }

   @Override
   public void recordImpression(View view) {
      this.tracker.notifyImpression(this.impressionType);
   }

   @Override
   public int getImpressionMinPercentageViewed() {
      return 30;
   }
}
