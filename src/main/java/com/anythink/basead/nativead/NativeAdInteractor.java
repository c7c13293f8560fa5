/*
 * Drives one native ad once it is on screen. It holds the ad record and unit settings, attaches
 * click listeners to the host's views, watches visibility for impressions and forwards events to
 * an AdEventListener. When built with a NativeAdvancedLoadManager loader, it also routes that
 * loader's show and close events and passes size, mute and lifecycle calls to it. Taps on bound
 * views reach access$3700 with code 1. destroy pauses and tears down the trackers and clears
 * adListener, so the relay classes stop forwarding events.
 */
package com.anythink.basead.nativead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.anythink.basead.entity.ClickRecord;
import com.anythink.basead.listener.AdEventListener;
import com.anythink.basead.loader.OfferClickController;
import com.anythink.basead.loader.ImpressionTracker;
import com.anythink.basead.ui.MediaAdView;
import com.anythink.basead.ui.OwnNativeAdView;
import com.anythink.core.common.ad.BaseAdLoader;
import com.anythink.core.common.data.AdInfoBase;
import com.anythink.core.common.data.AdRecord;
import com.anythink.core.common.data.BaseUnit;
import com.anythink.core.common.tracker.impression.ImpressionCallback;
import com.anythink.core.common.tracker.impression.VisibilityTracker;
import com.anythink.expressad.advanced.callback.NativeAdvancedLoadManager;
import com.anythink.expressad.foundation.entity.CampaignInfo;
import com.anythink.expressad.out.NativeAdvancedAdListener;

import java.util.List;
import java.util.Random;

/**
 * Native ad interactor (ad controller)
 */
public class NativeAdInteractor {

    private final String tag = getClass().getSimpleName();
    Context appContext;

    AdRecord adData;
    AdInfoBase unitSetting;


    /**
     * Non-null only when the constructor's loader was a NativeAdvancedLoadManager; every method
     * here that uses it checks for null first.
     */
    NativeAdvancedLoadManager expressAd;
    /**
     * Read directly by the relay classes in this package; set by setAdListener and nulled by
     * destroy, so every use guards against null.
     */
    AdEventListener adListener;

    /**
     * destroy clears its callback before dropping the reference.
     */
    OfferClickController clickHandler;

    View trackedView;
    /**
     * Created on the first bind and reused by later binds; destroy releases and nulls it, so a
     * bind after that would build a new one.
     */
    VisibilityTracker impressionTracker;

    /**
     * Started by startCountdown and released and nulled by stopCountdown; both do nothing while it
     * is null.
     */
    ImpressionTracker countdownTimer;

    volatile boolean destroyed;

    String placementId;

    public NativeAdInteractor(Context context, AdRecord adRecord, AdInfoBase unit, BaseAdLoader baseAdLoader) {
        // Keeps the application context rather than the passed one, so an Activity passed in is
        // not retained by this object.
        this.appContext = context.getApplicationContext();
        this.adData = adRecord;
        this.unitSetting = unit;
        if (baseAdLoader instanceof NativeAdvancedLoadManager) {
            this.expressAd = (NativeAdvancedLoadManager) baseAdLoader;
            // Of the loader's events, only show and close are forwarded. adListener is read when
            // the event arrives, so a listener set later, or cleared by destroy, is respected; all
            // other events are ignored.
            this.expressAd.setAdvancedListener(new NativeAdvancedAdListener() {
                @Override
                public void a() {

                }

                @Override
                public void onLoadFailed(String s) {

                }

                @Override
                public void onAdShow() {
                    if (adListener != null) {
                        adListener.onAdShow();
                    }


                }

                @Override
                public native void a(CampaignInfo campaignInfo);

                @Override
                public void onLeaveApp() {

                }

                @Override
                public void onShowFullScreen() {

                }

                @Override
                public void onCloseFullScreen() {

                }

                @Override
                public void onAdClosed() {
                    if (adListener != null) {
                        adListener.onAdClosed();
                    }
                }
            });
        }
    }

