/*
 * Shows one post attachment as an animated image page inside a pager, with its HTML description, a
 * top scrim and save and report buttons over it. getInstance puts the attachment into the
 * arguments, and onCreateView reads it back and starts two Glide loads without caching. One
 * decodes a GifDrawable that is kept for saving and reveals the buttons when ready, and the other
 * draws the image into the ImageView. Taps and the pager callbacks share the isVisible and
 * isScrolled flags to hide and restore the overlay, and each tap toggle tells the host activity
 * through HideableListener. Saving asks for storage permission below API 33, then hands the kept
 * drawable to FileUtils.
 */
package ru.galnozo.yaplakalcom.fragments.photo;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.snackbar.Snackbar;

import ru.galnozo.yaplakalcom.GlideApp;
import ru.galnozo.yaplakalcom.GlideRequest;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.models.PostAttach;
import ru.galnozo.yaplakalcom.utils.FileUtils;
import ru.galnozo.yaplakalcom.utils.HideableListener;
import ru.galnozo.yaplakalcom.utils.PermissionHelper;
import ru.galnozo.yaplakalcom.utils.Utils;

public class GifPagerFragment extends BasePagerFragment {

    /**
     * Filled by ButterKnife.bind in onCreateView, so these stay null until the view exists.
     */
    @BindView(R.id.mBigImage) ImageView imageView;
    @BindView(R.id.commentLayout) LinearLayout commentPlace;
    @BindView(R.id.topScrim) View topScrim;
    @BindView(R.id.comment) TextView comment;
    @BindView(R.id.saveBtn) ImageView saveBtn;
    @BindView(R.id.shareBtn) ImageView shareBtn;
    @BindView(R.id.alertBtn) ImageView alertBtn;
    @BindView(R.id.root) View root;

    /**
     * Created lazily on the first save tap below API 33 and kept so onRequestPermissionsResult can
     * pass the answer to the same helper.
     */
    private PermissionHelper permissionHelper;
    /**
     * Set only when the asGif load completes, and savePhoto hands this drawable to FileUtils.
     */
    private GifDrawable gif;

    /**
     * isVisible tracks whether the overlay is shown and is flipped only by hideView; isScrolled
     * makes pageScroll hide the overlay once per scroll until pageSelected clears it.
     */
    private boolean isScrolled = false, isVisible = true;

    private PostAttach attach;

    /**
     * Null unless the host activity implements HideableListener; the report and visibility
     * callbacks are then skipped.
     */
    private HideableListener hideable;

    /**
     * The attachment travels in the arguments under "attach", so a recreated fragment still finds
     * it in onCreateView.
     */
    public static GifPagerFragment getInstance(PostAttach attach) {
        GifPagerFragment fragment = new GifPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("attach", attach);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Shown for both a plain denial and a permanent one; the positive button opens this app's
     * system settings.
     */
    private void onNeverAskAgain() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getString(R.string.permission_need));
        builder.setPositiveButton(R.string.settings, (dialog, which) -> permissionHelper.startApplicationSettingsActivity());
        builder.setNegativeButton(R.string.cancel, null);

