/*
 * A RelativeLayout widget that shows an ExoPlayer PlayerView with its own overlay controls: play,
 * mute, HD, download, like, favorite and share. It loads video metadata by URL through Rest and
 * plays the standard or HD file as a progressive stream. The constructors run init, which binds
 * views and touch handling, then initPlayer, which builds the player and its event listener, then
 * initClick, which wires the buttons. addContent waits briefly, fetches VideoData and passes it to
 * prepareContent, which picks a stream and prepares the player. Player events then drive the
 * isPlaying and isEnded flags, the spinner, the button icons and the YaVideoListener callbacks.
 */
package ru.galnozo.yaplakalcom.widgets.videoPlayer;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import okhttp3.OkHttpClient;

import ru.galnozo.yaplakalcom.App;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.utils.OnSwipeTouchListener;
import ru.galnozo.yaplakalcom.utils.SharedPrefUtil;
import ru.galnozo.yaplakalcom.utils.Utils;
import ru.galnozo.yaplakalcom.widgets.videoPlayer.model.VideoData;
import ru.galnozo.yaplakalcom.widgets.videoPlayer.network.Rest;

public class YaVideoPlayer extends RelativeLayout {

    private ImageView like, favorite, share, playBtn, icon;
    private ImageButton mute, hd, download;

    private ViewGroup mAdUiContainer;
    private SimpleExoPlayer player;
    /**
     * Tracks the mute button's state; the mute click handler and setMute both flip it together
     * with the icon.
     */
    private boolean isMuted = false;
    private boolean isHd = false;
    /**
     * Copied from onIsPlayingChanged; the overlay play button reads it to decide between pause and
     * play.
     */
    private boolean isPlaying = false;
    /**
     * Set true on STATE_ENDED and false on STATE_READY. While it is true, the play button
     * delegates to the controller's exo_play button, and a stop in playback shows the replay icon
     * instead of reporting a pause.
     */
    private boolean isEnded = false;
    private ProgressBar progressBar;
    private VideoData video;
    private TextView title;
    private PlayerView playerView;
    private OkHttpClient client;
    private YaVideoListener listener;
    /**
     * initPlayer overwrites the initial 100 with the player's own volume, and unmuting restores
     * this value.
     */
    private float lastVolume = 100;
    /**
     * A snapshot of the content position, taken on every playing/not-playing change, that
     * rebootContent seeks back to after reloading.
     */
    private long lastSeekPosition = 0;
    /**
     * Only ever incremented, so the retry limit counts failures over the whole life of this view,
     * across every video loaded into it.
     */
    private int countReboot = 0;
    private static final int maxRebootCount = 10;

    private boolean mIsAdDisplayed;

    //region Advert
    private boolean mIsAdDone;
    private String advert;
    //endregion
    private LinearLayout next, prev;
    private View topView;

    public YaVideoPlayer(Context context) {
        super(context);
        init();
    }

    public YaVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public YaVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with a null root drops the size attributes of the layout's root, so addView
        // attaches it with RelativeLayout's default layout params.
        View view = inflate(getContext(), R.layout.widget_player_ya, null);
        addView(view);

        playerView = view.findViewById(R.id.player);
        mAdUiContainer = view.findViewById(R.id.adView);
        progressBar = view.findViewById(R.id.progress);
        playBtn = view.findViewById(R.id.play);

        // mute, hd and download are looked up inside PlayerView's controller view, so the
        // controller layout must carry these ids; initClick checks each one for null before
        // binding.
        final View customControls = playerView.findViewById(R.id.exo_controller);
        mute = customControls.findViewById(R.id.mute);
        hd = customControls.findViewById(R.id.hd);
        download = customControls.findViewById(R.id.download);

        like = view.findViewById(R.id.like);
        favorite = view.findViewById(R.id.favorite);
        share = view.findViewById(R.id.share);

        title = view.findViewById(R.id.title);
        topView = view.findViewById(R.id.topView);
        icon = view.findViewById(R.id.icon);

        next = view.findViewById(R.id.next);
        next.setOnClickListener(v -> {
        });
        prev = view.findViewById(R.id.prev);
        prev.setOnClickListener(v -> {
        });

