/*
 * Displays one feed post as a card in a RecyclerView: bind fills author, date, category, rank,
 * title, HTML body and counters from a PostItem and picks a media block for its first attachment.
 * Images go through Glide into postImg, with this holder as the request listener, so loadSuccess
 * decides whether tapping the image opens the post or retries the load. Site-hosted videos show a
 * screenshot, a mute toggle and a title fetched on demand; YouTube links show a thumbnail; other
 * links load into a WebView. Card taps open PostActivity for a result, while video taps open
 * AttachFullPagerActivity with the attachment and topic id.
 */
package ru.galnozo.yaplakalcom.adapters.viewHolders;

import android.content.Intent;
import android.graphics.Color;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityOptionsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import ru.galnozo.yaplakalcom.GlideApp;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.adapters.util.RecyclerHolderWatchable;
import ru.galnozo.yaplakalcom.models.PostAttach;
import ru.galnozo.yaplakalcom.models.PostItem;
import ru.galnozo.yaplakalcom.utils.Constants;
import ru.galnozo.yaplakalcom.utils.SharedPrefUtil;
import ru.galnozo.yaplakalcom.utils.TimeUtil;
import ru.galnozo.yaplakalcom.utils.Utils;
import ru.galnozo.yaplakalcom.views.AttachFullPagerActivity;
import ru.galnozo.yaplakalcom.views.PostActivity;

/**
 * Acts as listener for its own Glide image requests; the annotated fields below are filled by
 * FeedViewHolder_ViewBinding when ButterKnife.bind runs in the constructor.
 */
public class FeedViewHolder extends RecyclerHolderWatchable implements RequestListener<Drawable> {

    @BindView(R.id.auchorImg)
    ImageView auchorImg;
    @BindView(R.id.rootView)
    CardView rootView;

    @BindView(R.id.auchorName)
    TextView auchorName;

    @BindView(R.id.postDayTxt)
    TextView postDay;
    @BindView(R.id.postTimeTxt)
    TextView postTime;

    @BindView(R.id.postCategoryTxt)
    TextView postCategory;

    @BindView(R.id.postRank)
    TextView postRank;

    @BindView(R.id.postTitle)
    TextView postTitle;

    @BindView(R.id.postBody)
    TextView postBody;

    @BindView(R.id.viewCounter)
    TextView postViewed;
    @BindView(R.id.commentCounter)
    TextView postComment;

    /**
     * Not annotated: it is looked up by hand in the constructor and may be null when the layout
     * has no view with that id.
     */
    WebView postWeb;

    @BindView(R.id.openPostBtn)
    TextView postOpen;

    @BindView(R.id.open)
    View open;

    @BindView(R.id.postImage)
    ImageView postImg;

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
     * First attachment of the last bound post; click listeners and loadVideoWeb read it later, so
     * bind sets it before calling them.
     */
    private PostAttach attach;

    /**
     * Written by onResourceReady and onLoadFailed for the requests started by load, loadGif and
     * loadImage; read by the image click listener.
     */
    private boolean loadSuccess = false;

    /**
     * Id of the bound post, put into every intent this holder starts.
     */
    private String topicID;

    /**
     * Card width in pixels computed in bind; each media box is this width minus 40 dp.
     */
    private int windowWidth;

