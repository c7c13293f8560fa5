/*
 * Manages what follows a click on an offer. It runs at most one load at a time, sends click
 * tracking, and opens the target through an external handler, an installed app or the browser.
 * startLoad sets inProgress, resets completed and queues a LoadRunnable; LoadResultListener then
 * either calls performClick or clears inProgress. Two caches hold click state: a TimedEntry whose
 * lifetime is the config's click cache time, and a ClickRecord per placement and offer id in
 * ClickRecordCache. StartRunnable, ResultRunnable and the End runnables read callback when they
 * run.
 */
package com.anythink.basead.loader;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.anythink.basead.entity.ClickRecord;
import com.anythink.basead.entity.TrackingInfo;
import com.anythink.basead.handler.OfferClickHandler;
import com.anythink.core.api.IOfferClickHandler;
import com.anythink.core.common.data.AdInfo;
import com.anythink.core.common.data.AdInfoBase;
import com.anythink.core.common.data.BaseUnit;
import com.anythink.core.common.data.MyOfferAd;
import com.anythink.core.common.data.OfferGroup;
import com.anythink.core.common.data.TypedUnit;
import com.anythink.core.common.util.BrowserUtils;
import com.anythink.core.common.util.task.ExecutorManager;

public final class OfferClickController {
   public static final int STATUS_0 = 0;
   public static final int STATUS_1 = 1;
   public static final int STATUS_ALT_1 = 1;
   public static final int STATUS_2 = 2;
   public static final int STATUS_3 = 3;
   public static final int STATUS_4 = 4;
   public static final int OFFER_ACTION_1 = 1;
   public static final int OFFER_ACTION_2 = 2;
   public static final int OFFER_ACTION_3 = 3;
   public static final int OFFER_ACTION_4 = 4;
   public static final int OFFER_ACTION_6 = 6;
   private final String tag = this.getClass().getSimpleName();
   private final int initialState;
   private final int readyState;
   private final int pendingState;
   private final int timeoutSeconds;
   Context appContext;
   AdInfoBase setting;
   BaseUnit offer;
   IOfferClickHandler clickHandler;
   boolean useSystemHandler;
   /**
    * Stays true from startLoad until a failed load clears it in LoadResultListener. While it is
    * true, startLoad ignores new requests.
    */
   boolean inProgress;
   boolean completed;
   boolean impressionSent;
   boolean isVideoOffer;
   /**
    * A single reusable entry, created on first saveCache and overwritten on each later save.
    */
   TimedEntry cachedEntry;
   LoadCallback callback;

   public OfferClickController(Context context, AdInfoBase setting, BaseUnit offer) {
      this.initialState = 0;
      this.readyState = 1;
      this.pendingState = 2;
      this.timeoutSeconds = 10;
      this.impressionSent = false;
      this.offer = offer;
      this.setting = setting;
      this.appContext = context.getApplicationContext();

      // For a MyOfferAd the video flag comes from the group config; for an AdInfo it comes from
      // the offer itself; any other type gets false. Example: a MyOfferAd whose config is not an
      // OfferGroup gets false.
      this.isVideoOffer = offer instanceof MyOfferAd
         ? setting.config instanceof OfferGroup && ((OfferGroup) setting.config).getOfferVideoFlag() == 1
         : (offer instanceof AdInfo && ((AdInfo)offer).getVideoFlag() == 1);

      // Changes the passed offer in place: its request id is overwritten with the setting's.
      this.offer.setRequestId(setting.requestId);

      this.clickHandler = new OfferClickHandler();
      // Click mode 2 is the only mode that sets this to false. trackImpression then sends event 9
      // only once.
      this.useSystemHandler = this.setting.config.getClickMode() != 2;
   }

   public final void setCallback(LoadCallback loadCallback) {
      this.callback = loadCallback;
   }

   // Sent only once unless the click mode allows repeats
   private void trackImpression(TrackingInfo trackingInfo) {
      // Example: with click mode 2, the first call sends event 9 and sets impressionSent, and
      // later calls send nothing; any other mode sends on every call.
      if (this.useSystemHandler || !this.impressionSent) {
         this.impressionSent = true;
         OfferClickUtils.sendTracking(9, this.offer, trackingInfo);
      }
   }

   public final boolean isLoading() {
      return this.inProgress;
   }

