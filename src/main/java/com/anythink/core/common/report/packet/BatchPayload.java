package com.anythink.core.common.report.packet;

import java.util.List;

/**
 * <p>
 * Batch payload containing multiple event items.
 * </p>
 */
public final class BatchPayload extends BasePayload {

    /**
     * <p>
     * Event item list.
     * </p>
     */
    List<String> items;

    /**
     * <p>
     * Event item count.
     * </p>
     */
    int count;

    public BatchPayload(List<String> items) {
        this.items = items;
        // The count is fixed here, so items added to or removed from the list afterwards are not
        // reflected in getCount(). A null list throws at this line.
        this.count = this.items.size();
    }

    /**
     * <p>
     * Number of items taken when the payload was created.
     * </p>
     */
    public final int getCount() {
        return count;
    }

    @Override
    public final byte[] toBytes() {
        // gzip returns null when the native body is null or empty, so callers may get null instead
        // of bytes.
        return gzip(h());
    }

    /**
     * <p>
     * Builds the body string in native code.
     * </p>
     */
    private native String h();

    @Override
    public final int getType() {
        return TYPE_BATCH;
    }

    @Override
    public final boolean isRetryable() {
        // A failed batch is never retried.
        return false;
    }

    @Override
    public final int getPriority() {
        return BasePayload.TYPE_STATUS;
    }
}