    public FeedViewHolder(@NonNull View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // Any exception from the lookup is logged and leaves postWeb null.
        try {
            this.postWeb = itemView.findViewById(R.id.video);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void bind(PostItem data) {
        topicID = data.getId();

        // On layouts flagged post_const_width, unless wide content is on, the card is narrowed to
        // window width / 1.8. For example, 1800 px gives 1000 px.
        if(itemView.getContext().getResources().getBoolean(R.bool.post_const_width) && !SharedPrefUtil.getWideContent(rootView.getContext())){
            windowWidth = (int)(Utils.getWindowWidth(itemView.getContext()) / 1.8);
            rootView.setLayoutParams(new LinearLayout.LayoutParams(windowWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        } else {
            windowWidth = Utils.getWindowWidth(itemView.getContext());
        }

        // Every media block is hidden first; otherwise a recycled holder would keep the previous
        // post's image, video or page visible when the new post has another kind of media or none.
        if(postWeb != null) postWeb.setVisibility(View.GONE);
        postImg.setVisibility(View.GONE);
        videoContainer.setVisibility(View.GONE);

        GlideApp.with(itemView).load(data.getAvatarUrl()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(auchorImg);

        if(data.getAttach() != null) {

            // Only the first attachment is shown; an empty list throws IndexOutOfBoundsException
            // here.
            attach = data.getAttach().get(0);

            String preparedUrl;
            if(attach.getUrl().contains("http//")){
                preparedUrl = "https://" + attach.getUrl().substring(6);
                attach.setUrl(preparedUrl);
            } else if(attach.getUrl().contains("http://")) {
                preparedUrl = "https://" + attach.getUrl().substring(7);
                attach.setUrl(preparedUrl);
            } else if(!attach.getUrl().contains("https:")) {
                preparedUrl = "https:" + attach.getUrl();
                attach.setUrl(preparedUrl);
            }

            // The box height keeps the attachment's width-to-height ratio. With res "1920x1080"
            // and elemWidth 1000, coeff is about 1.778 and height is 562; without res the box is
            // half as tall as it is wide.
            int elemWidth =  windowWidth - Utils.convertDpToPixel(itemView.getContext(), 40);
            int height;
            if(attach.getRes() != null) {
                String[] ratio = attach.getRes().split("x");
                // A res string with no "x" or with non-numeric parts throws here.
                int width = Integer.valueOf(ratio[0]);
                int sHeight = Integer.valueOf(ratio[1]);
                float coeff = (float) width / (float) sHeight;
                height = (int) (elemWidth / coeff);
            } else {
                height = elemWidth / 2;
            }

            if(attach.getType().contains("image")) {
                // With no known size, the layout's own width and height come back (a recycled
                // holder keeps the previous box) and load() shows the view and lets fitCenter
                // size it. With a size, the box is set first so the row height does not jump when
                // the image arrives.
                if(attach.getRes() == null){
                    postImg.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    postImg.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    postImg.requestLayout();
                    load(attach.getUrl());
                } else {
                    postImg.getLayoutParams().width = elemWidth;
                    postImg.getLayoutParams().height = height;
                    postImg.requestLayout();
                    postImg.setVisibility(View.VISIBLE);

                    // Only the exact type "image/gif" gets the white background and loading
                    // placeholder of loadGif.
                    if(attach.getType().equals("image/gif")){
                        loadGif(attach.getUrl());
                    } else {
                        loadImage(attach.getUrl());
                    }
                }
            } else if(attach.getType().contains("video")){

                // Site-hosted video is shown as a screenshot with the logo and a mute toggle
                // instead of in the WebView.
                if(attach.isYapVideo()) {

                    videoContainer.setVisibility(View.VISIBLE);

                    // Title and duration stay hidden until loadVideoData reports back with data.
                    videoName.setVisibility(View.INVISIBLE);
                    videoDuration.setVisibility(View.INVISIBLE);

                    muteContainer.setVisibility(View.VISIBLE);

                    yapLogo.setVisibility(View.VISIBLE);
                    // The icon follows this attachment's mute flag, not the previous row's.
                    mute.setImageResource(attach.isMute() ? R.drawable.ic_player_volume_off : R.drawable.ic_player_volume_on);

                    videoImg.getLayoutParams().width = elemWidth;
                    videoImg.getLayoutParams().height = height;
                    videoImg.requestLayout();

                    // The screenshot is decoded at 0.75 of the target size, with black shown until
                    // it arrives.
                    GlideApp.with(itemView).load(Utils.fixUrl(attach.getScreenshot())).placeholder(R.color.colorBlack).sizeMultiplier(0.75f).into(videoImg);

                    // The callback reveals title and duration only when video data arrived; with
                    // null data both stay invisible.
                    attach.loadVideoData(() -> {
                        if(attach.getVideoData() == null) return;

                        videoName.setVisibility(View.VISIBLE);
                        videoDuration.setVisibility(View.VISIBLE);

                        videoName.setText(attach.getVideoData().getPlayer().getTitle());
                        videoDuration.setText(attach.getVideoData().getPlayer().getVideoDuration());
                    });

                    // The mute flag is flipped on the attachment itself, so it survives rebinding
                    // and sets the icon on the next bind.
                    muteContainer.setOnClickListener(view -> {
                        attach.setMute(!attach.isMute());
                        if(attach.isMute()){
                            mute.setImageResource(R.drawable.ic_player_volume_off);
                        } else {
                            mute.setImageResource(R.drawable.ic_player_volume_on);
                        }
                    });

                    // A tap on the icon runs the container's handler, so both share one toggle.
                    mute.setOnClickListener(view -> {
                        muteContainer.callOnClick();
                    });

                    // Opens the full-screen pager with a fade in and fade out.
                    videoContainer.setOnClickListener(view -> {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("attach", attach);
                        bundle.putString("topicId", topicID);
                        Intent i = new Intent(itemView.getContext(), AttachFullPagerActivity.class).putExtras(bundle);
                        Bundle opt = ActivityOptionsCompat.makeCustomAnimation(itemView.getContext(), android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                        itemView.getContext().startActivity(i, opt);
                    });

                } else {
                    // Other videos go to loadVideoWeb, which shows YouTube links as a thumbnail
                    // and loads anything else into the WebView.
                    loadVideoWeb(attach.getUrl(), elemWidth, height);
                }
            } else {
                // Attachments that are neither image nor video take the same path.
                loadVideoWeb(attach.getUrl(), elemWidth, height);
            }

        }

        auchorName.setText(data.getAuthorName());

        // The converted local date is cached on the item, so the GMT conversion runs once per item
        // instead of on every rebind.
        if(data.getLocalDate() == null){
            data.setLocalDate(TimeUtil.gmttoLocalDate(data.getAdded()));
        }
        postDay.setText(TimeUtil.returnLocalDay(data.getLocalDate()));
        postTime.setText(TimeUtil.returnLocatTime(data.getLocalDate()));

        postCategory.setText(data.getCatName());

        postRank.setText(data.getRank());
        // The rank string must parse as an int, or NumberFormatException escapes bind. Tiers:
        // below -100, -100 to -10, -9 to 49, 50 to 499, 500 to 999, and 1000 and up; for example
        // 120 gets the green background.
        int rank = Integer.valueOf(data.getRank());
        if(rank < -100) {
            postRank.setBackgroundResource(R.drawable.raiting_background_very_bad);
        } else if(rank <= -10 && rank >= -100) {
            postRank.setBackgroundResource(R.drawable.raiting_background_red);
        } else if(rank >= -9 && rank <= 49) {
            postRank.setBackgroundResource(R.drawable.raiting_background_gray);
        } else if(rank >= 50 && rank <= 499) {
            postRank.setBackgroundResource(R.drawable.raiting_background_green);
        } else if(rank >= 500 && rank <= 999) {
            postRank.setBackgroundResource(R.drawable.raiting_background_gold);
        } else if(rank >= 1000) {
            postRank.setBackgroundResource(R.drawable.raiting_background_platina);
        } else {
            postRank.setBackgroundResource(R.drawable.raiting_background_green);
        }

        postTitle.setText(data.getTitle());

        // Newlines become <br> because HTML rendering would otherwise collapse them into spaces.
        String processedHTML = data.getPost().replace("\n", "<br>");
        Utils.setTextViewHTML(postBody, processedHTML);

        postViewed.setText(data.getViews());
        postComment.setText(data.getReplies());

        // Taps on the open view, the body and the card all route through postOpen, so one handler
        // starts the activity.
        open.setOnClickListener(view -> postOpen.callOnClick());
        postBody.setOnClickListener(view -> postOpen.callOnClick());
        rootView.setOnClickListener(view -> postOpen.callOnClick());

        // The item view's context must be an AppCompatActivity or the cast throws; the activity
        // receives the result under UPDATE_TOPIC_REQUEST.
        postOpen.setOnClickListener(view -> {
            ((AppCompatActivity)itemView.getContext()).startActivityForResult(new Intent(view.getContext(), PostActivity.class).putExtra("id", topicID), Constants.UPDATE_TOPIC_REQUEST);
        });

        // After a successful load a tap opens the post; otherwise it retries with the same loader
        // bind chose, reading the item's first attachment again.
        postImg.setOnClickListener(view -> {
            if(loadSuccess){
                postOpen.callOnClick();
            } else {
                PostAttach attach = data.getAttach().get(0);
                if(attach.getRes() == null){
                    load(attach.getUrl());
                } else {
                    if(attach.getType().equals("image/gif")) {
                        loadGif(attach.getUrl());
                    } else {
                        loadImage(attach.getUrl());
                    }
                }
            }
        });
    }

    /**
     * Used when the size is unknown: it shows the view itself and lets fitCenter scale the image
     * inside the wrap-content box; a failed load shows the reload drawable.
     */
    private void load(String url){
        postImg.setVisibility(View.VISIBLE);
        GlideApp.with(itemView)
                .load(url)
                .listener(this)
                .error(R.drawable.reload_image)
                .optionalFitCenter()
                .sizeMultiplier(1.0f)
                .into(postImg);
    }

    /**
     * Unlike loadImage, it also gives postImg a white background and shows a loading placeholder
     * while the GIF downloads.
     */
    private void loadGif(String url){
        postImg.setBackgroundColor(Color.WHITE);
        GlideApp.with(itemView)
                .load(url)
                .placeholder(R.drawable.loading)
                .error(R.drawable.reload_image)
                .listener(this)
                .sizeMultiplier(1.0f)
                .optionalFitCenter()
                .into(postImg);
    }

    /**
     * The caller has already sized and shown postImg; a failed load shows the reload drawable.
     */
    private void loadImage(String url){
        GlideApp.with(itemView)
                .load(url)
                .error(R.drawable.reload_image)
                .listener(this)
                .sizeMultiplier(1.0f)
                .optionalFitCenter()
                .into(postImg);
    }

    /**
     * YouTube links reuse the video container: the thumbnail comes from the URL, name, duration,
     * mute control and logo are hidden, and no video data is fetched.
     */
    private void loadYoutubeVideo(String url, int width, int height){

        videoContainer.setVisibility(View.VISIBLE);

        videoName.setVisibility(View.INVISIBLE);
        videoDuration.setVisibility(View.INVISIBLE);

        muteContainer.setVisibility(View.INVISIBLE);

        yapLogo.setVisibility(View.INVISIBLE);

        videoImg.getLayoutParams().width = width;
        videoImg.getLayoutParams().height = height;
        videoImg.requestLayout();

        GlideApp.with(itemView).load(Utils.getYoutubeTumb(url)).placeholder(R.color.colorWhite).sizeMultiplier(0.75f).into(videoImg);

        // Opens the pager with the default transition rather than the fade used for site videos.
        videoContainer.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putParcelable("attach", attach);
            bundle.putString("topicId", topicID);
            itemView.getContext().startActivity(new Intent(itemView.getContext(), AttachFullPagerActivity.class).putExtras(bundle));
        });
    }

    private void loadVideoWeb(String url, int width, int height){

        if(url.contains("youtube") || url.contains("youtu.be")){
            loadYoutubeVideo(url, width, height);
        } else {
            // When the layout has no WebView, nothing is shown for this attachment.
            if(postWeb == null) return;

            videoContainer.setVisibility(View.GONE);

            final WebSettings webSettings = postWeb.getSettings();
            webSettings.setJavaScriptEnabled(true);

            postWeb.setWebChromeClient(new WebChromeClient());

            postWeb.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    view.setFocusable(true);
                    if(!url.contains("youtube")) {
                        // Hide the player's fullscreen button
                        view.loadUrl("javascript:(function() { " +
                                "document.querySelector('.vjs-fullscreen-control').style.display = 'none'; " +
                                "})()");
                    }
                }

                @Override
                public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                    super.onReceivedSslError(view, handler, error);
                }

                // Returning true cancels navigation started inside the page, so the WebView stays
                // on the attachment URL.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return true;
                }
            });

            postWeb.setFocusable(false);
            // Pages load with the cache off and DOM storage on.
            postWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            postWeb.getSettings().setDomStorageEnabled(true);

            if(attach.getUrl().contains("youtube")) {
                postWeb.loadUrl(attach.getUrl());
            } else if(attach.getUrl().contains("yapfiles")) {
                postWeb.loadUrl(attach.getUrl());
            } else {
                postWeb.loadUrl(attach.getUrl());
            }

            // On finger up, JavaScript is switched off for this WebView and the full-screen pager
            // opens; returning false still passes every touch on to the WebView.
            postWeb.setOnTouchListener((view, event) -> {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    webSettings.setJavaScriptEnabled(false);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("attach", attach);
                    bundle.putString("topicId", topicID);
                    itemView.getContext().startActivity(new Intent(itemView.getContext(), AttachFullPagerActivity.class).putExtras(bundle));
                }
                return false;
            });

            // The WebView gets the same box as the other media and is shown only after loading has
            // started.
            postWeb.getLayoutParams().width = width;
            postWeb.getLayoutParams().height = height;
            postWeb.requestLayout();
            postWeb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both callbacks return false, so Glide still puts the error drawable or the image into
     * postImg itself.
     */
    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        loadSuccess = false;
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        loadSuccess = true;
        return false;
    }
}
