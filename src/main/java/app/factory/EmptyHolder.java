/*
 * Declares an empty final class with no members.
 */
package app.factory;

public final class EmptyHolder {
}
