/*
 * Holds the current socket and status under the object's lock. startConnect and the reconnect
 * runnable both go through buildConnect, which does nothing while manually closed, connecting or
 * connected. Each listener callback compares its socket with the current one, so events of a
 * replaced socket are dropped. lost and tryReconnect turn an unexpected end into DISCONNECTED and
 * then, with reconnect enabled, into RECONNECT with a delayed attempt on the main-looper handler;
 * onOpen sets CONNECTED and resets the attempt count.
 */
package ru.galnozo.yaplakalcom.widgets.wsmanager;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * One OkHttp WebSocket to wsUrl whose events go to the WsStatusListener (on OkHttp's threads).
 * With needReconnect, a failure or a close that stopConnect did not ask for schedules a new
 * connection, waiting longer after each failed attempt. stopConnect closes with code 1000,
 * cancels any planned reconnect and reports onClosed; later events of that socket are not reported.
 */
public class WsManager implements IWsManager {

    public static final int DISCONNECTED = -1;
    public static final int CONNECTING = 0;
    public static final int CONNECTED = 1;
    public static final int RECONNECT = 2;

    private static final long RECONNECT_BASE_DELAY = 2000;
    private static final long RECONNECT_MAX_DELAY = 60000;
    private static final int NORMAL_CLOSURE = 1000;

    private final String wsUrl;
    private final boolean isNeedReconnect;
    private final Handler handler;
    private OkHttpClient client;
    /**
     * Volatile because the message and closing callbacks read it without taking the lock.
     */
    private volatile WebSocket webSocket;
    private volatile WsStatusListener wsStatusListener;
    private int currentStatus = DISCONNECTED;
    /**
     * Set by stopConnect and cleared by startConnect; while it is set, buildConnect refuses and
     * endings are not reported as lost.
     */
    private volatile boolean isManualClose = false;
    /**
     * Failed attempts since the last open; it sets the next delay.
     */
    private int reconnectCount = 0;

    private final Runnable reconnectRunnable = new Runnable() {
        @Override
        public void run() {
            WsStatusListener listener = wsStatusListener;
            if (listener != null)
                listener.onReconnect();
            // Runs on the main thread; buildConnect rechecks isManualClose, so a stop after
            // posting still prevents the connection.
            buildConnect();
        }
    };

    private final WebSocketListener socketListener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket socket, Response response) {
            synchronized (WsManager.this) {
                // Checked under the lock so an old socket cannot mark the manager connected after
                // buildConnect has replaced it.
                if (socket != webSocket)
                    return;
                currentStatus = CONNECTED;
                reconnectCount = 0;
            }
            WsStatusListener listener = wsStatusListener;
            if (listener != null)
                listener.onOpen(response);
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            WsStatusListener listener = wsStatusListener;
            if (socket == webSocket && listener != null)
                listener.onMessage(text);
        }

        @Override
        public void onMessage(WebSocket socket, ByteString bytes) {
            WsStatusListener listener = wsStatusListener;
            if (socket == webSocket && listener != null)
                listener.onMessage(bytes);
        }

        @Override
        public void onClosing(WebSocket socket, int code, String reason) {
            // Answering the peer's close frame completes the close handshake, after which onClosed
            // arrives for this socket.
            socket.close(NORMAL_CLOSURE, null);
            WsStatusListener listener = wsStatusListener;
            if (socket == webSocket && !isManualClose && listener != null)
                listener.onClosing(code, reason);
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            if (!lost(socket))
                return;
            WsStatusListener listener = wsStatusListener;
            if (listener != null)
                listener.onClosed(code, reason);
            tryReconnect();
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            if (!lost(socket))
                return;
            WsStatusListener listener = wsStatusListener;
            if (listener != null)
                listener.onFailure(t, response);
            tryReconnect();
        }
    };

    private WsManager(Builder builder) {
        // Reconnect attempts run on the main thread, whichever OkHttp thread reported the failure.
        this.handler = new Handler(builder.context.getMainLooper());
        this.wsUrl = builder.wsUrl;
        // May be null; buildConnect then creates a client with a 60-second connect timeout.
        this.client = builder.client;
        this.isNeedReconnect = builder.needReconnect;
    }

    public void setWsStatusListener(WsStatusListener wsStatusListener) {
        this.wsStatusListener = wsStatusListener;
    }

    @Override
    public synchronized WebSocket getWebSocket() {
        return webSocket;
    }

    @Override
    public synchronized void setCurrentStatus(int currentStatus) {
        this.currentStatus = currentStatus;
    }

    @Override
    public synchronized int getCurrentStatus() {
        return currentStatus;
    }

    @Override
    public synchronized boolean isWsConnected() {
        return currentStatus == CONNECTED;
    }

    @Override
    public synchronized void startConnect() {
        // Cleared first because buildConnect returns early while it is set.
        isManualClose = false;
        buildConnect();
    }

    @Override
    public synchronized void stopConnect() {
        isManualClose = true;
        handler.removeCallbacks(reconnectRunnable);
        reconnectCount = 0;
        WebSocket socket = webSocket;
        // Status is read before the reset: only a connected socket gets a graceful close, and a
        // close returning false (already closing or closed) also falls back to cancel.
        int status = currentStatus;
        currentStatus = DISCONNECTED;
        if (socket != null) {
            if (status != CONNECTED || !socket.close(NORMAL_CLOSURE, "normal close"))
                socket.cancel();
        }
        // Reported here directly because lost() ignores the socket's own closing once
        // isManualClose is set; nothing is reported when no socket existed.
        if (socket != null && wsStatusListener != null)
            wsStatusListener.onClosed(NORMAL_CLOSURE, "normal close");
    }

    @Override
    public synchronized boolean sendMessage(String msg) {
        // Messages are refused unless connected; send itself returns false when the socket is
        // closing or its outgoing queue is full.
        return webSocket != null && currentStatus == CONNECTED && webSocket.send(msg);
    }

    @Override
    public synchronized boolean sendMessage(ByteString byteString) {
        return webSocket != null && currentStatus == CONNECTED && webSocket.send(byteString);
    }

    private synchronized void buildConnect() {
        handler.removeCallbacks(reconnectRunnable);
        // The CONNECTING check keeps a second socket from being opened while one is still pending;
        // RECONNECT and DISCONNECTED pass.
        if (isManualClose || currentStatus == CONNECTED || currentStatus == CONNECTING)
            return;
        currentStatus = CONNECTING;
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();
        }
        // Connects asynchronously; replacing the field makes any earlier socket's later events
        // ignored.
        webSocket = client.newWebSocket(new Request.Builder().url(wsUrl).build(), socketListener);
    }

    /** True when the current socket ended without stopConnect; its status becomes DISCONNECTED. */
    private synchronized boolean lost(WebSocket socket) {
        if (socket != webSocket || isManualClose)
            return false;
        currentStatus = DISCONNECTED;
        return true;
    }

    private synchronized void tryReconnect() {
        if (!isNeedReconnect || isManualClose)
            return;
        currentStatus = RECONNECT;
        // The delay is 2000 ms shifted left by the attempt count capped at 5: attempts wait 2, 4,
        // 8, 16 and 32 s, and every later one waits 60 s, since 64 s exceeds the maximum.
        long delay = Math.min(RECONNECT_BASE_DELAY << Math.min(reconnectCount, 5), RECONNECT_MAX_DELAY);
        reconnectCount++;
        // Removing first keeps at most one attempt queued.
        handler.removeCallbacks(reconnectRunnable);
        handler.postDelayed(reconnectRunnable, delay);
    }

    public static class Builder {
        private final Context context;
        private String wsUrl;
        private OkHttpClient client;
        private boolean needReconnect = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder wsUrl(String wsUrl) {
            this.wsUrl = wsUrl;
            return this;
        }

        public Builder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Builder needReconnect(boolean needReconnect) {
            this.needReconnect = needReconnect;
            return this;
        }

        public WsManager build() {
            return new WsManager(this);
        }
    }
}
