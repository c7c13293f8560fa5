/*
 * Guards a placement's list of AdResult entries with this queue's monitor, so reads and changes
 * from several threads run one at a time. setOffers stores the given list itself, so later
 * removals and clearing act on the caller's list.
 */
package com.anythink.core.common.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the offers of a placement and hands out those with a display count of zero or less.
 */
public final class OfferQueue {

    public int priority;
    public String placementId;
    private List<AdResult> offers;

    public final void setOffers(List<AdResult> offers) {
        synchronized (this) {
            synchronized (this) {
                this.offers = offers;
            }
        }
    }

    public final synchronized AdResult pollOffer() {
        if (offers != null) {
            for (AdResult offer : offers) {
                if (offer.getDisplayCount() <= 0) {

                    // Marks whether the returned entry sits at the end: with 3 entries, one found
                    // at index 2 is last. The entry stays in the list.
                    offer.setLastInQueue(offers.indexOf(offer) >= (offers.size() - 1));
                    return offer;
                }
            }
        }
        return null;
    }

    public final synchronized List<AdResult> getAvailableOffers() {
        // Stays null when no entry qualifies, so callers get null rather than an empty list.
        List<AdResult> availableOffers = null;
        if (offers != null) {
            for (AdResult offer : offers) {
                if (offer.getDisplayCount() <= 0) {
                    if (availableOffers == null) {
                        availableOffers = new ArrayList<>();
                    }
                    availableOffers.add(offer);
                }
            }
        }
        return availableOffers;
    }

    public final synchronized void clearOffers() {
        if (offers != null) {
            // Empties the shared list before dropping the reference, so any other holder of that
            // list also sees it empty.
            offers.clear();
            offers = null;
        }
    }

    public final synchronized void removeOffer(final AdResult offer) {
        if (offers != null && offers.size() > 0) {
            offers.remove(offer);
        }
    }

    public final synchronized boolean hasOffers() {
        return offers != null && offers.size() > 0;
    }

    public final native void applyConfig(AdConfig2 config);
}
