/*
 * A two-method callback for comment paging.
 */
package ru.galnozo.yaplakalcom.interfaces;

public interface LoadMoreComment {

    /**
     * Neither method takes arguments, so the implementer must already know the topic and the
     * current offset.
     */
    void load();
    void loadAll();

}
