/*
 * Callbacks to change and read visibility, and pass a post's id and url.
 */
package ru.galnozo.yaplakalcom.utils;

public interface HideableListener {
    void stateChange(boolean visibility);

    boolean getVisibility();

    void fraudPost(String id, String url);
}
