/*
 * Native ad adapter that keeps its own tracker, error factory and info provider and uses the
 * shared initializer; the tracker and the MoPubNative instance are package-visible because
 * LoadRequestCallback reads both to track and send a request after initialization.
 */
package com.yandex.mobile.ads.mediation.nativeads;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mopub.nativeads.MoPubNative;
import com.yandex.mobile.ads.mediation.base.MediatedAdapterInfo;
import com.yandex.mobile.ads.mediation.base.MoPubAdTracker;
import com.yandex.mobile.ads.mediation.base.MoPubAdapterErrorFactory;
import com.yandex.mobile.ads.mediation.base.MoPubAdapterInfoProvider;
import com.yandex.mobile.ads.mediation.base.MoPubInitializer;

import java.util.Map;

public class MoPubNativeAdapter extends MediatedNativeAdapter {

    @NonNull
    private final MoPubAdapterErrorFactory errorFactory;
    @NonNull
    private final MoPubInitializer initializer;
    /**
     * Package-visible so LoadRequestCallback can record requests on it.
     */
    @NonNull
    final MoPubAdTracker adTracker;
    @NonNull
    private final MoPubAdapterInfoProvider
            adapterInfoProvider;

    /**
     * Not set by the constructor; it must be assigned before a LoadRequestCallback completes,
     * since that callback calls makeRequest on it directly.
     */
    MoPubNative moPubNative;

    MoPubNativeAdapter() {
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
    void loadAd(@NonNull final Context context,
                @NonNull final MediatedNativeAdapterListener listener,
                @Nullable final Map<String, Object> localExtras,
                @Nullable final Map<String, String> serverExtras) {
    }

}
