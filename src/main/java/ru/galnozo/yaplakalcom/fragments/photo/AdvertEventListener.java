/*
 * Native ad event listener that keeps the AdvertPagerFragment it belongs to; the leave and return
 * callbacks do nothing.
 */
package ru.galnozo.yaplakalcom.fragments.photo;

import ru.galnozo.yaplakalcom.utils.LocalNativeAdEventListener;

class AdvertEventListener extends LocalNativeAdEventListener {

    final AdvertPagerFragment fragment;

    AdvertEventListener(AdvertPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLeftApplication() {

    }

    @Override
    public void onReturnedToApplication() {

    }
}
