/*
 * Holds one flag, which is set only in the constructor and never read in this class.
 */
package ru.galnozo.yaplakalcom.models;

public class EmptyObject {
    private boolean empty;

    public EmptyObject(boolean empty) {
        this.empty = empty;
    }
}
