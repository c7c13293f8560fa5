package com.anythink.core.common.report.packet;

import android.text.TextUtils;

import com.anythink.core.common.data.EventRecord;

import java.util.List;

/**
 * <p>
 * An event will represent by this entity and send to server socket.
 * </p>
 */
public final class EventPayload extends BasePayload {

    /**
     * <p>
     * Simple name of this class.
     * </p>
     */
    private final String tag = getClass().getSimpleName();

    /**
     * <p>
     * Raw content sent as the body.
     * </p>
     */
    String       content;

    /**
     * <p>
     * Event items.
     * </p>
     */
    List<EventRecord> entries;

    /**
     * <p>
     * If the request fails, this request can be retried.
     * </p>
     */
    boolean retryable;

    /**
     * <p>
     * Construct an event payload with raw content.
     * </p>
     * @param content
     */
    public EventPayload(String content) {
        // Only this constructor marks the payload retryable. The list constructor leaves retryable
        // false.
        this.retryable = true;
        this.content = content;
    }

    /**
     * <p>
     * Construct an event payload with multiple event items.
     * </p>
     * @param entries
     */
    public EventPayload(List<EventRecord> entries) {
        this.entries = entries;
    }

    @Override
    public final native void a(String appId, String type, String payload, int ts);

    @Override
    public final byte[] toBytes() {
        // Content takes precedence over entries when both are set. isEmpty treats both null and ""
        // as empty.
        if (!TextUtils.isEmpty(content)) {
            return gzip(content);
        } else if (entries != null && entries.size() > 0) {
            return gzip(a(false));
        }
        // With nothing to send the result is an empty array, while gzip would return null.
        return  new byte[0];
    }

    @Override
    public final boolean isRetryable() {
        return retryable;
    }

    @Override
    public final int getType() {
        // Reports type 1, unlike BatchPayload, which reports 2.
        return TYPE_SINGLE;
    }

    @Override
    public final int getPriority() {
        return BasePayload.TYPE_STATUS;
    }

    // Builds the body from the event items in native code.
    private native String a(boolean bool);

    @Override
    protected final int getSubType() {
        // buildJson passes this 2 to JsonHelper.
        return 2;
    }
}
