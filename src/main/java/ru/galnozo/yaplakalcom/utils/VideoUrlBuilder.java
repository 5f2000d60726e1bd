/*
 * Declares an empty class with no fields or methods.
 */
package ru.galnozo.yaplakalcom.utils;

public class VideoUrlBuilder {
}
