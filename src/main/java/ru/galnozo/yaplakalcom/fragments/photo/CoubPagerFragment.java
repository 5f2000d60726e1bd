/*
 * Plays one Coub attachment as a pager page through CoubPlayer. onCreateView reads the attachment
 * and the autoplay flag from the arguments, gets a player, sets its volume, attaches it to
 * playerView, loads the URL and plays once ready. Selecting the page restarts playback with sound,
 * and the first scroll restarts it muted. onDestroyView releases the player, and the event
 * callbacks only log.
 */
package ru.galnozo.yaplakalcom.fragments.photo;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evnelor.player.CoubPlayer;
import com.evnelor.player.DefaultPlayerView;

import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.models.PostAttach;

public class CoubPagerFragment extends BasePagerFragment implements CoubPlayer.EventListener {

    CoubPlayer player;
    @BindView(R.id.player)
    DefaultPlayerView playerView;
    @BindView(R.id.textureView)
    TextureView textureView;

    PostAttach attach;
    /**
     * Guards pageScroll so that the muted restart happens only once per fragment instance; nothing
     * resets it, not even pageSelected.
     */
    private boolean isScrolled = false;
    private boolean autoplay = false;

    public static CoubPagerFragment getInstance(PostAttach attach) {
        CoubPagerFragment fragment = new CoubPagerFragment();
        Bundle args = new Bundle();
        args.putParcelable("attach", attach);
        fragment.setArguments(args);
        return fragment;
    }

    public static CoubPagerFragment getInstanceAutoPlay(PostAttach attach) {
        CoubPagerFragment fragment = new CoubPagerFragment();
        Bundle args = new Bundle();
        args.putParcelable("attach", attach);
        args.putBoolean("autoplay", true);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void pageSelected() {
        // player is null until onCreateView has run, so these calls are skipped before then.
        if (player != null) {
            player.setVolume(1f);
            player.restart();
        }
    }

    @Override
    public void pageDeselected() {

    }

    @Override
    public void pageScroll() {
        if (!isScrolled) {
            if (player != null) {
                player.setVolume(0f);
                player.restart();
            }
            isScrolled = true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_coub_video, container, false);
        ButterKnife.bind(this, root);
        attach = getArguments().getParcelable("attach");
        autoplay = getArguments().getBoolean("autoplay", false);

        player = CoubPlayer.Factory.getInstance(getContext());
        // Without autoplay the clip starts muted, and sound comes on only when pageSelected sets
        // the volume to 1.
        if (!autoplay) {
            player.setVolume(0f);
        } else {
            player.setVolume(1f);
        }
        player.injectInto(playerView);
        player.addEventListener(this);
        player.load("https:" + attach.getOriginal());
        player.setPlayWhenReady(true);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player is created in onCreateView and released here, so each new view gets a fresh
        // player.
        if (player != null) player.release();
    }

    @Override
    public void onLoaded(CoubPlayer coubPlayer) {
        Log.d("COUB", "Loaded ");
    }

    @Override
    public void onStarted(CoubPlayer coubPlayer) {
        Log.d("COUB", "Start");
    }

    @Override
    public void onStopped(CoubPlayer coubPlayer) {
        Log.d("COUB", "Stop");
    }

    @Override
    public void onError(CoubPlayer coubPlayer, Throwable throwable) {
        Log.d("COUB", "Error " + throwable.getMessage());

    }
}