        // Mirrors the controller's visibility onto the top bar and the overlay play button. The
        // play button is left alone while the spinner is visible, so the state set by showLoading
        // is kept.
        playerView.setControllerVisibilityListener(visibility -> {
            if (visibility == VISIBLE) {
                topView.setVisibility(VISIBLE);

                if (progressBar.getVisibility() != VISIBLE) {
                    playBtn.setVisibility(VISIBLE);
                }

                if (listener != null)
                    listener.controllerShowed();

            } else {
                topView.setVisibility(GONE);

                if (progressBar.getVisibility() != VISIBLE) {
                    playBtn.setVisibility(GONE);
                }

                if (listener != null)
                    listener.controllerHided();
            }
        });

        // Two ACTION_UP events less than 300 ms apart count as a double tap. A tap on the left
        // half seeks back, one on the right half seeks forward. Example: with a width of 1080 and
        // x = 400, 540 >= 400 picks the left side and seekPrev.
        playerView.setOnTouchListener(new OnSwipeTouchListener(getContext()) {
            private long lastTapTime = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    long clickTime = System.currentTimeMillis();
                    if (clickTime - lastTapTime < 300) {
                        // Clearing the time makes a third quick tap start a new pair instead of
                        // counting as another double tap.
                        lastTapTime = 0;
                        //It is double Tap event
                        float x = event.getX();
                        // The seek only happens while playing. When it does, the event skips
                        // playerView, so the double tap does not also toggle the controller.
                        if (seek(v.getWidth() / 2 >= x)) {
                            return super.onTouch(v, event);
                        }
                    } else {
                        //It is single Tap event
                        lastTapTime = clickTime;
                    }
                }

                // Passing the event to playerView keeps its tap-to-toggle controller behavior, and
                // super runs the swipe detection.
                playerView.onTouchEvent(event);
                return super.onTouch(v, event);
            }

