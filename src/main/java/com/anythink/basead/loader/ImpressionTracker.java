/*
 * Decides when an ad impression is sent. Lifecycle callbacks registered on the Application follow
 * the tracked activity: the first BaseAdActivity resumed, or any activity when the offer format is
 * 4. Resume restarts a pending countdown, pause pauses it, and destroy unregisters the callbacks.
 * startCountdown marks an impression pending and starts the countdown only for impression type 2
 * with a non-negative delay; when it elapses sendImpression(2) runs. notifyType3 sends type 3
 * directly, and notifyImpression relays a type to the listener through runOnMainThread.
 */
package com.anythink.basead.loader;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;

import com.anythink.basead.ActivityStateListener;
import com.anythink.basead.BaseLifecycleCallbacks;
import com.anythink.basead.ui.BaseAdActivity;
import com.anythink.core.common.base.ConfigManager;
import com.anythink.core.common.data.AdInfoBase;
import com.anythink.core.common.data.BaseConfig;
import com.anythink.core.common.report.ReportHelper;
import com.anythink.core.common.util.impression.ImpressionController;

public final class ImpressionTracker {
   private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
   ImpressionController tracker;
   ActivityStateListener countdown;
   private final String tag = this.getClass().getSimpleName();
   private View adView;
   private AdInfoBase offer;
   private ImpressionListener listener;
   /**
    * Set once to the first resumed BaseAdActivity. After that, lifecycle events from other
    * activities are ignored unless the offer format is 4.
    */
   private Activity resumedActivity = null;
   /**
    * Set by startCountdown and never cleared here, so every later resume of the tracked activity
    * calls startCountdown again.
    */
   private boolean pendingImpression = false;

   public ImpressionTracker(View view, AdInfoBase offer, ImpressionListener listener) {
      this.adView = view;
      this.offer = offer;
      this.listener = listener;
      // Uses the view's application context. When that is not an Application, it falls back to
      // ConfigManager's context, which is later cast to Application.
      Context context = view.getContext().getApplicationContext();
      if (!(context instanceof Application)) {
         context = ConfigManager.getInstance().getContext();
      }

      final Context lifecycleContext = context;
      this.lifecycleCallbacks = new BaseLifecycleCallbacks() {
         @Override
         public void onActivityResumed(Activity activity) {
            if (ImpressionTracker.this.resumedActivity == null && activity instanceof BaseAdActivity) {
               ImpressionTracker.this.resumedActivity = activity;
            }

            // Example: if resumedActivity is ad activity A and activity B resumes, this returns
            // early unless the format is 4.
            if (ImpressionTracker.this.resumedActivity != activity && !ImpressionTracker.this.isSpecialOffer()) {
               return;
            }

            if (ImpressionTracker.this.pendingImpression) {
               ImpressionTracker.this.startCountdown();
            }

         }

         @Override
         public void onActivityPaused(Activity activity) {
            if (ImpressionTracker.this.resumedActivity != activity && !ImpressionTracker.this.isSpecialOffer()) {
               return;
            }

            ImpressionTracker.this.countdown.pause();
         }

         @Override
         public void onActivityDestroyed(Activity activity) {
            // Unregisters at most once. Nulling the field also makes release skip its own
            // unregister.
            if ((ImpressionTracker.this.resumedActivity == activity || ImpressionTracker.this.isSpecialOffer()) && ImpressionTracker.this.lifecycleCallbacks != null) {
               ((Application) lifecycleContext).unregisterActivityLifecycleCallbacks(ImpressionTracker.this.lifecycleCallbacks);
               ImpressionTracker.this.lifecycleCallbacks = null;
            }
         }
      };
      // If registration throws, for example when the cast to Application fails, an error is
      // reported and construction goes on without lifecycle callbacks.
      try {
         ((Application) context).registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
      } catch (Exception e) {
         ReportHelper.reportError("Error", "Error, cannot registerActivityLifecycleCallbacks here!", ConfigManager.getInstance().getSdkInfo());
      }

      // Requires offer.config to be non-null. The delay comes from the config, and the countdown's
      // task sends impression type 2.
      this.countdown = new ActivityStateListener(this.offer.config.getImpressionDelay(), new Runnable() {
         @Override
         public void run() {
            ImpressionTracker.this.sendImpression(2);
         }
      });
   }

   public final void startCountdown() {
      this.pendingImpression = true;
      BaseConfig config = this.offer.config;
      // Example: type 2 with delay 0 starts the countdown; type 2 with delay -1, or type 3, only
      // leaves the pending flag set.
      if (config.getImpressionType() == 2 && config.getImpressionDelay() >= 0) {
         this.countdown.start();
      }

   }

   public final void release() {
      if (this.lifecycleCallbacks != null) {
         // ConfigManager's context must be an Application here, or the cast throws.
         Application app = (Application) ConfigManager.getInstance().getContext();
         app.unregisterActivityLifecycleCallbacks(this.lifecycleCallbacks);
         this.lifecycleCallbacks = null;
      }

      // Stops the countdown even when the lifecycle callbacks were already unregistered on
      // destroy.
      this.countdown.stop();
      if (this.tracker != null) {
         this.tracker.release();
      }

   }

   private boolean isSpecialOffer() {
      return this.offer.format == 4;
   }

   public final void notifyType3() {
      if (this.offer.config.getImpressionType() == 3) {
         this.sendImpression(3);
      }
   }

   /**
    * Restarts the countdown only if startCountdown has been called before.
    */
   private void resumeCountdown() {
      if (this.pendingImpression) {
         this.startCountdown();
      }

   }

   private void stopCountdown() {
      this.countdown.pause();
   }

   final void notifyImpression(int type) {
      if (this.listener != null) {
         // Delivery goes through ConfigManager.runOnMainThread, so onImpression receives the
         // captured type on the main thread.
         ConfigManager.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
               ImpressionTracker.this.listener.onImpression(type);
            }
         });
      }

   }

   private native void sendImpression(int type);

   public interface ImpressionListener {
      void onImpression(int type);
   }
}
