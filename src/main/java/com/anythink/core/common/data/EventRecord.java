/*
 * Event data whose JSON comes from the EventStore lookup for eventType, with sdkTime added under
 * "sdk_time".
 */
package com.anythink.core.common.data;

import org.json.JSONObject;

/**
 * <h2>埋点数据</h2>
 * <p>
 * 保存的埋点数据。
 *
 */
public final class EventRecord extends BaseEvent {

    public int eventType;
    public long sdkTime;
    public EventStore store;

    @Override
    public final JSONObject toJson() {
        // store must be assigned before toJson is called. The call sits outside the try, so a null
        // store throws NullPointerException to the caller.
        JSONObject result = store.getEventJson(eventType);
        // When the store returns null for this event type, toJson returns null. If put fails, the
        // stack trace is printed and the object is returned without sdk_time.
        if (result != null) {
            try {
                result.put("sdk_time", sdkTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


}
