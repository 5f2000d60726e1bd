/*
 * Renders one private message in a list: its HTML text, its local timestamp and, when present, its
 * first attachment. An attachment can appear as a plain video link, a YouTube thumbnail, an
 * embedded web player or a sized image. bind must run for every reuse of the holder, because it
 * first hides all the attachment views and then turns on only the one that fits. Image loads
 * report back through the Glide listener methods into loadSuccess, which the image tap handler
 * reads to decide whether to retry. A long press on the bubble, text or player opens an action
 * sheet whose callbacks copy the text, report the item position to the list listener, or open the
 * full-screen attachment screen.
 */
package ru.galnozo.yaplakalcom.adapters.viewHolders;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

import ru.galnozo.yaplakalcom.GlideApp;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.interfaces.base.BaseActivity;
import ru.galnozo.yaplakalcom.interfaces.base.PositionListner;
import ru.galnozo.yaplakalcom.models.Mail;
import ru.galnozo.yaplakalcom.models.PostAttach;
import ru.galnozo.yaplakalcom.utils.TimeUtil;
import ru.galnozo.yaplakalcom.utils.Utils;
import ru.galnozo.yaplakalcom.views.AttachFullPagerActivity;
import ru.galnozo.yaplakalcom.widgets.PickerBottomSheetAction;

/**
 * Acts as its own Glide RequestListener so that image load results can update loadSuccess for the
 * current item.
 */
