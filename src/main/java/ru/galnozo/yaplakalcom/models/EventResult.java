/*
 * Gson target for one page of events: an offset string and the Event list. NotificationPresenter
 * requests the next page with this offset and ends paging when the offset is null or repeats the
 * one it sent.
 */
package ru.galnozo.yaplakalcom.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventResult {
    @SerializedName("offset")
    @Expose
    private String offset;
    @SerializedName("events")
    @Expose
    private List<Event> events = null;

    public String getOffset() {
        return offset;
    }

    public List<Event> getEvents() {
        return events;
    }
}
