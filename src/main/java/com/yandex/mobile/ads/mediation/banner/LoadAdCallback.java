/*
 * Continues a banner request after the shared initializer signals completion: it records the
 * request with the adapter's tracker and then tells the adapter's banner view to load.
 */
package com.yandex.mobile.ads.mediation.banner;

import androidx.annotation.NonNull;

import com.yandex.mobile.ads.mediation.base.MoPubInitializer;
import com.yandex.mobile.ads.mediation.base.MoPubMediationDataParser;

class LoadAdCallback implements MoPubInitializer.InitializationListener {

    @NonNull
    final MoPubBannerAdapter adapter;
    @NonNull
    final MoPubMediationDataParser requestParams;

    LoadAdCallback(@NonNull MoPubBannerAdapter adapter,
                   @NonNull MoPubMediationDataParser requestParams) {
        this.adapter = adapter;
        this.requestParams = requestParams;
    }

    @Override
    public void onInitializationCompleted() {
        adapter.adTracker.trackRequest(requestParams);
        // onInvalidate nulls the view, so a late completion only tracks the request.
        if (adapter.bannerView != null) {
            adapter.bannerView.loadAd();
        }
    }

}