public class MessageViewHolder extends RecyclerView.ViewHolder implements RequestListener<Drawable> {
    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.yapVideoLink)
    TextView yapVideoLink;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.image)
    ImageView image;
    @BindView(R.id.video)
    WebView video;
    @BindView(R.id.root)
    LinearLayout root;
    @BindView(R.id.videoContainer)
    RelativeLayout videoContainer;
    @BindView(R.id.videoImg)
    ImageView videoImg;
    @BindView(R.id.videoName)
    TextView videoName;
    @BindView(R.id.videoDuration)
    TextView videoDuration;
    @BindView(R.id.muteContainer)
    LinearLayout muteContainer;
    @BindView(R.id.icon)
    ImageView yapLogo;
    @BindView(R.id.mute)
    ImageButton mute;


    /**
     * Set only by onLoadFailed and onResourceReady; until a load result arrives it stays false, so
     * an early tap on the image starts another load.
     */
    private boolean loadSuccess = false;

    public MessageViewHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);

    }

    /**
     * Returns null when the context is not a BaseActivity, and the long-press handler then shows
     * no sheet.
     */
    private FragmentManager getManager() {
        if (itemView.getContext() instanceof BaseActivity) {
            return ((BaseActivity) itemView.getContext()).getSupportFragmentManager();
        }
        return null;
    }

    /**
     * Each call starts a new request into the same ImageView with this holder as listener, so a
     * retry from the tap handler replaces any request still running.
     */
    private void loadImage(String path) {
        GlideApp
                .with(itemView)
                .load(path)
                .sizeMultiplier(1.0f)
                .placeholder(R.drawable.loading)
                .error(R.drawable.reload_image)
                .listener(this)
                .placeholder(R.color.colorGray)
                .into(image);
    }

    /**
     * Shows only the container and its thumbnail, hiding the name, duration, mute row and logo.
     * Tapping the container hands the attachment to the full-screen activity instead of playing it
     * inline.
     */
    private void loadYoutubeVideo(String key, int width, int height, PostAttach attach) {
        videoContainer.setVisibility(View.VISIBLE);
        videoName.setVisibility(View.INVISIBLE);
        videoDuration.setVisibility(View.INVISIBLE);
        muteContainer.setVisibility(View.INVISIBLE);
        yapLogo.setVisibility(View.INVISIBLE);
        // Sets the thumbnail size to the width and height computed in bind before Glide loads into
        // it.
        videoImg.getLayoutParams().width = width;
        videoImg.getLayoutParams().height = height;
        videoImg.requestLayout();
        GlideApp
                .with(itemView)
                .load(Utils.getYoutubeTumb(key))
                .placeholder(R.color.colorWhite)
                .sizeMultiplier(0.75f)
                .into(videoImg);
        // The listener captures this attachment, so it is replaced on every bind that reaches this
        // method.
        videoContainer.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putParcelable("attach", attach);
            itemView.getContext().startActivity(new Intent(itemView.getContext(), AttachFullPagerActivity.class).putExtras(bundle));
        });
    }

    /**
     * Holders are recycled, so every view visible for an earlier message is reset here before the
     * branches below choose what to show.
     */
    public void bind(Mail mail, PositionListner listner) {
        Utils.setTextViewHTMLThrid(text, mail.getMessage());
        String time = TimeUtil.getDay(TimeUtil.gmttoLocalDate(mail.getTime()));
        time += " " + TimeUtil.returnLocatTime(mail.getTime());
        this.time.setText(time);
        videoContainer.setVisibility(View.GONE);
        yapVideoLink.setVisibility(View.GONE);
        image.setVisibility(View.GONE);
        video.setVisibility(View.GONE);
        if (mail.getAttach() != null) {
            // Only the first attachment is rendered; any non-null attachment list reaching this
            // line must have at least one element.
            PostAttach attach = mail.getAttach().get(0);
            // Defaulting to "none" keeps the contains checks below from running on a null type and
            // sends untyped attachments to the plain-text branch.
            String attachType = "none";
            if (attach.getType() != null) {
                attachType = attach.getType();
            }
            if (attachType.contains("video")) {
                // The video area is the window width minus 88dp. At width 1000 px its height is
                // 1000 / 1.8 = 555 px, which gives a fixed wide frame.
                int paddings = Utils.convertDpToPixel(itemView.getContext(), 88);
                int imageWidth = Utils.getWindowWidth(itemView.getContext()) - paddings;
                int imageHeight = (int) (imageWidth / 1.8f);
                // The checks run in order: a site video shows only its URL as a link, a YouTube
                // URL shows a thumbnail, and every other URL loads into the WebView.
                if (attach.isYapVideoForMessages()) {
                    yapVideoLink.setVisibility(View.VISIBLE);
                    yapVideoLink.setText(attach.getUrl());
                } else if(attach.getUrl().contains("youtube") || attach.getUrl().contains("youtu.be")){
                    loadYoutubeVideo(attach.getUrl(), imageWidth, imageHeight, attach);
                } else {
                    video.setVisibility(View.VISIBLE);
                    if(attach.getUrl().contains("http//")){
                        attach.setUrl("https://"+attach.getUrl().substring(6));
                    }else if(attach.getUrl().contains("http://")){
                        attach.setUrl("https://"+attach.getUrl().substring(7));
                    }else if(!attach.getUrl().contains("https:")){
                        attach.setUrl("https:" + attach.getUrl());
                    }
                    // JavaScript must be on so the page script in onPageFinished can run. The
                    // touch handler below turns it off again on the same settings object.
                    final WebSettings settings = video.getSettings();
                    settings.setJavaScriptEnabled(true);
                    video.setWebChromeClient(new WebChromeClient());
                    // A new client is set on every bind and replaces the one left by the previous
                    // message shown in this WebView.
                    video.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            view.setFocusable(true);
                            // hide the player's own fullscreen button
                            if(!url.contains("youtube")){
                                view.loadUrl("javascript:(function() { " +
                                        "document.querySelector('.vjs-fullscreen-control').style.display = 'none'; " +
                                        "})()");
                            }

                        }

                        @Override
                        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                            super.onReceivedSslError(view, handler, error);
                        }

                        // Returning true stops the WebView from following any navigation the page
                        // starts, so the first URL loaded stays in place.
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            return true;
                        }
                    });
                    // The view starts unfocusable and becomes focusable only when a page finishes
                    // loading.
                    video.setFocusable(false);

                    video.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    video.getSettings().setDomStorageEnabled(true);
                    if(attach.getUrl().contains("youtube")){
                        video.loadUrl(attach.getUrl());
                    }else if (attach.getUrl().contains("yapfiles")){
                        video.loadUrl(attach.getUrl());
                    }else{
                        video.loadUrl(attach.getUrl());
                    }
                    // On finger-up, JavaScript is switched off and the full-screen activity opens
                    // with the attachment and sender id.
                    video.setOnTouchListener((v, event) -> {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            settings.setJavaScriptEnabled(false);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("attach", attach);
                            bundle.putString("userId", mail.getSenderId());
                            bundle.putString("dialogId", mail.getSenderId());
                            itemView.getContext().startActivity(new Intent(itemView.getContext(), AttachFullPagerActivity.class).putExtras(bundle));
                        }
                        // Returning false lets the WebView still handle the touch itself.
                        return false;
                    });
                    video.getLayoutParams().width = imageWidth;
                    video.getLayoutParams().height = imageHeight;
                    video.requestLayout();
                }
            } else if (attachType.contains("image")) {
                image.setVisibility(View.VISIBLE);
                // Image messages stretch the text to full width, and the non-image branches below
                // set it back to wrap content.
                text.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                text.requestLayout();
                // The image area is the window width minus 80dp, and its height comes from the
                // attachment's "WxH" resolution when one is given.
                int paddings = Utils.convertDpToPixel(itemView.getContext(), 80);
                int imageWidth = Utils.getWindowWidth(itemView.getContext()) - paddings;

                int imageHeight;

                if (attach.getRes() != null) {
                    int actWidth = Integer.valueOf(attach.getRes().split("x")[0]);
                    int actHeight = Integer.valueOf(attach.getRes().split("x")[1]);
                    float aspectRatio = (float) actWidth / (float) actHeight;
                    // For "1600x900" the ratio is 1.78, so a 1000 px width gets 1000 / 1.78 = 562
                    // px. For "900x1600" the ratio is 0.5625, so the height is 1000 / 0.5625 =
                    // 1777 px. A square falls to the last branch with ratio 1, so the height
                    // equals the width.
                    if (actWidth > actHeight && aspectRatio > 1) {
                        imageHeight = (int) (imageWidth / aspectRatio);
                    } else if (actWidth > actHeight && aspectRatio < 1) {
                        imageHeight = (int) (imageWidth * aspectRatio);
                    } else if (actWidth < actHeight && aspectRatio < 1) {
                        imageHeight = (int) (imageWidth / aspectRatio);
                    } else if (actWidth < actHeight && aspectRatio > 1) {
                        imageHeight = (int) (imageWidth * aspectRatio);
                    } else {
                        imageHeight = (int) (imageWidth * aspectRatio);
                    }
                } else {
                    // Without a resolution the image area is square.
                    imageHeight = imageWidth;
                }
                image.getLayoutParams().width = imageWidth;
                image.getLayoutParams().height = imageHeight;
                image.requestLayout();
                loadImage(attach.getUrl());
                // A tap reloads the image only if the last result was a failure, which retries
                // after the error drawable is shown.
                image.setOnClickListener(v -> {
                    if (!loadSuccess) {
                        loadImage(attach.getUrl());
                    }
                });
            } else {
                // Attachments that are neither video nor image leave only the text, at its natural
                // width, and remove the image tap handler.
                image.setVisibility(View.GONE);
                video.setVisibility(View.GONE);
                text.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                text.requestLayout();
                image.setOnClickListener(null);
            }
        } else {
            image.setVisibility(View.GONE);
            video.setVisibility(View.GONE);
            text.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            text.requestLayout();
            image.setOnClickListener(null);
        }

        // One listener is shared by the bubble and the text, and the WebView forwards its long
        // press here through root.
        View.OnLongClickListener longClick = v -> {
            PickerBottomSheetAction pickerBottomSheetAction = PickerBottomSheetAction.getInstance(mail, new PickerBottomSheetAction.MessageAction() {
                @Override
                public void copyText() {
                    ClipboardManager clipboard = (ClipboardManager) itemView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("", mail.getMessage());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(itemView.getContext(), R.string.message_action_copy_done, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void delete() {
                    // getAdapterPosition is read when the action runs, so it reflects the item's
                    // current place in the list.
                    listner.remove(getAdapterPosition());
                }

                @Override
                public void fraud() {
                    listner.action(getAdapterPosition());
                }

                @Override
                public void openMedia() {
                    ArrayList<PostAttach> attaches = new ArrayList<>();
                    attaches.addAll(mail.getAttach());
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("attaches", attaches);
                    bundle.putString("userId", mail.getSenderId());
                    itemView.getContext().startActivity(new Intent(itemView.getContext(), AttachFullPagerActivity.class).putExtras(bundle));
                }
            });
            // getManager is called twice; when the context is not a BaseActivity, the long press
            // is consumed without showing anything.
            if (getManager() != null) {
                pickerBottomSheetAction.show(getManager(), "Action");
            }
            // Returning true consumes the long press, so no click follows it.
            return true;
        };
        root.setOnLongClickListener(longClick);
        text.setOnLongClickListener(longClick);
        // The WebView consumes its own long presses, so it calls performLongClick on root to
        // trigger the shared sheet.
        video.setOnLongClickListener(v -> {
            root.performLongClick();
            return false;
        });
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Returning false lets Glide go on and show the error drawable in the image view.
        loadSuccess = false;
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        // Returning false lets Glide still put the drawable into the target as usual.
        loadSuccess = true;
        return false;
    }
}