   public final void startLoad(final TrackingInfo trackingInfo) {
      // Calls made while a load is running are ignored. completed is reset so the new load starts
      // as unfinished.
      if (!this.inProgress) {
         this.inProgress = true;
         this.completed = false;
         ExecutorManager.getInstance().execute(new LoadRunnable(this, trackingInfo));
      }
   }

   /**
    * synchronized so that the key, validity and timestamp are written together with respect to
    * other synchronized access to this controller.
    */
   private synchronized void saveCache(String cacheKey) {
      if (this.cachedEntry == null) {
         this.cachedEntry = new TimedEntry();
      }

      this.cachedEntry.cacheKey = cacheKey;
      // Treated as milliseconds, because TimedEntry.isValid compares it against elapsed
      // currentTimeMillis.
      this.cachedEntry.validityMs = this.setting.config.getClickCacheTime();
      this.cachedEntry.timestamp = System.currentTimeMillis();
   }

   private void saveCacheInfo(ClickRecord clickRecord) {
      // Keyed by placement id and offer id, so controllers for the same offer in the same
      // placement share one record.
      ClickRecordCache.getInstance().put(this.offer.getPlacementId(), this.offer.getOfferId(), clickRecord);
   }

   private ClickRecord loadCacheInfo() {
      return ClickRecordCache.getInstance().get(this.offer.getPlacementId(), this.offer.getOfferId());
   }

   // Lets the external handler take the click when allowed, otherwise opens the url directly
   private void openLink(final String url, TrackingInfo trackingInfo) {
      // When useExHandler is false, control falls straight through to the browser. An empty url
      // also skips the external handler.
      if (trackingInfo.useExHandler) {
         if (TextUtils.isEmpty(url)) {
            BrowserUtils.openUrl(this.appContext, url);
            return;
         }
         Context context = this.appContext;
         AdInfoBase setting = this.setting;
         BaseUnit offer = this.offer;

         // The stored ClickRecord's data goes to the handler. A true result means the handler took
         // the click, so the browser is not opened.
         if (OfferClickUtils.handleByExHandler(context, setting, offer, this.loadCacheInfo(), url, new LifecycleHandler())) {
            return;
         }
      }
      BrowserUtils.openUrl(this.appContext, url);
   }

   public static boolean launchApp(Context context, String packageName) {
      try {
         Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
         if (launchIntent != null) {
            // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an
            // activity from a non-Activity context such as the application context.
            launchIntent.setFlags(268435456);
            context.startActivity(launchIntent);
            return true;
         }
      } catch (Throwable th) {
         th.printStackTrace();
      }
      return false;
   }

   private boolean hasSpecialOfferType() {
      // True when the offer type is 42, or when the offer is a TypedUnit whose source type is 42;
      // otherwise false.
      if (this.offer.getOfferType() != 42) {
         BaseUnit offer = this.offer;
         if (!(offer instanceof TypedUnit) || ((TypedUnit) offer).getSourceType() != 42) {
            return false;
         }
      }
      return true;
   }

   public final BaseUnit getOffer() {
      return this.offer;
   }

   public final AdInfoBase getSetting() {
      return this.setting;
   }

   private void markCompleted() {
      this.completed = true;
   }

   public final void clearCallback() {
      this.callback = null;
   }

   private native void handleClick(int clickType, TrackingInfo trackingInfo);

   static native void performClick(OfferClickController controller, int clickType, TrackingInfo trackingInfo);

   private native void handleUrl(String url, int clickType, TrackingInfo trackingInfo);

   static native boolean tryCachedClick(OfferClickController controller, TrackingInfo trackingInfo);

   private native boolean checkClickCache(TrackingInfo trackingInfo, boolean onMainThread);

   private native String resolveUrl(String url);

   private native boolean attemptLoad(TrackingInfo trackingInfo, boolean onMainThread);

   private native boolean isCacheValid();

   static final class TimedEntry {
      long timestamp;
      long validityMs;
      String cacheKey;

      final boolean isValid() {
         // Example: with timestamp 1000 and validity 5000, the entry is valid until time 6000
         // inclusive. A validity of 0 holds only within the same millisecond, and a negative
         // validity never holds.
         return System.currentTimeMillis() - this.timestamp <= this.validityMs;
      }
   }

   public interface LoadCallback {
      void onStart();
      void onResult(boolean flag);
      void onEnd();
   }
}
