// Stand-in for the unserved emoji2-bundled library: an EmojiCompat config loading the emoji font from the app's assets, failing when it is absent.
package androidx.emoji2.bundled;

import android.content.Context;

import androidx.emoji2.text.EmojiCompat;
import androidx.emoji2.text.MetadataRepo;

public class BundledEmojiCompatConfig extends EmojiCompat.Config {
    public BundledEmojiCompatConfig(Context context) {
        super(callback -> new Thread(() -> {
            try {
                callback.onLoaded(MetadataRepo.create(context.getApplicationContext().getAssets(), "NotoColorEmojiCompat.ttf"));
            } catch (Throwable t) {
                callback.onFailed(t);
            }
        }).start());
    }
}
