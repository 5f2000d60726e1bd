/*
 * Marker type with no methods; it only bounds the view type a presenter accepts.
 */
package ru.galnozo.yaplakalcom.interfaces.base;

public interface BaseInterfaceView {
}
