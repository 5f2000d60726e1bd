package ru.galnozo.yaplakalcom.network.socket;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import okhttp3.Response;

import okio.ByteString;

import ru.galnozo.yaplakalcom.widgets.wsmanager.WsStatusListener;

/**
 * Forwards new-event counts from the socket to a SocketListener. A close or a failure resets the
 * count to "0".
 */
public class NotificationClient extends WsStatusListener {

    private static final String TAG = "SOCKET";

    private SocketListener listener;
    private Gson gson;

    public NotificationClient(SocketListener listener){
        this.listener = listener;
        gson = new Gson();
    }

    @Override
    public void onClosed(int code, String reason) {
        super.onClosed(code, reason);
        // A closed socket reports "0" so the listener does not keep showing an old count.
        listener.notificationPing("0");
    }

    @Override
    public void onClosing(int code, String reason) {
        super.onClosing(code, reason);
    }

    @Override
    public void onFailure(Throwable t, Response response) {
        super.onFailure(t, response);
        listener.notificationPing("0");
    }

    // Passes the "events" -> "new_events" count on to the listener
    @Override
    public void onMessage(String text) {
        super.onMessage(text);
        try {
            JsonObject json = gson.fromJson(text, JsonObject.class);
            // A null or non-JSON text, a missing key, or a non-object "events" all throw here and
            // are swallowed by the catch below.
            String newEvents = json.get("events").getAsJsonObject().get("new_events").getAsString();
            listener.notificationPing(newEvents);
        }catch (Exception e){
            // messages without a new_events count are ignored
        }
    }

    @Override
    public void onMessage(ByteString bytes) {
        super.onMessage(bytes);
    }

    @Override
    public void onOpen(Response response) {
        super.onOpen(response);
    }

    @Override
    public void onReconnect() {
        super.onReconnect();
    }
}
