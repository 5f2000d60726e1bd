/*
 * No-argument callback asking the owner for the next page of a list.
 */
package ru.galnozo.yaplakalcom.interfaces.base;

public interface PaginationListner {
    void needMore();
}
