package com.anythink.core.common.report.packet;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;

import com.anythink.core.common.util.thread.BaseTask;
import com.anythink.core.common.util.thread.ExecutorManager;

/**
 * <p>
 * Control the connection socket.
 * </p>
 */

public final class SocketConnection {

    private final int initialState = 0;
    private final int maxRetries = 7;
    private final int level = 1;

    private final String tag = getClass().getSimpleName();

    /**
     * <p>
     * Create a singleton instance.
     * </p>
     */
    private static SocketConnection instance;

    /**
     * <p>
     * Server address.
     * </p>
     */
    private String host;

    /**
     * <p>
     * Server port.
     * </p>
     */
    private int port;

    /**
     * <p>
     * Socket client.
     * </p>
     */
    private Socket socket;

    /**
     * <p>
     * Get an instance.
     * </p>
     * @return
     */
    protected synchronized static SocketConnection getInstance() {
        // Because the method is static synchronized, concurrent first calls still create only one
        // instance.
        if (instance == null) {
            instance = new SocketConnection();
        }
        return instance;
    }

    /**
     * <p>
     * Private constructor.
     * </p>
     */
    private SocketConnection() {

    }

    /**
     * <p>
     * Close the socket connection.
     * </p>
     */
    private void closeSocket() {
        // Runs under the instance lock. If close() throws, the exception is ignored and the socket
        // field stays non-null.
        synchronized (this) {
            try {
                if (socket != null) {
                    socket.close();
                    socket = null;
                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * <p>
     * Whether the connection is successful.
     * </p>
     * @return
     */
    private boolean isConnected() {
        // All three checks are needed, because a socket object can exist but never have connected
        // or already be closed.
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    byte[] pendingBytes = null;

    // Single-byte buffer used by readByte().
    byte[] readBuffer = new byte[1];

    /**
     * <p>
     * Implemented in native code.
     * </p>
     */
    private native void b();

    /**
     * <p>
     * Implemented in native code; takes the payload to handle.
     * </p>
     * @param payload
     */
    private native void a(BasePayload payload);

    /**
     * <p>
     * Asynchronous connection dispatcher.
     * </p>
     * @param payload
     * @param callback
     */
    void dispatch(BasePayload payload, BasePayload.Callback2 callback) {
        // The work runs on the executor, so dispatch returns at once and results arrive only
        // through the callback.
        ExecutorManager.getInstance().execute(new BaseTask() {
            @Override
            public final native void a();
        }, 4);
    }

    /**
     * <p>
     * Read a response from target server.
     * This method will block current execute thread for the data is unavailable in some cases.
     * </p>
     * @return
     */
    private synchronized int readByte() throws IOException {
        // This blocks until one byte arrives or the stream ends.
        int len = socket.getInputStream().read(readBuffer, 0, 1);
        if (len != -1) {
            byte data = readBuffer[0];
            // The shared buffer is cleared after each read so that no stale byte remains.
            readBuffer[0] = 0x00;
            // The byte is returned signed, from -128 to 127. For example, 0xFF comes back as -1,
            // so -1 here does not mean end of stream.
            return data;
        }
        // End of stream is reported as an exception rather than a -1 return.
        throw new SocketException("Socket.InputStream read length = -1!");
    }

}
