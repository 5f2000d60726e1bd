/*
 * Assigns CoubPagerFragment's view fields from the inflated layout when it is constructed, and
 * unbind sets them back to null. The held target also marks whether the bindings are still in
 * place: unbind clears it first, so a second call throws IllegalStateException instead of touching
 * the fragment again.
 */
package ru.galnozo.yaplakalcom.fragments.photo;

import android.view.TextureView;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evnelor.player.DefaultPlayerView;

import ru.galnozo.yaplakalcom.R;

/**
 * Binds textureView and playerView by id. A missing or mistyped view throws at bind time.
 */
public class CoubPagerFragment_ViewBinding implements Unbinder {
  private CoubPagerFragment target;

  @UiThread
  public CoubPagerFragment_ViewBinding(CoubPagerFragment target, View source) {
    this.target = target;

    target.textureView = Utils.findRequiredViewAsType(source, R.id.textureView, "field 'textureView'", TextureView.class);
    target.playerView = Utils.findRequiredViewAsType(source, R.id.player, "field 'playerView'", DefaultPlayerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoubPagerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textureView = null;
    target.playerView = null;
  }
}
