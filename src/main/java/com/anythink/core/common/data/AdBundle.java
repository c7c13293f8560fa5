/*
 * Carries a single ad load request through its stages as a mutable record of public fields:
 * request and placement identifiers, the candidate, ready and shown offer lists, callbacks,
 * context, timing and bidding settings. Derived bundles come from the native copyWith methods, and
 * the helpers below then copy selected scene fields from this bundle onto the result.
 */
package com.anythink.core.common.data;

import android.content.Context;

import com.anythink.core.common.AdRequestConfig;
import com.anythink.core.placement.AdSettings;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds the state of one ad load request: identifiers, offer lists, timing and settings.
 */
public class AdBundle {

    public String requestId;
    public AdRequestConfig adSource;
    public List<Offer> offers;
    public List<Offer> readyOffers;
    public List<Offer> shownOffers;

    public final native AdBundle copyWith(List<Offer> offers, List<Offer> readyOffers, Boolean bidding);

    private native AdBundle copyWith(List<Offer> offers);

    public final AdBundle copyWithOffers(List<Offer> offers) {
        return copyWith(offers);
    }

    public final AdBundle copyWithSceneUser(List<Offer> offers) {
        // The timeout is copied together with the scene user id, so a derived bundle keeps the
        // same time budget.
        AdBundle newBundle = copyWith(offers);
        newBundle.sceneUserId = this.sceneUserId;
        newBundle.timeout = this.timeout;
        return newBundle;
    }

    public final AdBundle copyWithSceneId(List<Offer> offers) {
        AdBundle newBundle = copyWith(offers);
        newBundle.sceneId = this.sceneId;
        return newBundle;
    }


    public String unitId;
    public String placementId;

    public AdCallback callback;
    public AdConfig2 listener;
    public Context context;

    public AdSettings adSettings;

    public JSONObject jsonData;
    public Offer bestOffer;

    public int loadType;
    public long endTime;
    public long startTime;
    public Map<String, Object> extras;
    public boolean bidding;

    public Boolean bidSuccess;

    public long timeout;

    public String sceneId;
    public String sceneUserId;

    /**
     * Defaults to 2 until a caller sets it.
     */
    public int priorityLevel = 2;
    public double bidFloor;
}