        builder.create().show();
    }

    @OnClick(R.id.alertBtn)
    void alert() {
        if (hideable != null) hideable.fraudPost(attach.getId(), attach.getUrl());
    }

    @OnClick(R.id.saveBtn)
    void checkSavePhoto() {
        // From API 33 the storage permission is not requested at all and saving runs at once.
        if (Build.VERSION.SDK_INT >= 33) {
            savePhoto();
            return;
        }

        if (permissionHelper == null) permissionHelper = new PermissionHelper(this);

        permissionHelper
            .check(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .onSuccess(this::savePhoto)
            .onDenied(this::onNeverAskAgain)
            .onNeverAskAgain(this::onNeverAskAgain)
            .run();
    }

    @OnClick(R.id.shareBtn)
    void sharePhoto() {
    }

    @OnClick(R.id.mBigImage)
    void hideView() {
        // The scrim becomes INVISIBLE and keeps its space, while the comment becomes GONE.
        if (isVisible) {
            topScrim.setVisibility(View.INVISIBLE);
            commentPlace.setVisibility(View.GONE);
            isVisible = false;
        } else {
            topScrim.setVisibility(View.VISIBLE);
            // An attachment without a description keeps its comment area hidden when the overlay
            // returns.
            if (!TextUtils.isEmpty(attach.getDescription()))
                commentPlace.setVisibility(View.VISIBLE);
            isVisible = true;
        }

        if (hideable != null) hideable.stateChange(isVisible);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof HideableListener)
            hideable = (HideableListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_photo_gif, container, false);
        ButterKnife.bind(this, v);

        // Assumes the fragment was made through getInstance; other arguments leave attach null and
        // the next line throws.
        attach = getArguments().getParcelable("attach");

        if (TextUtils.isEmpty(attach.getDescription())) {
            commentPlace.setVisibility(View.GONE);
        } else {
            Utils.setTextViewHTML(comment, attach.getDescription());
        }

        // The buttons stay hidden until the GIF decode finishes in onResourceReady.
        shareBtn.setVisibility(View.GONE);
        alertBtn.setVisibility(View.GONE);
        saveBtn.setVisibility(View.GONE);

        // Both stay null when no resolution is known, and Glide then gets no size override.
        Integer x = null;
        Integer y = null;

        // res has the form "<width>x<height>"
        if (attach.getRes() != null) {
            // For "1200x800" this gives x = 1200 and y = 800.
            String[] pieces = attach.getRes().split("x");
            x = Integer.valueOf(pieces[0]);
            y = Integer.valueOf(pieces[1]);
        }


        // This request only produces the drawable used for saving; skipping both caches makes it
        // fetch the URL itself.
        GlideRequest<GifDrawable> request = GlideApp.with(this).asGif()
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE);

        if (x != null) {
            // A side above 1000 scales both to 60%: 1200x800 becomes 720x480, while 640x480 is
            // kept as is.
            if (x > 1000 || y > 1000)
                request = request.apply(new RequestOptions().override((int) (x * .6f), (int) (y * .6f)));
            else
                request = request.apply(new RequestOptions().override(x, y));
        }

        request.load(attach.getUrl())
            .into(new CustomTarget<GifDrawable>() {
                @Override
                public void onResourceReady(@NonNull GifDrawable resource, @Nullable Transition<? super GifDrawable> transition) {
                    // Stored for savePhoto and for pageSelected, which shows the buttons only once
                    // this is set.
                    gif = resource;
                    saveBtn.setAnimation(Utils.getFadeIn());
                    alertBtn.setAnimation(Utils.getFadeIn());
                    saveBtn.setVisibility(View.VISIBLE);
                    alertBtn.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {}
            });

        // One FitCenter serves both static bitmaps and, wrapped in WebpDrawableTransformation,
        // animated WebP frames.
        FitCenter fit = new FitCenter();

        // A separate display load with loading and error drawables; it does not reuse the drawable
        // from the request above.
        GlideApp.with(this)
            .load(attach.getUrl())
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .placeholder(R.drawable.loading)
            .optionalFitCenter()
            .error(R.drawable.error)
            .optionalTransform(fit)
            .optionalTransform(WebpDrawable.class, new WebpDrawableTransformation(fit))
            .into(imageView);

        return v;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A fragment recreated while the dialog was open has no helper, and the answer is dropped.
        if (permissionHelper != null)
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Runs FileUtils.savePublic on the calling thread between showing and dismissing the progress
     * snackbar; a null Uri means failure and shows a toast, otherwise a 1500 ms success snackbar
     * appears.
     */
    void savePhoto() {
        Snackbar snackbar = Snackbar.make(root, "Сохранение...", Snackbar.LENGTH_INDEFINITE);
        snackbar.show();

        Uri result = FileUtils.savePublic(getContext(), gif);

        snackbar.dismiss();
        if (result == null) {
            Toast.makeText(getContext(), "Не удалось сохранить файл", Toast.LENGTH_SHORT).show();
            return;
        }
        Snackbar.make(root, "Фотография успешно сохранена в галерею", 1500).show();
    }

    @Override
    public void pageDeselected() {}

    @Override
    public void updateVisibility(boolean isVisible) {
        // isVisible() is the Fragment method, while this.isVisible is the overlay flag. When the
        // page is shown and the requested state differs, hideView flips the flag to the requested
        // value and notifies the host: a request for false with the flag true hides the overlay.
        if (isVisible() && this.isVisible != isVisible) {
            this.isVisible = !isVisible;
            hideView();
        }
    }

    @Override
    public void pageScroll() {
        if (!isScrolled) {
            if (isVisible()) {
                // Views are null before onCreateView binds them, so each is checked.
                if (shareBtn != null) shareBtn.setVisibility(View.GONE);
                if (saveBtn != null) saveBtn.setVisibility(View.GONE);
                if (alertBtn != null) alertBtn.setVisibility(View.GONE);
                if (commentPlace != null) commentPlace.setVisibility(View.GONE);
            }
            // Set even when the fragment is not shown, so later scroll calls do nothing until
            // pageSelected.
            isScrolled = true;
        }
    }

    @Override
    public void pageSelected() {
        // The overlay comes back only if the user had not hidden it by tapping; isScrolled stays
        // set otherwise.
        if (isVisible) {
            if (gif != null) {
                saveBtn.setVisibility(View.VISIBLE);
                if (alertBtn != null) alertBtn.setVisibility(View.VISIBLE);
            }

            if (attach != null && !TextUtils.isEmpty(attach.getDescription()))
                commentPlace.setVisibility(View.VISIBLE);
            isScrolled = false;
        }
    }
}
