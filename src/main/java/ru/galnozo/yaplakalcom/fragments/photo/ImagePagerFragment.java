/*
 * Shows one attached picture as a zoomable page inside a pager, with save, share and report
 * buttons and an optional HTML description. onCreateView reads the PostAttach from its arguments
 * and starts a Glide bitmap load. The buttons stay hidden until onResourceReady stores the bitmap
 * in photo, and save and share both work on that stored bitmap. Tapping the image toggles the top
 * scrim and the description and reports the new state to the host HideableListener, which also
 * sets the starting state and can push changes through updateVisibility. The pager calls
 * pageScroll and pageSelected to hide the controls during a swipe and restore them once this page
 * is selected.
 */
package ru.galnozo.yaplakalcom.fragments.photo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.snackbar.Snackbar;

import ru.galnozo.yaplakalcom.GlideApp;
import ru.galnozo.yaplakalcom.GlideRequest;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.models.PostAttach;
import ru.galnozo.yaplakalcom.utils.FileUtils;
import ru.galnozo.yaplakalcom.utils.HideableListener;
import ru.galnozo.yaplakalcom.utils.OnSwipeTouchListener;
import ru.galnozo.yaplakalcom.utils.PermissionHelper;
import ru.galnozo.yaplakalcom.utils.Utils;

public class ImagePagerFragment extends BasePagerFragment {

    /**
     * Host activity when it implements HideableListener, set in onAttach; otherwise null, and
     * every use checks for null first.
     */
    private HideableListener hideable;
    @BindView(R.id.mBigImage)
    PhotoView imageView;
    @BindView(R.id.commentLayout)
    LinearLayout commentPlace;
    @BindView(R.id.topScrim)
    View topScrim;

    @BindView(R.id.comment)
    TextView comment;
    
    @BindView(R.id.saveBtn)
    ImageView saveBtn;
    @BindView(R.id.shareBtn)
    ImageView shareBtn;
    @BindView(R.id.alertBtn)
    ImageView alertBtn;

    @BindView(R.id.root)
    View root;


    /**
     * Set in onCreateView from the "attach" argument that getInstance writes.
     */
    private PostAttach attach;

    /**
     * True from the first pageScroll call until the next pageSelected, so a drag hides the
     * controls once rather than on every scroll event.
     */
    private boolean isScrolled = false;

    /**
     * Whether the scrim and description are currently shown; this is separate from
     * Fragment.isVisible(), which the code also calls.
     */
    private boolean isVisible = true;

    /**
     * Decoded bitmap from the Glide load; it is null until onResourceReady runs, and save, share
     * and pageSelected all depend on it.
     */
    private Bitmap photo;

    /**
     * Created on the first save or share below API 33 and then reused, so
     * onRequestPermissionsResult can pass it the answer.
     */
    private PermissionHelper permissionHelper;

    /**
     * Stores the attachment under the "attach" key that onCreateView reads back, so the system can
     * recreate the fragment from its arguments alone.
     */
    @NonNull
    public static ImagePagerFragment getInstance(@NonNull PostAttach attach) {
        ImagePagerFragment fragment = new ImagePagerFragment();

        Bundle args = new Bundle();
        args.putParcelable("attach", attach);
        fragment.setArguments(args);

        return fragment;
    }


