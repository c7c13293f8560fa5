/*
 * Adds a sort index and sort group to BaseConfig; both are set only through private setters, and
 * instances come from the native parse on a placement id.
 */
package com.anythink.core.common.data;

public final class OfferGroup extends BaseConfig {

    private int sortIndex;
    private int sortGroup;

    public native static OfferGroup parse(String placementId);

    public final int getSortIndex() {
        return sortIndex;
    }

    private void setSortIndex(int i) {
        this.sortIndex = i;
    }

    public final int getSortGroup() {
        return sortGroup;
    }

    private void setSortGroup(int i) {
        this.sortGroup = i;
    }
}
