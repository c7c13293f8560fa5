/*
 * Builds a map for an ad by passing the result of getOffer from a NativeAdObject or an OfferAd on
 * to another toMap overload. A null input to either wrapper returns null before any unwrapping.
 */
package com.anythink.basead;

import com.anythink.basead.format.OfferAd;
import com.anythink.basead.nativead.NativeAdObject;
import com.anythink.core.common.data.BaseUnit;

import java.util.Map;

public final class MapConverter {
    public static Map<String, Object> toMap(NativeAdObject baseAdObj) {
        if (baseAdObj != null) {
            return toMap(baseAdObj.getOffer());
        }
        return null;
    }

    public static Map<String, Object> toMap(OfferAd baseAd) {
        if (baseAd != null) {
            return toMap(baseAd.getOffer());
        }
        return null;
    }

    public static native Map<String, Object> toMap(BaseUnit unitgroupInfo);
}
