/*
 * Loads and shows MoPub rewarded ads, which MoPub handles through static calls keyed by ad unit id
 * rather than a per-adapter object. Loading is deferred through LoadRewardedCallback: once
 * initialization completes it tracks the request, points MoPub at the Activity, registers a
 * delegate that forwards events to the mediation listener, and requests the ad. isLoaded and
 * showRewardedAd then act on the stored ad unit id.
 */
package com.yandex.mobile.ads.mediation.rewarded;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mopub.mobileads.MoPubRewardedAdManager;
import com.mopub.mobileads.MoPubRewardedAds;
import com.yandex.mobile.ads.mediation.base.MediatedAdapterInfo;
import com.yandex.mobile.ads.mediation.base.MoPubAdTracker;
import com.yandex.mobile.ads.mediation.base.MoPubAdapterInfoProvider;
import com.yandex.mobile.ads.mediation.base.MoPubInitializer;
import com.yandex.mobile.ads.mediation.base.MoPubMediationDataParser;
import com.yandex.mobile.ads.mediation.base.MoPubRequestParametersProvider;

import java.util.Map;

public class MoPubRewardedAdapter
        extends MediatedRewardedAdapter {

    @NonNull
    private final MoPubInitializer initializer;
    @NonNull
    private final RewardedLoadCallbackFactory loadCallbackFactory;
    @NonNull
    private final MoPubAdTracker adTracker;
    @NonNull
    private final MoPubAdapterInfoProvider adapterInfoProvider;

    /**
     * Key for every static MoPub call here; while null, isLoaded is false and show does nothing.
     */
    @Nullable
    private String adUnitId;

    MoPubRewardedAdapter() {
        initializer = MoPubInitializer.getInstance();
        loadCallbackFactory = new RewardedLoadCallbackFactory();
        adTracker = new MoPubAdTracker();
        adapterInfoProvider = new MoPubAdapterInfoProvider();
    }

    @Nullable
    @Override
    protected MediatedAdapterInfo getAdapterInfo() {
        return adapterInfoProvider.getAdapterInfo();
    }

    @Override
    public boolean isLoaded() {
        return adUnitId != null
                && MoPubRewardedAds.hasRewardedAd(adUnitId);
    }

    @Override
    void loadRewardedAd(@NonNull final Context context,
                        @NonNull final MediatedRewardedAdapterListener listener,
                        @Nullable final Map<String, Object> localExtras,
                        @Nullable final Map<String, String> serverExtras) {
    }

    @Override
    void onInvalidate() {
        // The rewarded listener is registered statically, so invalidation clears it globally
        // instead of destroying an ad object.
        MoPubRewardedAds.setRewardedAdListener(null);
    }

    @Override
    void showRewardedAd() {
        if (adUnitId != null) {
            MoPubRewardedAds.showRewardedAd(adUnitId);
        }
    }

    /**
     * Inner (non-static) class so it can use the outer tracker, callback factory and adUnitId
     * field.
     */
    private class LoadRewardedCallback implements MoPubInitializer.InitializationListener {

        final Context context;
        final MoPubMediationDataParser requestParams;
        final MediatedRewardedAdapterListener listener;

        LoadRewardedCallback(@NonNull final Context context,
                             @NonNull final MoPubMediationDataParser requestParams,
                             @NonNull final MediatedRewardedAdapterListener listener) {
            this.context = context;
            this.requestParams = requestParams;
            this.listener = listener;
        }

        @Override
        public void onInitializationCompleted() {
            adTracker.trackRequest(requestParams);
            // The cast assumes the context is an Activity; any other context throws
            // ClassCastException here.
            MoPubRewardedAdManager.updateActivity((Activity) context);
            MoPubRewardedAdapterDelegate containerDelegate =
                    new MoPubRewardedAdapterDelegate(loadCallbackFactory, listener);
            // The delegate is registered before loading so load results reach the mediation
            // listener.
            MoPubRewardedAds.setRewardedAdListener(containerDelegate);
            MoPubRewardedAdManager.RequestParameters requestParameters =
                    new MoPubRequestParametersProvider(requestParams).getRewardedRequestParameters();
            // Reads adUnitId from the outer field at completion time, so the value current then is
            // the one requested.
            MoPubRewardedAds.loadRewardedAd(adUnitId, requestParameters);
        }

    }
}
