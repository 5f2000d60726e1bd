/*
 * Holds a MoPubView banner together with an initializer, tracker, error factory and info provider;
 * the view and tracker are package-visible so LoadAdCallback can track a request and start the
 * view's load after initialization. Invalidation tears the view down.
 */
package com.yandex.mobile.ads.mediation.banner;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mopub.mobileads.MoPubView;
import com.yandex.mobile.ads.mediation.base.MediatedAdapterInfo;
import com.yandex.mobile.ads.mediation.base.MoPubAdTracker;
import com.yandex.mobile.ads.mediation.base.MoPubAdapterErrorFactory;
import com.yandex.mobile.ads.mediation.base.MoPubAdapterInfoProvider;
import com.yandex.mobile.ads.mediation.base.MoPubInitializer;

import java.util.Map;

public class MoPubBannerAdapter extends MediatedBannerAdapter {

    @NonNull
    private final MoPubAdapterErrorFactory errorFactory;
    @NonNull
    private final BannerLoadCallbackFactory loadCallbackFactory;
    @NonNull
    private final MoPubInitializer initializer;
    @NonNull
    final MoPubAdTracker adTracker;
    @NonNull
    private final MoPubAdapterInfoProvider adapterInfoProvider;

    /**
     * Null before a view is set and again after onInvalidate; readers must check it.
     */
    @Nullable
    MoPubView bannerView;

    MoPubBannerAdapter() {
        errorFactory = new MoPubAdapterErrorFactory();
        loadCallbackFactory = new BannerLoadCallbackFactory();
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
    void loadBanner(@NonNull final Context context,
                    @NonNull final MediatedBannerAdapterListener adapterListener,
                    @Nullable final Map<String, Object> localExtras,
                    @Nullable final Map<String, String> serverExtras) {
    }

    @Override
    void onInvalidate() {
        if (bannerView != null) {
            // The listener is detached before destroy so teardown raises no callbacks into this
            // adapter.
            bannerView.setBannerAdListener(null);
            bannerView.destroy();
            // Clearing the field makes a second invalidation a no-op and stops a pending
            // LoadAdCallback from loading a destroyed view.
            bannerView = null;
        }

    }

}
