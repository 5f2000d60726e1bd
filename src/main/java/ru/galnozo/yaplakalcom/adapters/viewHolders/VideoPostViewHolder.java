/*
 * Prepares one post attachment row for video or other web content. bind stores the attachment,
 * shows its description or a divider, and rewrites its URL to https on the model itself. It then
 * sizes the media to the window width and picks a mode. For a video the site hosts, it shows a
 * screenshot with a mute toggle and title and duration that load later. A YouTube link gets a
 * thumbnail that opens the full-screen pager. Anything else loads into the WebView. The attach
 * field is shared with the click lambdas, which read it when they run.
 */
package ru.galnozo.yaplakalcom.adapters.viewHolders;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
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

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.galnozo.yaplakalcom.GlideApp;
import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.interfaces.base.BaseActivity;
import ru.galnozo.yaplakalcom.interfaces.base.DefoultClickListner;
import ru.galnozo.yaplakalcom.models.PostAttach;
import ru.galnozo.yaplakalcom.utils.Utils;
import ru.galnozo.yaplakalcom.views.AttachFullPagerActivity;

public class VideoPostViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.postDescription)
    TextView postDesc;
    @BindView(R.id.postImageDivider)
    View postDivider;
    @BindView(R.id.videoContainer)
    RelativeLayout videoContainer;
    @BindView(R.id.postVideo)
    WebView postVideo;
    @BindView(R.id.videoImg)
    ImageView videoImg;
    @BindView(R.id.videoName)
    TextView videoName;
    @BindView(R.id.videoDuration)
    TextView videoDuration;
    @BindView(R.id.muteContainer)
    LinearLayout muteContainer;
    @BindView(R.id.mute)
    ImageButton mute;
    @BindView(R.id.icon)
    ImageView yapLogo;
    /**
     * This holds the attachment from the latest bind, and the YouTube click reads this field, not
     * a captured parameter.
     */
    private PostAttach attach;

    public VideoPostViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }


    private void loadVideoWeb(PostAttach attach, int width, int height, DefoultClickListner listner){
        // A substring match anywhere in the URL, "youtube" or "youtu.be", sends the row to the
        // thumbnail mode.
        if (attach.getUrl().contains("youtube") || attach.getUrl().contains("youtu.be")){
            loadYoutubeVideo(attach.getUrl(), width, height);
        }else{
            // The WebView is shown and the thumbnail container hidden, the reverse of the other
            // modes. Holders are reused, so both states must be set each time.
            postVideo.setVisibility(View.VISIBLE);
            videoContainer.setVisibility(View.GONE);

            final WebSettings webSettings = postVideo.getSettings();
            // JavaScript is needed for the page's player and for the script injected in
            // onPageFinished. It is enabled again here because the touch listener turns it off.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            postVideo.setWebChromeClient(new WebChromeClient());
            postVideo.setWebViewClient(
                    new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            // After a load, the WebView becomes focusable again. For a URL without
                            // "youtube", a script then hides the element with the
                            // vjs-fullscreen-control class.
                            view.setFocusable(true);
                            if (!url.contains("youtube"))
                                view.loadUrl("javascript:(function() { document.querySelector('.vjs-fullscreen-control').style.display = 'none'; })()");
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // Returning true keeps the WebView on the loaded page when a link or
                            // redirect is followed. Loads started by code are not routed through
                            // this method.
                            return true;
                        }

                        @Override
                        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                            // A finishing host returns without showing a dialog and without
                            // calling proceed or cancel on the handler.
                            if (itemView.getContext() instanceof BaseActivity && ((BaseActivity) itemView.getContext()).isFinishing())
                                return;


                            // The user decides how the load goes on: the positive button calls
                            // proceed and the negative one calls cancel.
                            AlertDialog.Builder builder = new AlertDialog.Builder(itemView.getContext());
                            builder.setTitle("Ошибка SSL сертификата");
                            builder.setMessage("Вы хотите продолжить в любом случае?");
                            builder.setPositiveButton("Да", (dialog, which) -> handler.proceed());
                            builder.setNegativeButton("Отмена", (dialog, which) -> handler.cancel());
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                    }
            );
            // Focus is off while the page loads, and onPageFinished turns it back on.
            postVideo.setFocusable(false);
            if (attach.getUrl().contains("youtube")){
                postVideo.loadUrl(attach.getUrl());
            }else{
                if (attach.getUrl().contains("yapfiles")){
                    postVideo.loadUrl(attach.getUrl());
                }else
                    postVideo.loadUrl(attach.getUrl());
            }
            // On finger up, JavaScript is turned off in these settings and the attachment goes to
            // listner. Returning false still lets the WebView handle the touch.
            postVideo.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        webSettings.setJavaScriptEnabled(false);
                        listner.click(attach);
                    }
                    return false;
                }
            });
            // The WebView is fixed to the computed width and height, and requestLayout applies the
            // new size.
            postVideo.getLayoutParams().width = width;
            postVideo.getLayoutParams().height = height;
            postVideo.requestLayout();
            postVideo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The WebView is hidden, and every overlay on the thumbnail is hidden because none applies to
     * YouTube links.
     */
    private void loadYoutubeVideo(String url, int width, int height){
        videoContainer.setVisibility(View.VISIBLE);
        postVideo.setVisibility(View.GONE);
        videoName.setVisibility(View.INVISIBLE);
        videoDuration.setVisibility(View.INVISIBLE);
        muteContainer.setVisibility(View.INVISIBLE);
        yapLogo.setVisibility(View.INVISIBLE);

        videoImg.getLayoutParams().width = width;
        videoImg.getLayoutParams().height = height;
        videoImg.requestLayout();
        // The thumbnail URL comes from Utils.getYoutubeTumb, with a white placeholder, and
        // sizeMultiplier loads it at 75% of the target size.
        GlideApp.with(itemView).load(Utils.getYoutubeTumb(url)).placeholder(R.color.colorWhite).sizeMultiplier(0.75f).into(videoImg);

        // The click opens AttachFullPagerActivity with the attachment as "attach" and an empty
        // "topicId".
        videoContainer.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putParcelable("attach", attach);
            bundle.putString("topicId", "");
            itemView.getContext().startActivity(new Intent(itemView.getContext(), AttachFullPagerActivity.class).putExtras(bundle));
        });
    }

    public void bind(PostAttach model, DefoultClickListner listner){
        attach = model;
        // An empty description hides the text and shows the divider. A null description would
        // throw here.
        if (attach.getDescription().equals("")){
            postDesc.setVisibility(View.GONE);
            postDivider.setVisibility(View.VISIBLE);
        }else{
            postDivider.setVisibility(View.GONE);

            postDesc.setVisibility(View.VISIBLE);//могли пропасть при повторном binding
            postDesc.setTextIsSelectable(true);
            // Newlines become <br> so line breaks survive the HTML rendering.
            Utils.setTextViewHTML(postDesc, attach.getDescription().replace("\n","<br>"));
        }
        if (attach.getUrl().contains("http//")){
            attach.setUrl("https://"+attach.getUrl().substring(6));
        }else if (attach.getUrl().contains("http://")){
            attach.setUrl("https://"+attach.getUrl().substring(7));
        }else if (!attach.getUrl().contains("https:")){
            attach.setUrl("https:"+attach.getUrl());
        }
        // The media always spans the window width, and only the height is derived.
        int originWidth = Utils.getWindowWidth(itemView.getContext());
        int originHeight;
        if (attach.getRes() != null){
            // res is "WxH". For "1280x720" the aspect is about 1.78, and a width of 1080 gives a
            // height of 607 after the int cast truncates 607.5. Without res the height is half the
            // width, 540 for the same window. A res without "x" or with a non-numeric part throws.
            float aspect = (float)Integer.valueOf(attach.getRes().split("x")[0])/(float)Integer.valueOf(attach.getRes().split("x")[1]);
            originHeight = (int) (originWidth / aspect);
        }else{
            originHeight = originWidth/2;
        }
        // Only a type containing "video" whose isYapVideo is true gets the screenshot mode. All
        // other attachments, video or not, go to loadVideoWeb.
        if (attach.getType().contains("video")) {
            if (attach.isYapVideo()) {
                videoContainer.setVisibility(View.VISIBLE);
                postVideo.setVisibility(View.GONE);

                // Name and duration stay invisible until loadVideoData returns data, and they stay
                // invisible if it returns none.
                videoName.setVisibility(View.INVISIBLE);
                videoDuration.setVisibility(View.INVISIBLE);
                muteContainer.setVisibility(View.VISIBLE);
                yapLogo.setVisibility(View.VISIBLE);

                // The icon follows this attachment's mute flag, not the previous row's.
                mute.setImageResource(attach.isMute() ? R.drawable.ic_player_volume_off : R.drawable.ic_player_volume_on);

                // The screenshot is given the same size that a web player would get.
                videoImg.getLayoutParams().width = originWidth;
                videoImg.getLayoutParams().height = originHeight;
                videoImg.requestLayout();

                // The screenshot URL goes through Utils.fixUrl, with a black placeholder, at 75%
                // size.
                GlideApp.with(itemView).load(Utils.fixUrl(attach.getScreenshot())).placeholder(R.color.colorBlack).sizeMultiplier(0.75f).into(videoImg);

                // The callback reads the attach field and writes into this holder's views when the
                // data arrives.
                attach.loadVideoData(() -> {
                    if (attach.getVideoData() != null){
                        videoName.setVisibility(View.VISIBLE);
                        videoDuration.setVisibility(View.VISIBLE);
                        videoName.setText(attach.getVideoData().getPlayer().getTitle());
                        videoDuration.setText(attach.getVideoData().getPlayer().getVideoDuration());
                    }
                });

                // The mute flag is kept in the PostAttach, so a rebind restores it through the
                // icon choice above.
                muteContainer.setOnClickListener(v -> {
                    attach.setMute(!attach.isMute());
                    if (attach.isMute()){
                        mute.setImageResource(R.drawable.ic_player_volume_off);
                    }else{
                        mute.setImageResource(R.drawable.ic_player_volume_on);
                    }
                });
                // The button forwards to the container so both share one toggle path.
                mute.setOnClickListener(v -> {
                    muteContainer.callOnClick();
                });
                // A tap on the screenshot hands the attachment to listner, and the row itself
                // plays nothing.
                videoContainer.setOnClickListener(v -> {
                    listner.click(attach);
                });
                postVideo.setVisibility(View.GONE);
            }else {
                loadVideoWeb(attach, originWidth, originHeight, listner);
            }

        }else{
            loadVideoWeb(attach, originWidth, originHeight, listner);
        }
    }

}
