/*
 * Builds Glide's setup on top of one YaplakalGlideModule made in the constructor. During
 * registration the WebP library's components are added first, then the app module's. Manifest
 * parsing follows the app module's answer, and no module class is excluded. Request managers come
 * from GeneratedRequestManagerFactory, which is what lets Glide.with results be cast to
 * GlideRequests.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.integration.webp.WebpGlideLibraryModule;

import java.util.Collections;
import java.util.Set;

import ru.galnozo.yaplakalcom.YaplakalGlideModule;

/**
 * Found by Glide through reflection: registers the library modules, then hands on to YaplakalGlideModule.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final YaplakalGlideModule appGlideModule;

    /**
     * The Context argument is not used; the module needs nothing from it to be created.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new YaplakalGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // WebP registration runs before the app module's, so anything the app module registers is
        // added after the WebP components.
        new WebpGlideLibraryModule().registerComponents(context, glide, registry);
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    @NonNull
    public Set<Class<?>> getExcludedModuleClasses() {
        // An empty set means no library module is left out.
        return Collections.emptySet();
    }

    @Override
    @NonNull
    GeneratedRequestManagerFactory getRequestManagerFactory() {
        return new GeneratedRequestManagerFactory();
    }
}
