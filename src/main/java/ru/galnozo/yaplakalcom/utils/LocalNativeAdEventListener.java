package ru.galnozo.yaplakalcom.utils;

/**
 * Events of a native ad leaving and returning to the app. Ads render nothing here, so nothing
 * fires them; the defaults do nothing.
 */
public class LocalNativeAdEventListener {

    public void onLeftApplication() {
    }

    public void onReturnedToApplication() {
    }
}
