/*
 * One no-argument callback; the implementer decides what a like does.
 */
package ru.galnozo.yaplakalcom.interfaces.base;

public interface PostLikeListener {
    void postLike();
}
