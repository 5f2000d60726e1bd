/*
 * One no-argument callback for the owner to run when an action completes.
 */
package ru.galnozo.yaplakalcom.interfaces.base;

public interface UserAuth {
    void actionDone();
}
