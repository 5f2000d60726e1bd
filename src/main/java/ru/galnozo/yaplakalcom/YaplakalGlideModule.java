package ru.galnozo.yaplakalcom;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: GlideApp hands out GlideRequests through the generated module classes.
 */
@GlideModule
public final class YaplakalGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
