/*
 * Continues a native request after initialization completes: it records the parsed request with
 * the adapter's tracker, then issues the MoPub native request through the adapter's moPubNative.
 */
package com.yandex.mobile.ads.mediation.nativeads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mopub.nativeads.RequestParameters;
import com.yandex.mobile.ads.mediation.base.MoPubInitializer;
import com.yandex.mobile.ads.mediation.base.MoPubMediationDataParser;

class LoadRequestCallback implements MoPubInitializer.InitializationListener {

    final MoPubNativeAdapter adapter;
    final MoPubMediationDataParser requestParams;
    /**
     * May be null; it is passed to makeRequest unchanged.
     */
    final RequestParameters requestParameters;

    LoadRequestCallback(@NonNull MoPubNativeAdapter adapter,
                        @NonNull MoPubMediationDataParser requestParams,
                        @Nullable RequestParameters requestParameters) {
        this.adapter = adapter;
        this.requestParams = requestParams;
        this.requestParameters = requestParameters;
    }

    @Override
    public void onInitializationCompleted() {
        adapter.adTracker.trackRequest(requestParams);
        // Tracking precedes the request, so each completion is recorded before the request is
        // sent.
        adapter.moPubNative.makeRequest(requestParameters);
    }

}
