/*
 * Declares the contract for a WebSocket connection manager: status get and set, connect and
 * disconnect, and sending text or binary frames.
 */
package ru.galnozo.yaplakalcom.widgets.wsmanager;

import okhttp3.WebSocket;

import okio.ByteString;

public interface IWsManager {

    void setCurrentStatus(int currentStatus);
    int getCurrentStatus();
    boolean isWsConnected();
    void startConnect();
    void stopConnect();
    /**
     * The boolean result reports whether the message was accepted for sending.
     */
    boolean sendMessage(String msg);
    boolean sendMessage(ByteString byteString);
    WebSocket getWebSocket();
}