            @Override
            public void onSwipeTopOrBottom() {
                if (listener != null)
                    listener.swipeFinish();
            }
        });

        client = App.getClient();

        // Runs last because the player listener and the click bindings use views looked up above.
        initPlayer();
    }

    /**
     * Called from initPlayer. The handlers read the player field at click time, so they act on
     * whichever player is current.
     */
    private void initClick() {
        if (mute != null)
            mute.setOnClickListener(v -> {
                if (isMuted) {
                    player.setVolume(lastVolume);
                    isMuted = !isMuted;
                    mute.setImageResource(R.drawable.ic_player_volume_on);
                } else {
                    player.setVolume(0);
                    isMuted = !isMuted;
                    mute.setImageResource(R.drawable.ic_player_volume_off);
                }
            });

        if (playBtn != null)
            playBtn.setOnClickListener(v -> {
                if (!isEnded) {
                    if (isPlaying)
                        pause();
                    else
                        play();
                } else {
                    // After the end of playback, the tap is routed to the controller's exo_play
                    // button, so restarting is handled by that button's own action.
                    final View customControls = playerView.findViewById(R.id.exo_controller);
                    final View replay = customControls.findViewById(R.id.exo_play);
                    replay.callOnClick();
                }
            });

        if (hd != null)
            hd.setOnClickListener(v -> {
                // The toggle does nothing unless the loaded video has a non-empty HD URL.
                if (video == null || TextUtils.isEmpty(video.getPlayer().getFileHd()))
                    return;

                isHd = !isHd;

                MediaSource mediaSource = isHd ? getMediaSource(video.getPlayer().getFileHd()) : getMediaSource(video.getPlayer().getFile());

                if (player != null) {
                    if (isHd)
                        hd.setImageResource(R.drawable.ic_player_hd_on);
                    else
                        hd.setImageResource(R.drawable.ic_player_hd_off);

                    // prepare with both reset flags would start the new stream at zero, so the
                    // position is read first and sought to afterwards. playWhenReady is left as it
                    // was.
                    long position = player.getContentPosition();
                    player.prepare(mediaSource, true, true);
                    player.seekTo(position);
                }
            });

        if (share != null)
            share.setOnClickListener(v -> {
                if (video != null && video.getPlayer() != null) {
                    final Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, video.getPlayer().getLink());
                    sendIntent.setType("text/plain");

                    Intent shareIntent = Intent.createChooser(sendIntent, getContext().getString(R.string.chose_app));
                    // Checking resolveActivity first means the chooser is only started when some
                    // app can take text/plain.
                    if (sendIntent.resolveActivity(getContext().getPackageManager()) != null) {
                        getContext().startActivity(shareIntent);
                    }
                }
            });

        if (download != null)
            download.setOnClickListener(v -> {
                if (listener != null && video != null && video.getPlayer() != null) {
                    // The download gets the URL of the quality currently selected by isHd.
                    listener.loadVideo(video.getPlayer().getVideoId(), isHd ?
                            video.getPlayer().getFileHd() :
                            video.getPlayer().getFile());
                }
            });
    }

    /**
     * Public and builds a fresh player each time, attaches it to playerView and rebinds the
     * buttons, so it can be called again after destroy has released the previous one.
     */
    public void initPlayer() {
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(getContext());

        player = new SimpleExoPlayer.Builder(getContext()).setTrackSelector(trackSelector).build();

        player.addListener(new Player.EventListener() {

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                YaVideoPlayer.this.isPlaying = isPlaying;

                // Taking the snapshot on every play/pause change is what bounds the loss on a
                // reload. Example: a pause at 42 s followed by an error makes rebootContent resume
                // near 42 s.
                lastSeekPosition = player.getContentPosition();
                if (isPlaying) {
                    playBtn.setImageResource(R.drawable.ic_player_pause_stroke);
                    if (listener != null)
                        listener.videoPlay();
                } else {
                    // A stop caused by reaching the end puts the replay icon on both the overlay
                    // button and the controller's exo_play, and does not report videoPause.
                    if (isEnded) {
                        playBtn.setImageResource(R.drawable.ic_player_replay);
                        final View customControls = playerView.findViewById(R.id.exo_controller);
                        final ImageButton replay = customControls.findViewById(R.id.exo_play);
                        replay.setImageResource(R.drawable.ic_player_replay);
                    } else {
                        playBtn.setImageResource(R.drawable.ic_player_play_stroke);
                        if (listener != null)
                            listener.videoPause();
                    }
                }
            }

            // READY clears isEnded, puts the play icon back on exo_play, hides the spinner and
            // hides the controller. ENDED only sets the flag and notifies. IDLE reports loading
            // and hides the controller. BUFFERING shows the spinner.
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                if (playbackState == Player.STATE_READY) {
                    isEnded = false;

                    final View customControls = playerView.findViewById(R.id.exo_controller);
                    final ImageButton replay = customControls.findViewById(R.id.exo_play);
                    replay.setImageResource(R.drawable.ic_player_play);

                    if (listener != null)
                        listener.videoReady();

                    hideLoading();
                    hideControl();
                } else if (playbackState == Player.STATE_ENDED) {
                    isEnded = true;
                    if (listener != null)
                        listener.videoEnd();
                } else if (playbackState == Player.STATE_IDLE) {
                    if (listener != null)
                        listener.videoLoading();

                    // After a failure the state is idle too; onPlayerError has hidden the spinner.
                    if (player.getPlayerError() == null)
                        showLoading();
                    playerView.hideController();
                } else if (playbackState == Player.STATE_BUFFERING) {
                    showLoading();
                }
            }

            // Each retry calls rebootContent, which reuses the quality in isHd and the position in
            // lastSeekPosition.
            @Override
            public void onPlayerError(ExoPlaybackException e) {
                // A failed stream is prepared again from the last snapshot, up to maxRebootCount
                // times; after that the listener is told and the spinner hidden.
                if (video != null && countReboot < maxRebootCount) {
                    countReboot++;
                    rebootContent();
                } else {
                    if (listener != null)
                        listener.videoError("Ошибка при загрузке видео");
                    // Only the spinner is hidden here; the play button keeps whatever visibility
                    // showLoading gave it.
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.CONTENT_TYPE_MOVIE)
                .build();

        // Passing true makes ExoPlayer handle audio focus itself, pausing or ducking when another
        // app takes focus.
        player.setAudioAttributes(audioAttributes, true);

        playerView.setPlayer(player);
        // The player starts paused; play or setAutoPlay(true) starts playback once content is
        // prepared.
        player.setPlayWhenReady(false);
        lastVolume = player.getVolume();

        initClick();
    }

//region Other
    private void adInit() {
    }

    private void addAd(String advert) {
        mIsAdDone = false;
        this.advert = advert;
    }

    private void requestAd() {

    }

    /**
     * Requests VideoData for the URL through Rest. A non-null result goes to prepareContent; a
     * null one reports an error to the listener and hides the spinner.
     */
    private void extractContent(final String url) {
        Rest.getInstance().loadVideo(url, video -> {
            if (video != null) {
                prepareContent(video);
            } else {
                if (listener != null)
                    listener.videoError("Ошибка при загрузке видео");

                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds new extractor and data source factories on every call. The user agent combines app
     * info from the context with "YaPlakal". A progressive source plays a single media file, not
     * an adaptive manifest.
     */
    private MediaSource getMediaSource(String url) {
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        String userAgent = Util.getUserAgent(getContext(), "YaPlakal");

        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(getContext(), userAgent);

        return new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                .createMediaSource(Uri.parse(url));
    }

    public void hideControl() {
        playerView.hideController();
    }

    public void showControl() {
        playerView.showController();
    }

    /**
     * The spinner and the overlay play button take turns in the same spot, so showing one hides
     * the other.
     */
    public void showLoading() {
        progressBar.setVisibility(VISIBLE);
        playBtn.setVisibility(GONE);
    }

    /**
     * The play button appears right away and is hidden 500 ms later if the player is then playing.
     * It stays visible when the video is ready but paused.
     */
    public void hideLoading() {
        progressBar.setVisibility(GONE);
        playBtn.setVisibility(VISIBLE);

        playBtn.postDelayed(() -> {
            if (player != null && player.isPlaying()) {
                playBtn.setVisibility(GONE);
            }
        }, 500);
    }

    /**
     * Chainable. Unmuting restores lastVolume, and this method never changes that stored volume.
     */
    public YaVideoPlayer setMute(boolean mute) {
        isMuted = mute;

        if (mute) {
            player.setVolume(0f);
            this.mute.setImageResource(R.drawable.ic_player_volume_off);
        } else {
            player.setVolume(lastVolume);
            this.mute.setImageResource(R.drawable.ic_player_volume_on);
        }

        return this;
    }

    public boolean isPlayerInit() {
        return player != null;
    }

    public void play() {
        if (player != null)
            player.setPlayWhenReady(true);
    }

    public void pause() {
        if (player != null)
            player.setPlayWhenReady(false);
    }

    /**
     * stop(true) resets the player and release frees it. Nulling the field turns play, pause and
     * setAutoPlay into no-ops until initPlayer runs again.
     */
    public void destroy() {
        if (player != null) {
            player.stop(true);
            player.release();
            player = null;
        }
    }

    public void stopPlayer() {
        pause();
        destroy();
    }

    /**
     * Chainable. It only sets playWhenReady, so before content is prepared it decides whether
     * playback starts as soon as the player is ready.
     */
    public YaVideoPlayer setAutoPlay(boolean isAutoPlay) {
        if (player != null)
            player.setPlayWhenReady(isAutoPlay);

        return this;
    }

    /**
     * Re-prepares the stream matching isHd from scratch and seeks to the last snapshot; it needs
     * both video and player to be set.
     */
    public void rebootContent() {
        MediaSource mediaSource = isHd ? getMediaSource(video.getPlayer().getFileHd()) : getMediaSource(video.getPlayer().getFile());
        player.prepare(mediaSource, true, true);

        player.seekTo(lastSeekPosition);
    }

    /**
     * Refetches the VideoData for the id and replaces the model without touching the stream. Only
     * the like and favorite icons and handlers are refreshed, but later HD toggles and reloads
     * will use the new URLs.
     */
    public void updatePlayerState(String videoId) {
        Rest.getInstance().loadVideo(videoId, video -> {
            if (video != null) {
                this.video = video;

                setupLikeListener();
                setupFavoriteListener();
            }
        });
    }

    public YaVideoPlayer addListener(YaVideoListener listener) {
        this.listener = listener;

        return this;
    }

    /**
     * Chainable. It shows the spinner, normalizes the URL with Utils.fixUrl and posts the request
     * on the main looper 200 ms later.
     */
    public YaVideoPlayer addContent(String url) {
        progressBar.setVisibility(VISIBLE);

        final String newUrl = Utils.fixUrl(url);
        new Handler(Looper.getMainLooper()).postDelayed(() -> extractContent(newUrl), 200);

        return this;
    }

//endregion
//region Content

    public void prepareContent(VideoData _video) {
        // isHd starts false on every call. When SharedPrefUtil.isDisableHDPlayer returns true and
        // an HD URL exists, playback starts in HD with the HD button shown. With that preference
        // true and no HD URL, standard quality plays and the button is hidden. With the preference
        // false, standard quality plays and the button is shown only if an HD URL exists.
        this.video = _video;

        title.setText(_video.getPlayer().getTitle());

        setupLikeListener();
        setupFavoriteListener();

        isHd = false;
        MediaSource mediaSource = getMediaSource(_video.getPlayer().getFile());

        if (SharedPrefUtil.isDisableHDPlayer(getContext())) {

            if (!TextUtils.isEmpty(_video.getPlayer().getFileHd())) {
                mediaSource = getMediaSource(_video.getPlayer().getFileHd());
                isHd = true;
                hd.setVisibility(VISIBLE);
            } else {
                hd.setVisibility(GONE);
            }
        } else {
            if (!TextUtils.isEmpty(_video.getPlayer().getFileHd())) {
                hd.setVisibility(VISIBLE);
            } else {
                hd.setVisibility(GONE);
            }
        }

        if (player != null) {
            if (isHd)
                hd.setImageResource(R.drawable.ic_player_hd_on);
            else
                hd.setImageResource(R.drawable.ic_player_hd_off);

            // The one-argument prepare resets position and state, so each new video starts from
            // the beginning.
            player.prepare(mediaSource);
        }
    }

    /**
     * A double tap on the left maps to seekPrev and one on the right to seekNext; the boolean says
     * whether a seek happened.
     */
    private boolean seek(boolean isLeft) {
        if (isLeft) {
            return seekPrev();
        } else {
            return seekNext();
        }
    }

    /**
     * Returns false when not playing, so the tap falls through to playerView. Otherwise it jumps
     * ahead 10 s, or stops just short of the end. Example: at 55 000 ms of 60 000, 65 000 is not
     * below the duration, so it seeks to 59 900.
     */
    private boolean seekNext() {
        if (player.isPlaying()) {
            next.setVisibility(VISIBLE);
            revealAnim(next, false);

            if (player.getCurrentPosition() + 10 * 1000 < player.getDuration())
                player.seekTo(player.getCurrentWindowIndex(), player.getCurrentPosition() + 10 * 1000);
            else
                player.seekTo(player.getCurrentWindowIndex(), player.getDuration() - 100);

            return true;
        }

        return false;
    }

    /**
     * Same rule backwards, floored at zero. Example: at 4 000 ms, -6 000 is not above 0, so it
     * seeks to 0.
     */
    private boolean seekPrev() {
        if (player.isPlaying()) {
            prev.setVisibility(VISIBLE);
            revealAnim(prev, true);

            if (player.getCurrentPosition() - 10 * 1000 > 0)
                player.seekTo(player.getCurrentWindowIndex(), player.getCurrentPosition() - 10 * 1000);
            else
                player.seekTo(player.getCurrentWindowIndex(), 0);

            return true;
        }

        return false;
    }
//endregion
//region Once Func

    private void revealAnim(final View view, boolean isStart) {
        // Runs a 500 ms circular reveal centered vertically on the left edge (isStart) or the
        // right edge, then hides the view when it ends. Example: for 300×200, cx = 150 and cy =
        // 100, hypot ≈ 180.3, so the end radius ≈ 138.7.
        view.setVisibility(INVISIBLE);

        int cx = view.getWidth() / 2;
        int cy = view.getHeight() / 2;

        float finalRadius = (float) Math.hypot(cx, cy);

        Animator anim = ViewAnimationUtils.createCircularReveal(view, isStart ? 0 : view.getWidth(), cy, 0, (float) (finalRadius / 1.3));

        anim.setDuration(500);

        view.setVisibility(VISIBLE);

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        anim.start();
    }

    /**
     * Optimistic toggle: the icon and model flip first, then Rest.changeLike runs, and a false
     * result flips both back. A null like flag makes the click a no-op.
     */
    private void likeClick() {
        if (video.getPlayer().isVideoLike() == null)
            return;

        if (video.getPlayer().isVideoLike()) {
            like.setImageResource(R.drawable.ic_player_heart_off);
            video.getPlayer().setLike(0);

            Rest.getInstance().changeLike(video.getPlayer().getPlaylist(), video.getPlayer().getVideoId(), result -> {
                if (!result) {
                    like.setImageResource(R.drawable.ic_player_heart_on);
                    video.getPlayer().setLike(1);
                }
            });
        } else {
            like.setImageResource(R.drawable.ic_player_heart_on);
            video.getPlayer().setLike(1);

            Rest.getInstance().changeLike(video.getPlayer().getPlaylist(), video.getPlayer().getVideoId(), result -> {
                if (!result) {
                    like.setImageResource(R.drawable.ic_player_heart_off);
                    video.getPlayer().setLike(0);
                }
            });
        }
    }

    /**
     * Same optimistic pattern for favorites, through Rest.changeFavorite, with a revert on a false
     * result and a no-op when the flag is null.
     */
    private void favoriteClick() {
        if (video.getPlayer().isVideoInFavorite() == null)
            return;
        if (video.getPlayer().isVideoInFavorite()) {
            favorite.setImageResource(R.drawable.ic_player_star_off);
            video.getPlayer().setFav(0);

            Rest.getInstance().changeFavorite(video.getPlayer().getPlaylist(), video.getPlayer().getVideoId(), result -> {
                if (!result) {
                    favorite.setImageResource(R.drawable.ic_player_star_on);
                    video.getPlayer().setFav(1);
                }
            });
        } else {
            favorite.setImageResource(R.drawable.ic_player_star_on);
            video.getPlayer().setFav(1);

            Rest.getInstance().changeFavorite(video.getPlayer().getPlaylist(), video.getPlayer().getVideoId(), result -> {
                if (!result) {
                    favorite.setImageResource(R.drawable.ic_player_star_off);
                    video.getPlayer().setFav(0);
                }
            });
        }
    }
//endregion
//region Listeners

    private void setupFavoriteListener() {

        // A null favorite flag shows the "off" star. Clicks call favoriteClick only when
        // App.getUser_2() is non-null; otherwise the listener is asked to open authorization.
        if (video.getPlayer().isVideoInFavorite() != null) {
            if (video.getPlayer().isVideoInFavorite()) {
                favorite.setImageResource(R.drawable.ic_player_star_on);
            } else {
                favorite.setImageResource(R.drawable.ic_player_star_off);
            }
        } else {
            favorite.setImageResource(R.drawable.ic_player_star_off);
        }

        if (favorite != null) {
            favorite.setOnClickListener(v -> {
                if (App.getUser_2() != null) {
                    favoriteClick();
                } else {
                    if (listener != null)
                        listener.openAuth();
                }
            });
        }
    }

    private void setupLikeListener() {
        // Mirrors setupFavoriteListener for the like heart: a null flag shows "off", and clicks
        // need App.getUser_2() or else trigger openAuth.
        if (video.getPlayer().isVideoLike() != null) {
            if (video.getPlayer().isVideoLike()) {
                like.setImageResource(R.drawable.ic_player_heart_on);
            } else {
                like.setImageResource(R.drawable.ic_player_heart_off);
            }
        } else {
            like.setImageResource(R.drawable.ic_player_heart_off);
        }

        if (like != null) {
            like.setOnClickListener(v -> {
                if (App.getUser_2() != null) {
                    likeClick();
                } else {
                    if (listener != null)
                        listener.openAuth();
                }
            });
        }
    }
//endregion
}
