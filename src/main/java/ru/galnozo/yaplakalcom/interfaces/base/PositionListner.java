/*
 * Callbacks that carry a list position: one to act on that item, one to remove it.
 */
package ru.galnozo.yaplakalcom.interfaces.base;

public interface PositionListner {
    void action(int position);

    void remove(int position);
}
