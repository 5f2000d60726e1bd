package ru.galnozo.yaplakalcom.utils;

import androidx.core.content.FileProvider;

/**
 * The app's FileProvider (authority "ru.galnozo.yaplakalcom.provider").
 */
public class GenericFileProvider extends FileProvider {
}
