/*
 * Binds YoutubePagerFragment.youtubeView to the inflated view with id youtubeView, failing when it
 * is absent or of another type. unbind clears that field and throws if called a second time.
 */
package ru.galnozo.yaplakalcom.fragments.photo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import ru.galnozo.yaplakalcom.R;

public class YoutubePagerFragment_ViewBinding implements Unbinder {
  private YoutubePagerFragment target;

  public YoutubePagerFragment_ViewBinding(YoutubePagerFragment target, View source) {
    this.target = target;

    target.youtubeView = Utils.findRequiredViewAsType(source, R.id.youtubeView, "field 'youtubeView'", YouTubePlayerView.class);
  }

  @Override
  public void unbind() {
    YoutubePagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.youtubeView = null;
  }
}