    /**
     * Handles both a plain denial and a permanent refusal; the positive button opens the app's
     * system settings page, where storage access can be granted by hand.
     */
    private void onNeverAskAgain() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
        alert.setMessage(getString(R.string.permission_need));
        alert.setPositiveButton(R.string.settings, (dialogInterface, i) -> permissionHelper.startApplicationSettingsActivity());
        alert.setNegativeButton(R.string.cancel, null);
        AlertDialog dialog = alert.create();
        dialog.show();
    }

    @OnClick(R.id.alertBtn)
    void alert() {
        // Passes the attachment id and URL to the host so the post can be reported; without a
        // HideableListener host the click does nothing.
        if (hideable != null) hideable.fraudPost(attach.getId(), attach.getUrl());
    }
    @OnClick(R.id.saveBtn) void checkSavePhoto() {
        // From API 33 no storage permission is requested and the save goes ahead at once; below
        // that, savePhoto runs only after both read and write storage are granted.
        if (Build.VERSION.SDK_INT >= 33) {
            savePhoto();
        } else {
             if (permissionHelper == null) permissionHelper = new PermissionHelper(this);
                permissionHelper
                    .check(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onSuccess(this::savePhoto)
                    .onDenied(this::onNeverAskAgain)
                    .onNeverAskAgain(this::onNeverAskAgain)
                    .run();
        }
    }

    /**
     * Writes photo through FileUtils.savePublic while an indefinite snackbar is shown, and
     * dismisses the snackbar as soon as the call returns. A null Uri counts as failure, and only a
     * toast is shown.
     */
    void savePhoto() {
        Snackbar snackbar = Snackbar.make(root, "Сохранение...", Snackbar.LENGTH_INDEFINITE);
        snackbar.show();
        Uri result = FileUtils.savePublic(getContext(), photo);
        snackbar.dismiss();
        if (result == null) {
            Toast.makeText(getContext(), "Не удалось сохранить файл", Toast.LENGTH_SHORT).show();
            return;
        }
        Snackbar.make(root, "Фотография успешно сохранена в галерею", 2000)
                .setAction("Открыть", view -> {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(result, "image/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                        startActivity(intent);
                    }  else {
                        Toast.makeText(getContext(), "Нет приложения для открытия файла", Toast.LENGTH_SHORT).show();
                    }
                }).show();
    }

    @OnClick(R.id.shareBtn) void sharePhoto() {
        // Uses the same API 33 split as checkSavePhoto, but ends in share instead of savePhoto.
        if (Build.VERSION.SDK_INT >= 33) {
            share();
        } else {
            if (permissionHelper == null) permissionHelper = new PermissionHelper(this);
            permissionHelper
                    .check(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .onSuccess(this::share)
                    .onDenied(this::onNeverAskAgain)
                    .onNeverAskAgain(this::onNeverAskAgain)
                    .run();
        }
    }

    private void share() {
        Snackbar snackbar = Snackbar.make(root, "Сохранение...", Snackbar.LENGTH_INDEFINITE);
        snackbar.show();
        // A null intent from FileUtils.shareImage means nothing can be shared, so the chooser is
        // skipped and no message is shown.
        Intent intent = FileUtils.shareImage(getContext(), photo);
        if (intent != null) {
            startActivity(Intent.createChooser(intent, getString(R.string.share)));
        }
        snackbar.dismiss();
    }

    @OnClick(R.id.mBigImage)
    void hideView() {
        try {
            // Fragment.isVisible() allows toggling only while the fragment is added and shown, and
            // the isVisible field holds the current chrome state. When the chrome comes back, the
            // description is restored only if it has text.
            if (isVisible()) {
                if (isVisible) {
                    topScrim.setVisibility(View.INVISIBLE);
                    commentPlace.setVisibility(View.GONE);
                    isVisible = false;
                } else {
                    topScrim.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(attach.getDescription())) {
                        commentPlace.setVisibility(View.VISIBLE);
                    }
                    isVisible = true;
                }
                if (hideable != null) {
                    // Tells the host the new state so it can keep its own controls in step.
                    hideable.stateChange(isVisible);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof HideableListener) {
            this.hideable = (HideableListener) context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_image, container, false);
        ButterKnife.bind(this, view);

        // Requires the arguments written by getInstance.
        attach = getArguments().getParcelable("attach");

        if (TextUtils.isEmpty(attach.getDescription())) {
            commentPlace.setVisibility(View.GONE);
        } else {
            commentPlace.setAnimation(Utils.getFadeIn());
            commentPlace.setVisibility(View.VISIBLE);
            Utils.setTextViewHTML(comment, attach.getDescription());
        }

        // The buttons are shown only once photo is set, here in onResourceReady or later in
        // pageSelected, so save and share have a bitmap to work with.
        shareBtn.setVisibility(View.GONE);
        alertBtn.setVisibility(View.GONE);
        saveBtn.setVisibility(View.GONE);

        Integer bW = null;
        Integer bH = null;
        // Res is read as WIDTHxHEIGHT with integer parts. For example, "1600x900" gives bW=1600
        // and bH=900, while any other number of parts leaves both null and the image loads with no
        // size hint.
        if (attach.getRes() != null) {
            String[] sizes = attach.getRes().split("x");
            if (sizes.length == 2) {
                bW = Integer.valueOf(sizes[0]);
                bH = Integer.valueOf(sizes[1]);
            }
        }

        imageView.setZoomable(true);

        GlideRequest<Bitmap> request = GlideApp.with(this)
                .asBitmap()
                .load(attach.getUrl());

        // Large images are scaled down instead of being loaded at full size
        if (bW != null) {
            // If either side is over 1000, the load is scaled by 0.6, so 1600x900 is requested at
            // about 960x540. A smaller image such as 800x600 is requested at exactly its stated
            // size.
            if (bW > 1000 || bH > 1000) {
                request = request.sizeMultiplier(0.6f);
            } else {
                request = request.apply(new RequestOptions().override(bW, bH));
            }
        }

        request.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                // The bitmap is stored before the buttons appear, so save and share can use it
                // straight away.
                photo = bitmap;
                imageView.setImageBitmap(bitmap);
                saveBtn.setAnimation(Utils.getFadeIn());
                shareBtn.setAnimation(Utils.getFadeIn());
                alertBtn.setAnimation(Utils.getFadeIn());
                saveBtn.setVisibility(View.VISIBLE);
                shareBtn.setVisibility(View.VISIBLE);
                alertBtn.setVisibility(View.VISIBLE);
            }
        });

        // A vertical swipe closes the screen through the activity's back handling.
        imageView.setOnTouchListener(new OnSwipeTouchListener(getContext()) {
            @Override
            public void onSwipeTopOrBottom() {
                getActivity().onBackPressed();
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                    // Touches also go to the PhotoView attacher, so pinch zoom and panning keep
                    // working while the swipe detector sees the same events.
                    if (imageView != null)
                    imageView.getAttacher().onTouch(v, event);
                return super.onTouch(v, event);
            }
        });

        // Starts in the host's current state, so a newly created page matches pages whose chrome
        // is already hidden.
        if (hideable != null) {
            isVisible = hideable.getVisibility();
            if (!isVisible) {
                topScrim.setVisibility(View.INVISIBLE);
                commentPlace.setVisibility(View.GONE);
            }
        }

        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A fragment recreated while the dialog was open has no helper, and the answer is dropped.
        if (permissionHelper != null)
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void pageScroll() {
        // Hides the buttons and description on the first scroll event only; the null checks cover
        // calls made before the views are bound or after they are unbound.
        if (!isScrolled) {
            if (shareBtn != null
                    && saveBtn != null
                    && alertBtn != null
                    && commentPlace != null) {
                shareBtn.setVisibility(View.GONE);
                saveBtn.setVisibility(View.GONE);
                alertBtn.setVisibility(View.GONE);
                commentPlace.setVisibility(View.GONE);
            }
            isScrolled = true;
        }
    }

    @Override
    public void pageSelected() {
        // The buttons are shown only if the bitmap has already loaded; otherwise onResourceReady
        // shows them later.
        if (photo == null) {
            if (shareBtn != null && saveBtn != null && alertBtn != null) {
                shareBtn.setVisibility(View.GONE);
                saveBtn.setVisibility(View.GONE);
                alertBtn.setVisibility(View.GONE);
            }
        } else if (shareBtn != null
                && saveBtn != null
                && alertBtn != null){
            saveBtn.setAnimation(Utils.getFadeIn());
            shareBtn.setAnimation(Utils.getFadeIn());
            alertBtn.setAnimation(Utils.getFadeIn());
            shareBtn.setVisibility(View.VISIBLE);
            saveBtn.setVisibility(View.VISIBLE);
            alertBtn.setVisibility(View.VISIBLE);
        }
        // attach and the views are null before onCreateView and after unbind, so each is checked
        // before use.
        if (attach != null) {
            if (!TextUtils.isEmpty(attach.getDescription()) &&
                    commentPlace != null) {
                commentPlace.setAnimation(Utils.getFadeIn());
                commentPlace.setVisibility(View.VISIBLE);
            } else if (commentPlace != null) {
                commentPlace.setVisibility(View.GONE);
            }
        }
        // Resets the flag so the next drag hides the controls again.
        isScrolled = false;
    }

    @Override
    public void pageDeselected() {
    }

    @Override
    public void updateVisibility(boolean isVisible) {
        // The field is set to the opposite of the requested value so that hideView's toggle lands
        // on the request. For example, a request for false while the chrome is shown sets the
        // field to true, and hideView then hides everything and sets it to false. Nothing changes
        // while the fragment is not visible or when the states already match.
        if (isVisible() && this.isVisible != isVisible) {
            this.isVisible = !isVisible;
            hideView();
        }
    }
}
