/*
 * Loads and shows a MoPub interstitial. loadInterstitial validates the ad unit id and context,
 * builds the interstitial with keywords and a listener that forwards events to the mediation
 * listener, then defers the actual load until the shared initializer completes. isLoaded and
 * showInterstitial read the same interstitial field, and onInvalidate detaches, destroys and
 * clears it, which also cancels a load still waiting on initialization.
 */
package com.yandex.mobile.ads.mediation.interstitial;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mopub.mobileads.MoPubInterstitial;
import com.yandex.mobile.ads.mediation.base.MediatedAdapterInfo;
import com.yandex.mobile.ads.mediation.base.MoPubAdTracker;
import com.yandex.mobile.ads.mediation.base.MoPubAdapterErrorFactory;
import com.yandex.mobile.ads.mediation.base.MoPubAdapterInfoProvider;
import com.yandex.mobile.ads.mediation.base.MoPubInitializer;
import com.yandex.mobile.ads.mediation.base.MoPubMediationDataParser;
import com.yandex.mobile.ads.mediation.base.MoPubRequestParametersProvider;

import java.util.Map;

public class MoPubInterstitialAdapter
        extends MediatedInterstitialAdapter {

    @NonNull
    private final MoPubAdapterErrorFactory errorFactory;
    @NonNull
    private final MoPubInitializer initializer;
    @NonNull
    private final MoPubAdTracker adTracker;
    @NonNull
    private final MoPubAdapterInfoProvider adapterInfoProvider;

    /**
     * Null until a valid load request builds it and again after onInvalidate.
     */
    private MoPubInterstitial interstitial;

    MoPubInterstitialAdapter() {
        errorFactory = new MoPubAdapterErrorFactory();
        initializer = MoPubInitializer.getInstance();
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
        // Reports ready only when an interstitial exists and MoPub says it is ready; before any
        // load or after invalidation this is false.
        return interstitial != null && interstitial.isReady();
    }

    @Override
    public void loadInterstitial(@NonNull final Context context,
                                 @NonNull final MediatedInterstitialAdapterListener adapterListener,
                                 @Nullable final Map<String, Object> localExtras,
                                 @Nullable final Map<String, String> serverExtras) {
        try {
            // Initialize a request.
            final MoPubMediationDataParser requestParams = new MoPubMediationDataParser(localExtras, serverExtras);
            final String adUnitId = requestParams.parseAdUnitId();

            // Both checks are needed: MoPubInterstitial takes an Activity, so a null or empty id
            // or a non-Activity context (for example an application context) fails fast with an
            // invalid-request error.
            if (TextUtils.isEmpty(adUnitId) || !(context instanceof Activity)) {
                adapterListener.onInterstitialFailedToLoad(
                        errorFactory.createInvalidAdRequestError("Invalid ad request parameters"));
                return;
            }

            String keywords = new MoPubRequestParametersProvider(requestParams).getKeywords();

            interstitial = new MoPubInterstitial(
                    (Activity) context, adUnitId);

            MoPubInterstitialListener interstitialAdListener = new MoPubInterstitialListener(adapterListener);
            // The listener is attached before loading so no load outcome is missed.
            interstitial.setInterstitialAdListener(interstitialAdListener);
            interstitial.setKeywords(keywords);

            // Tracking and loading happen only once initialization completes; the interstitial
            // field is read at that moment, not captured now.
            initializer.initialize(context, adUnitId, new MoPubInitializer.InitializationListener() {
                @Override
                public void onInitializationCompleted() {
                    adTracker.trackRequest(requestParams);
                    // The adapter may have been invalidated while initialization was pending.
                    if (interstitial != null) {
                        interstitial.load();
                    }
                }
            });

        } catch (Exception e) {
            // Any exception from parsing or construction is reported as an internal load failure
            // carrying its message.
            adapterListener.onInterstitialFailedToLoad(errorFactory.createInternalError(e.getMessage()));
        }
    }

    @Override
    void onInvalidate() {
        if (interstitial != null) {
            interstitial.setInterstitialAdListener(null);
            interstitial.destroy();
            interstitial = null;
        }
    }

    @Override
    public void showInterstitial() {
        // Showing without a built interstitial, or after invalidation, does nothing.
        if (interstitial != null) {
            interstitial.show();
        }
    }

}
