/*
 * Plays a post attachment's original video in a YaVideoPlayer view that fills a pager page, and
 * keeps playback in step with the pager, the host lifecycle and the host's show/hide state. The
 * player reports playback, readiness, errors and control visibility back through YaVideoListener;
 * those callbacks update isPlayed and isPlayerAlreadyLoad, which onPause and onResume then read.
 * The host activity, when it implements HideableListener, shares a single visibility state: it
 * sets the initial control state and is told of every change. Download requests from the player
 * check permissions, then start DownloadVideoService, and an auth request from the player returns
 * through onActivityResult to refresh the player.
 */
package ru.galnozo.yaplakalcom.fragments.photo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.models.PostAttach;
import ru.galnozo.yaplakalcom.utils.HideableListener;
import ru.galnozo.yaplakalcom.utils.PermissionHelper;
import ru.galnozo.yaplakalcom.views.AuthActivity;
import ru.galnozo.yaplakalcom.widgets.videoPlayer.YaVideoListener;
import ru.galnozo.yaplakalcom.widgets.videoPlayer.YaVideoPlayer;
import ru.galnozo.yaplakalcom.widgets.videoPlayer.dowload.DownloadVideoManager;
import ru.galnozo.yaplakalcom.widgets.videoPlayer.dowload.DownloadVideoService;

public class YapVideoPagerFragment extends BasePagerFragment implements YaVideoListener {

    private YaVideoPlayer player;
    private PostAttach attach;
    private PermissionHelper permissionHelper;
    private HideableListener hideable;
    private boolean isScrolled = false;
    /**
     * True while the player reports playing, and after pageSelected; onPause pauses the player
     * only when it is set.
     */
    private boolean isPlayed = false;
    private boolean isVisible = true;
    /**
     * Becomes true on videoReady; until then onPause does not schedule a content reboot for
     * onResume.
     */
    private boolean isPlayerAlreadyLoad = false;
    /**
     * Marks that a loaded player was paused with the fragment, so onResume calls rebootContent
     * once and clears it; pageDeselected clears it so a page left by the pager does not reboot.
     */
    private boolean onPause = false;

    public static YapVideoPagerFragment getInstance(PostAttach attach) {
        YapVideoPagerFragment f = new YapVideoPagerFragment();
        Bundle args = new Bundle();
        args.putParcelable("attach", attach);
        f.setArguments(args);
        return f;
    }

