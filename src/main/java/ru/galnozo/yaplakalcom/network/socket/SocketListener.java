package ru.galnozo.yaplakalcom.network.socket;

public interface SocketListener {

    /**
     * Gets the new-event count as a string. It is "0" after the socket closes or fails.
     */
    void notificationPing(String newEvents);
}
