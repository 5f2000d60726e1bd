package ru.galnozo.yaplakalcom.fragments.photo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.models.PostAttach;
import ru.galnozo.yaplakalcom.utils.Utils;

/**
 * Plays a YouTube attachment with androidyoutubeplayer. The video id is parsed from the attachment
 * URL.
 */
public class YoutubePagerFragment extends BasePagerFragment {

    private YouTubePlayer player;
    private String videoId;

    public static YoutubePagerFragment getInstance(PostAttach attach) {
        YoutubePagerFragment f = new YoutubePagerFragment();
        Bundle args = new Bundle();
        args.putParcelable("attach", attach);
        f.setArguments(args);
        return f;
    }

    public static YoutubePagerFragment getInstanceAutoPlay(PostAttach attach) {
        YoutubePagerFragment f = new YoutubePagerFragment();
        Bundle args = new Bundle();
        args.putParcelable("attach", attach);
        args.putBoolean("autoplay", true);
        f.setArguments(args);
        return f;
    }

    private PostAttach attach;
    private boolean isScrolled = false;
    private boolean autoplay = false;

    @BindView(R.id.youtubeView)
    YouTubePlayerView youtubeView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_youtube_video, container, false);
        ButterKnife.bind(this, view);

        attach = getArguments().getParcelable("attach");
        videoId = Utils.getYoutubeIdFromLink(attach.getUrl());
        // An unparseable link shows a dialog and returns the bare layout. The player is never
        // initialised, so player stays null and pageScroll does nothing.
        if (videoId == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle("Ошибка");
            builder.setMessage("Обратитесь в службу поддержки");
            builder.setPositiveButton("Ок", null);
            AlertDialog dialog = builder.create();
            dialog.show();
            return view;
        }

        autoplay = getArguments().getBoolean("autoplay", false);

        initPlayer();
        return view;
    }

    private void initPlayer() {
        youtubeView.setVisibility(View.VISIBLE);
        // As a lifecycle observer, the player view follows its own view's lifecycle and is
        // released with it.
        getViewLifecycleOwner().getLifecycle().addObserver(youtubeView);
        // On each view's creation player is null (onDestroyView clears it). onReady then either
        // loads (plays) or only cues the video, starting at 0 seconds.
        if (player == null) {
            youtubeView.initialize(new AbstractYouTubePlayerListener() {
                @Override
                public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                    player = youTubePlayer;
                    if (autoplay)
                        player.loadVideo(videoId, 0);
                    else player.cueVideo(videoId, 0);
                }

                @Override
                public void onError(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerError error) {
                    showErrorDialog();
                }
            });
        } else {
            // A player kept from an earlier view would be cued again and started only when
            // autoplay is set; onDestroyView clears it with the view it belonged to.
            player.cueVideo(videoId, 0);
            if (autoplay)
                player.play();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player belonged to the view that is gone; a new view gets its own.
        player = null;
    }

    @Override
    public void pageScroll() {
        // Pauses once per scroll; pageSelected clears the flag.
        if (!isScrolled) {
            if (player != null)
                    player.pause();
            isScrolled = true;
        }
    }

    @Override
    public void pageSelected() {
        isScrolled = false;
    }

    @Override
    public void pageDeselected() {
    }

    private void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("Не возможно воспроизвести ролик, открыть в браузере?");
        builder.setPositiveButton("Да", (dialog, which) -> startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse(attach.getUrl()))));
        builder.setNegativeButton("Отмена", null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