    public static YapVideoPagerFragment getInstanceAutoPlay(PostAttach attach) {
        YapVideoPagerFragment f = new YapVideoPagerFragment();
        Bundle args = new Bundle();
        args.putParcelable("attach", attach);
        args.putBoolean("autoplay", true);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        player = new YaVideoPlayer(getContext());
        player.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        attach = getArguments().getParcelable("attach");

        // Mute state and content come from the attachment; autoplay is false unless the instance
        // came from getInstanceAutoPlay.
        player.addListener(this).setAutoPlay(getArguments().getBoolean("autoplay", false)).setMute(attach.isMute()).addContent(attach.getOriginal());
        if (hideable != null) {
            // The host's current visibility decides whether the controls start hidden, so every
            // page matches the host's state.
            isVisible = hideable.getVisibility();
            if (!isVisible)
                player.hideControl();
            else player.showControl();
        }
        return player;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            if (isPlayerAlreadyLoad)
                onPause = true;
            if (isPlayed)
                player.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null && onPause) {
            onPause = false;
            player.rebootContent();
        }
    }

    @Override
    public void onDestroy() {
        isPlayerAlreadyLoad = false;
        onPause = false;
        isPlayed = false;
        if (player != null)
            player.destroy();
        super.onDestroy();
    }

    @Override
    public void pageScroll() {
        if (!isScrolled) {
            if (player != null)
                player.pause();
            isScrolled = true;
            isPlayed = false;
        }
    }

    @Override
    public void pageSelected() {
        // After 250 ms on the main thread the page counts as settled: the scroll guard is cleared
        // and isPlayed is set so a later onPause will pause playback.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            isScrolled = false;
            isPlayed = true;
        }, 250);
    }

    @Override
    public void pageDeselected() {
        onPause = false;
    }

    @Override
    public void videoPlay() {
        isPlayed = true;
    }

    @Override
    public void videoPause() {
        isPlayed = false;
    }

    @Override
    public void videoEnd() {
        isPlayed = false;
    }

    @Override
    public void videoLoading() {
    }

    @Override
    public void videoReady() {
        isPlayerAlreadyLoad = true;
    }

    @Override
    public void videoError(String error) {
        isPlayed = false;
        // Fragment.isVisible() here, not the field, keeps a background page from showing a toast.
        if (isVisible())
            Toast.makeText(getContext(), error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void swipeFinish() {
        getActivity().onBackPressed();
    }

    @Override
    public void controllerShowed() {
        updateVisibility(true);
    }

    @Override
    public void controllerHided() {
        updateVisibility(false);
    }

    @Override
    public void updateVisibility(boolean isVisible) {
        // Runs only when the fragment is shown and the state differs; the assignment leaves the
        // field unchanged, and hideView then flips it. Example: field true, controllerHided passes
        // false, controls are hidden, field becomes false and the host gets stateChange(false).
        if (isVisible() && this.isVisible != isVisible) {
            this.isVisible = !isVisible;
            hideView();
        }
    }

    @Override
    public boolean isVideo() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof HideableListener)
            hideable = (HideableListener) context;
    }

    @Override
    public void loadVideo(String videoId, String fileUrl) {
        if (permissionHelper == null)
            permissionHelper = new PermissionHelper(this);
        // From API 33 on, a notification permission is asked for but the download starts whatever
        // the answer; older versions need both storage permissions, and a refusal shows the dialog
        // leading to app settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionHelper
                    .check(Manifest.permission.POST_NOTIFICATIONS)
                    .onSuccess(() -> saveVideo(videoId, fileUrl))
                    .onDenied(() -> saveVideo(videoId, fileUrl))
                    .onNeverAskAgain(() -> saveVideo(videoId, fileUrl))
                    .run();
        } else {
            permissionHelper
                    .check(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onSuccess(() -> saveVideo(videoId, fileUrl))
                    .onDenied(this::onNeverAskAgain)
                    .onNeverAskAgain(this::onNeverAskAgain)
                    .run();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // permissionHelper is created only in loadVideo, which is what issues the request. A
        // fragment recreated while the dialog was open has none, and the answer is dropped.
        if (permissionHelper != null)
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void onNeverAskAgain() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getString(R.string.permission_need));
        // permissionHelper exists here, because this dialog is reached only from the denial
        // callbacks set up in loadVideo.
        builder.setPositiveButton(R.string.settings, (dialog, which) -> permissionHelper.startApplicationSettingsActivity());
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    private void saveVideo(String videoId, String fileUrl) {
        Intent intent = new Intent(getActivity(), DownloadVideoService.class);
        intent.putExtras(DownloadVideoManager.buildServiceData(videoId, fileUrl));
        getActivity().startService(intent);
    }

    private void hideView() {
        // Toggles the controls against the current field value, flips the field, and reports the
        // new state to the host.
        if (isVisible)
            player.hideControl();
        else player.showControl();
        isVisible = !isVisible;
        if (hideable != null)
            hideable.stateChange(isVisible);
    }

    @Override
    public void openAuth() {
        // Request code 209 is matched in onActivityResult, which then has the player refresh its
        // state for the same original content.
        startActivityForResult(new Intent(getContext(), AuthActivity.class), 209);
    }

    @Override
    public void adStart() {
    }

    @Override
    public void adEnd() {
    }

    @Override
    public void adError(String error) {
    }

    @Override
    public void adSkip() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 209)
            if (player != null)
                player.updatePlayerState(attach.getOriginal());
    }
}
