/*
 * Static helpers for the click flow. handleByExHandler hands a click to the configured external
 * handler, together with any cached ClickRecord data, and reports whether it did. sendTracking
 * runs a tracking task unless the offer skips tracking, and keeps that task off the main thread.
 * isTrackingEnabled maps event types to config switches, isAppInstalled checks whether a package
 * is present, and openOffer tries a deep link and then the app.
 */
package com.anythink.basead.loader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.TextUtils;

import com.anythink.basead.entity.ClickRecord;
import com.anythink.basead.entity.TrackingInfo;
import com.anythink.core.api.IExHandler;
import com.anythink.core.basead.deeplink.DeepLinkHelper;
import com.anythink.core.common.base.ConfigManager;
import com.anythink.core.common.callback.OfferClickCallback;
import com.anythink.core.common.data.AdInfo;
import com.anythink.core.common.data.AdInfoBase;
import com.anythink.core.common.data.AdRecord;
import com.anythink.core.common.data.BaseConfig;
import com.anythink.core.common.data.BaseUnit;
import com.anythink.core.common.data.MyOfferAd;
import com.anythink.core.common.data.OfferGroup;
import com.anythink.core.common.util.task.ExecutorManager;

public final class OfferClickUtils {
   public static final int EVENT_TYPE_1 = 1;
   public static final int EVENT_TYPE_2 = 2;
   public static final int EVENT_TYPE_3 = 3;
   public static final int EVENT_TYPE_4 = 4;
   public static final int EVENT_TYPE_5 = 5;
   public static final int EVENT_TYPE_6 = 6;
   public static final int EVENT_TYPE_7 = 7;
   public static final int EVENT_TYPE_8 = 8;
   public static final int EVENT_TYPE_9 = 9;
   public static final int EVENT_TYPE_10 = 10;
   public static final int EVENT_TYPE_11 = 11;
   public static final int EVENT_TYPE_12 = 12;
   public static final int EVENT_TYPE_13 = 13;
   public static final int EVENT_TYPE_14 = 14;
   public static final int EVENT_TYPE_15 = 15;
   public static final int EVENT_TYPE_16 = 16;
   public static final int EVENT_TYPE_17 = 17;
   public static final int EVENT_TYPE_18 = 18;
   public static final int EVENT_TYPE_19 = 19;
   public static final int EVENT_TYPE_20 = 20;
   public static final int EVENT_TYPE_21 = 21;
   public static final int EVENT_TYPE_22 = 22;
   public static final int EVENT_TYPE_23 = 23;
   public static final int EVENT_TYPE_24 = 24;
   public static final int EVENT_TYPE_25 = 25;
   public static final int EVENT_TYPE_26 = 26;
   public static final int EVENT_TYPE_27 = 27;
   public static final int EVENT_TYPE_28 = 28;
   public static final int EVENT_TYPE_29 = 29;
   public static final int EVENT_TYPE_30 = 30;
   public static final int EVENT_TYPE_31 = 31;
   public static final int EVENT_TYPE_32 = 32;
   public static final int EVENT_TYPE_33 = 33;
   public static final int EVENT_TYPE_34 = 34;

   /**
    * Returns true only when an external handler exists and handleOfferClick returns without
    * throwing. Any throwable, including one from getExHandler, is dropped and gives false, and the
    * caller then falls back to the browser.
    */
   public static boolean handleByExHandler(Context context, AdInfoBase setting, BaseUnit offer, ClickRecord clickRecord, String url, OfferClickCallback callback) {
      try {
         IExHandler exHandler = ConfigManager.getInstance().getExHandler();
         // A missing record or empty data passes an empty string, so the handler never receives
         // null here.
         String cacheInfo = clickRecord != null && !TextUtils.isEmpty(clickRecord.data) ? clickRecord.data : "";
         if (exHandler != null) {
             final Context appContext = context.getApplicationContext();
            // When the handler runs this runnable for an AdRecord offer, OfferRecordManager is
            // initialised and the offer is saved under its id; for other offers it does nothing.
            exHandler.handleOfferClick(appContext, setting, offer, url, cacheInfo, new Runnable() {
               @Override
               public void run() {
                  if (offer instanceof AdRecord) {
                     OfferRecordManager.getInstance(appContext).init();
                     OfferRecordManager.getInstance(appContext).saveRecord(offer.getOfferId(), offer);
                  }

               }
            }, callback);
            return true;
         }
      } catch (Throwable th) {
      }

      return false;
   }

   public static void sendTracking(int eventType, BaseUnit offer, TrackingInfo trackingInfo) {
      if (!offer.shouldSkipTracking()) {
         Runnable trackingTask = new Runnable() {
            @Override
            public final native void run();
         };
         // Runs directly when off the main thread, otherwise on the executor
         if (Looper.getMainLooper() != Looper.myLooper()) {
            // Runs on the caller's thread, so a caller that is not on the main thread waits until
            // tracking finishes.
            trackingTask.run();
         } else {
            ExecutorManager.getInstance().execute(trackingTask);
         }

      }
   }

   /**
    * Example: event 4 follows the event tracking switch, event 9 follows the click tracking
    * switch, and events such as 6, 7 or 10 return false whatever the config says. A switch value
    * of 1 means enabled.
    */
   public static boolean isTrackingEnabled(int eventType, BaseConfig config) {
      boolean enabled = false;
      switch(eventType) {
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 8:
         enabled = config.getEventTrackingSwitch() == 1;
         break;
      case 9:
         enabled = config.getClickTrackingSwitch() == 1;
         break;
      }

      return enabled;
   }

   /**
    * Uses the same rule as OfferClickController's constructor; for instance, a MyOfferAd with a
    * non-OfferGroup config returns false.
    */
   private static boolean isVideoOffer(BaseUnit unit, BaseConfig config) {
      if (unit instanceof MyOfferAd) {
         if (config instanceof OfferGroup) {
            return ((OfferGroup)config).getOfferVideoFlag() == 1;
         }
      } else if (unit instanceof AdInfo) {
         return ((AdInfo)unit).getVideoFlag() == 1;
      }

      return false;
   }

   private static native void reportOffer(BaseUnit unit);

   public static boolean isAppInstalled(Context context, String packageName) {
      // A null context or an empty package name returns false without querying the package
      // manager.
      if (context != null && !TextUtils.isEmpty(packageName)) {
         try {
            PackageManager pm = context.getPackageManager();
            // getApplicationInfo throws NameNotFoundException when the package is absent, and the
            // catch turns that into false.
            pm.getApplicationInfo(packageName, 8192);
            return true;
         } catch (Throwable th) {
            return false;
         }
      } else {
         return false;
      }
   }

   // Tries the deep link first, then launching the app by package name
   public static boolean openOffer(Context context, BaseUnit offer) {
      if (!TextUtils.isEmpty(offer.getDeepLink()) && DeepLinkHelper.openDeepLink(context, offer.getDeepLink(), false)) {
         return true;
      } else if (!TextUtils.isEmpty(offer.getPackageName())) {
         return OfferClickController.launchApp(context, offer.getPackageName());
      }

      return false;
   }
}
