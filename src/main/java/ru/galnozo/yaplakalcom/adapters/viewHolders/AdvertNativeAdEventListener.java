/*
 * Native-ad event listener tied to one AdvertViewHolder, which it keeps for its whole life; both
 * app-transition callbacks currently take no action.
 */
package ru.galnozo.yaplakalcom.adapters.viewHolders;

import ru.galnozo.yaplakalcom.utils.LocalNativeAdEventListener;

class AdvertNativeAdEventListener extends LocalNativeAdEventListener {

    final AdvertViewHolder holder;

    AdvertNativeAdEventListener(AdvertViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onReturnedToApplication() {

    }

    @Override
    public void onLeftApplication() {

    }
}
