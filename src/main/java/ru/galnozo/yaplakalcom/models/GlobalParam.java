package ru.galnozo.yaplakalcom.models;

/**
 * The "global" block of the API responses. No member of it is read.
 */
public class GlobalParam {
}