    // Random value between 10% and 90% of the given size.
    private static int randomWithinRange(int baseWidth) {
        Random random = new Random();
        if (baseWidth > 0) {
            int minValue = (int) (baseWidth * 0.1);
            int maxValue = (int) (baseWidth * 0.9);
            int randomInRange = random.nextInt(maxValue - minValue + 1) + minValue;
            return randomInRange;
        } else {
            return 0;
        }
    }

    public final native void a(String placementId);

    /**
     * Depth-first walk that stores a matching OwnNativeAdView in target[0]. A parent is checked
     * before its children, so when several match, the last one reached in traversal order wins. A
     * view that is not a ViewGroup is never stored.
     */
    private void findNativeAdView(OwnNativeAdView[] target, View view) {
        if (view instanceof ViewGroup) {
            if (view instanceof OwnNativeAdView) {
                target[0] = (OwnNativeAdView) view;
            }
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                findNativeAdView(target, viewGroup.getChildAt(i));
            }
        }
    }

    /**
     * Sets the listener only on leaf views; a ViewGroup itself gets none, and an empty ViewGroup
     * gets nothing. Example: a layout holding an image and a text view ends with the listener on
     * both children, not on the layout.
     */
    private void setClickListenerRecursive(View targetView, View.OnClickListener onClickListener) {
        if (targetView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) targetView;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                setClickListenerRecursive(viewGroup.getChildAt(i), onClickListener);
            }
        } else {
            targetView.setOnClickListener(onClickListener);
        }
    }


    /**
     * Records the view and registers it with the shared VisibilityTracker; when the tracker
     * reports the view visible, o() runs. The threshold is read from the unit settings only when
     * the tracker is first created, so later setting changes do not reach an existing tracker.
     */
    private void startImpressionTracking(View view) {
        trackedView = view;
        ImpressionCallback callback = new ImpressionCallback() {
            @Override
            public final void recordImpression(View impressionView) {
                o();
            }
        };
        if (impressionTracker == null) {
            view.getContext();
            // Falls back to 100 when no threshold is configured
            int impressionPercent = unitSetting.setting.getImpressionPercent() <= 0 ? 100 : unitSetting.setting.getImpressionPercent();
            // Example: a configured 50 gives VisibilityTracker(50); 0 or -5 gives
            // VisibilityTracker(100).
            impressionTracker = new VisibilityTracker(impressionPercent);
        }
        impressionTracker.addView(view, callback);
    }

    private native boolean c(View view);

    private native void o();

    private static native ClickRecord b(View view);


    private native void a(View child, View[] target);


    /**
     * Picks the click view in order: the media view's monitor view if there is one, then whatever
     * a(nativeAdView, result) stores in result[0], and finally nativeAdView itself, which is null
     * after destroy.
     */
    private View getClickView() {

        if (mediaAdView != null) {
            View view = mediaAdView.getMonitorClickView();
            if (view != null) {
                return view;
            }
        }

        // A one-element array serves as an out-parameter for the lookup.
        View[] result = new View[1];
        a(nativeAdView, result);
        if (result[0] != null) {
            return result[0];
        }

        return nativeAdView;
    }

    private void startCountdown() {
        if (countdownTimer != null) {
            countdownTimer.startCountdown();
        }
    }

    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.release();
            // Nulling the field makes a later startCountdown a no-op until a new timer is
            // assigned.
            countdownTimer = null;
        }
    }

    int offsetX;
    int offsetY;

    /**
     * Stores the offsets and, when there is an advanced loader, passes them to setSize with
     * offsetY first and offsetX second.
     */
    public final void setOffset(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        if (expressAd != null) {
            expressAd.setSize(offsetY, offsetX);
        }
    }

    public final BaseUnit getAdData() {
        return adData;
    }

    public final String getTitle() {
        // The text getters return an empty string instead of calling through when no ad record is
        // held.
        return adData != null ? adData.getTitle() : "";
    }

    public final String getDescription() {
        return adData != null ? adData.getDescription() : "";
    }

    public final String getIconUrl() {
        return adData != null ? adData.getIconUrl() : "";
    }

    public final String getImageUrl() {
        return adData != null ? adData.getImageUrl() : "";
    }

    public final String getCallToAction() {
        return adData != null ? adData.getCallToAction() : "";
    }

    public final String getAdvertiser() {
        return adData != null ? adData.getAdvertiser() : "";
    }

    public final boolean hasExpressAd() {
        return expressAd != null;
    }

    public final void setAdListener(AdEventListener listener) {
        adListener = listener;
    }

    /**
     * adData must be non-null here, unlike in the getters. Any ad type other than 67 returns false
     * without reading the flags; for type 67 the record's isFlagSet decides from both arguments.
     */
    public final boolean showAd(boolean isSingle, boolean isAtmoveForward) {

        if (adData.getAdType() != 67) {
            return false;
        }

        return adData.isFlagSet(isSingle, isAtmoveForward);
    }

    public final native View a(Context context, boolean videoSound, boolean isAtliving, MediaAdView.CloseViewListener closeCallback);


    /**
     * The value is kept in mediaMuted even without an advanced loader; the loader receives 1 for
     * muted and 2 for unmuted.
     */
    public final void setMediaMuted(boolean videoSound) {
        mediaMuted = videoSound;
        if (expressAd != null) {
            expressAd.setMute(mediaMuted ? 1 : 2);
        }
    }

    /**
     * Consulted first by getClickView and notified when a click starts; every use checks for null.
     */
    MediaAdView mediaAdView;
    /**
     * Last fallback in getClickView; destroy nulls it.
     */
    OwnNativeAdView nativeAdView;

    boolean mediaMuted;


    /**
     * Does nothing when c(view) is false. Otherwise it tracks impressions on the root view. A null
     * list puts the shared click listener on the root; a list puts it on each non-null entry
     * instead. An empty list leaves no view clickable, not even the root.
     */
    public final void bindClickViews(View view, List<View> list) {
        if (!c(view)) {
            return;
        }

        startImpressionTracking(view);
        if (list == null) {
            view.setOnClickListener(clickListener);
        } else {
            for (View target : list) {
                if (target != null) {
                    target.setOnClickListener(clickListener);
                }
            }
        }
    }

    /**
     * Uses the same gate and impression tracking as bindClickViews, but attaches the click
     * listener to every leaf beneath the view.
     */
    public final void bindClickView(View view) {
        if (!c(view)) {
            return;
        }
        startImpressionTracking(view);
        setClickListenerRecursive(view, clickListener);
    }

    /**
     * Pauses visibility tracking without destroying the tracker.
     */
    public final void pauseTracking() {
        if (impressionTracker != null) {
            impressionTracker.pause();
        }
    }

    /**
     * Tracking is paused and the countdown released before references are dropped. The loader
     * release is wrapped in a catch, so an exception there still lets the click handler and
     * visibility tracker be cleaned up.
     */
    public final void destroy() {

        pauseTracking();
        stopCountdown();

        trackedView = null;
        nativeAdView = null;
        adListener = null;
        try {
            if (expressAd != null) {
                expressAd.release();
            }
        } catch (Throwable e) {
            e.printStackTrace();

        }
        if (clickHandler != null) {
            clickHandler.clearCallback();
            clickHandler = null;
        }
        if (impressionTracker != null) {
            impressionTracker.destroy();
            impressionTracker = null;
        }

    }

    /**
     * onResume and onPause pass the fixed code 3 to the loader and do nothing without an advanced
     * loader.
     */
    public final void onResume() {
        if (expressAd != null) {
            expressAd.onResume(3);
        }
    }

    public final void onPause() {
        if (expressAd != null) {
            expressAd.onPause(3);
        }
    }

    private native void a(View clickedView, int clickType);

    static native void access$3700(NativeAdInteractor interactor, View clickedView, int clickType);

    /**
     * A single listener instance is shared by every bound view; a tap passes the tapped view with
     * code 1 to access$3700.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            access$3700(NativeAdInteractor.this, v, 1);
        }
    };
}
