/*
 * Click callback that passes the tapped item as a plain Object; ImagePostViewHolder passes a
 * PostAttach.
 */
package ru.galnozo.yaplakalcom.interfaces.base;

public interface DefoultClickListner {
    void click(Object object);
}
