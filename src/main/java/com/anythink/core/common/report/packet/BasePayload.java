package com.anythink.core.common.report.packet;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

import com.anythink.core.common.report.JsonHelper;

/**
 * <p>
 * Basic information of the data package sent to the server socket.
 * </p>
 */
public abstract class BasePayload {

    /**
     * <p>
     * Data types sent to the socket server.
     * </p>
     */

    public static final int TYPE_SINGLE             = 1;
    public static final int TYPE_EVENT              = 2;
    /**
     * This shares the value 2 with TYPE_EVENT, so getType() alone cannot tell a batch from an
     * event.
     */
    public static final int TYPE_BATCH              = TYPE_EVENT;
    public static final int TYPE_STATUS             = 3;
    public static final int TYPE_ERROR              = 4;


    private final int       flags;

    protected int           errorCode;
    protected String message;

    public BasePayload() {
        this.flags = 0;
    }

    /**
     * <p>
     * Result callbacks after sending requests and receiving responses from the socket server.
     * </p>
     */
    public interface Callback2 {

        /**
         * <p>
         * The callback when response is successful.
         * </p>
         * @param result
         */
        void onSuccess(Object result);

        /**
         * <p>
         * The callback when response failed.
         * </p>
         * @param throwable
         */
        void onError(Throwable throwable);

    }

    /**
     * <p>
     * Set the return result.
     * </p>
     * @param code
     * @param message
     */
    public final void setResult(int code, String message) {
        this.errorCode = code;
        this.message = message;
    }

    /**
     * <p>
     * Compress string to byte arrays with gzip.
     * </p>
     * @param value
     * @return
     */
    protected static byte[] gzip(String value) {
        // Null or empty input gives null, not an empty array, so callers must check for null.
        if (value == null || value.length() == 0) {
            return null;
        }
        ByteArrayOutputStream arrayOutput = new ByteArrayOutputStream();
        try {
            // The stream writes into arrayOutput, so that buffer holds the compressed result once
            // the stream is closed.
            GZIPOutputStream gzipOutput = new GZIPOutputStream(arrayOutput);
            gzipOutput.write(value.getBytes("utf-8"));
            // Closing writes the gzip trailer. It must happen before toByteArray(), or the
            // returned data is an incomplete gzip stream.
            gzipOutput.close();
        } catch (Exception ex) {
            // After an exception, whatever bytes were written up to that point are still returned.
            ex.printStackTrace();
        }
        return arrayOutput.toByteArray();
    }

    /**
     * <p>
     * Construct a json data.
     * </p>
     * @return
     */
    protected final JSONObject buildJson() {
        // The value from getSubType() chooses the json that is built. Subclasses override it;
        // EventPayload passes 2.
        return JsonHelper.createJson(getSubType());
    }

    /**
     * <p>
     * Default body json data.
     * </p>
     * @return
     */
    private static JSONObject defaultJson() {
        return JsonHelper.createDefaultJson();
    }

    /**
     * <p>
     * Value passed to the json builder, 0 by default.
     * </p>
     * @return
     */
    protected int getSubType() {
        return 0;
    }

    /**
     * <p>
     * Get the data type.
     * </p>
     * @return
     */
    public abstract int getType();

    /**
     * <p>
     * Get priority.
     * </p>
     * @return
     */
    public abstract int getPriority();

    /**
     * <p>
     * Convert the data format to byte array for sending.
     * </p>
     * @return
     */
    public abstract byte[] toBytes();

    /**
     * <p>
     * If the request fails, this request can be retried.
     * </p>
     * @return
     */
    public abstract boolean isRetryable();

    /**
     * <p>
     * Sending a data package.
     * </p>
     * @param callback
     */
    public final void send(final Callback2 callback) {


        // All payloads go through the one shared connection. dispatch queues the work on an
        // executor, so send returns before the callback is invoked.
        final SocketConnection connection = SocketConnection.getInstance();
        connection.dispatch(this, callback);
	}


    /**
     * <p>
     * Hook for subclasses; does nothing here.
     * </p>
     * @param appId
     * @param type
     * @param payload
     * @param ts
     */
    public void a(final String appId, final String type, final String payload, final int ts) {

    }
}
