/*
 * Shows a post attachment's web video page in a WebView inside a pager page and pauses or resumes
 * that WebView as the pager and the host lifecycle change. onCreateView configures the WebView,
 * installs a client that keeps site and player links inside it and hands others to external apps,
 * and loads the attachment URL or restores saved state. When a page finishes loading, the client
 * either clicks the player's play control through injected JavaScript (autoplay instances) or only
 * hides its fullscreen button. isPlayed gates the lifecycle pause and resume, and isScrolled makes
 * a pager drag pause the page only once until it is selected again.
 */
package ru.galnozo.yaplakalcom.fragments.photo;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.models.PostAttach;

public class WebVideoPagerFragment extends BasePagerFragment {

    private WebView webView;
    private PostAttach attach;
    /**
     * Set by onPageFinished; autoPlay and hideBtn return early while it is false, since their
     * scripts need a loaded page.
     */
    private boolean isViewLoaded = false;
    private boolean isScrolled = false;
    /**
     * Set on load and by pageSelected, cleared by pageScroll and onDestroy; onPause and onResume
     * touch the WebView only while it is true.
     */
    private boolean isPlayed = false;
    private boolean autoplay = false;

    public static WebVideoPagerFragment getInstance(PostAttach attach) {
        WebVideoPagerFragment f = new WebVideoPagerFragment();
        Bundle args = new Bundle();
        args.putParcelable("attach", attach);
        f.setArguments(args);
        return f;
    }

    /**
     * Same as getInstance but also stores autoplay=true, which onCreateView reads so that
     * onPageFinished calls autoPlay instead of hideBtn.
     */
    public static WebVideoPagerFragment getInstanceAutoPlay(PostAttach attach) {
        WebVideoPagerFragment f = new WebVideoPagerFragment();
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
        View view = inflater.inflate(R.layout.web_layout, container, false);
        webView = view.findViewById(R.id.webView);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // Without this, the play click that autoPlay injects as script would not start media,
        // since no user gesture is involved.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setDomStorageEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {
                view.setFocusable(true);
                isViewLoaded = true;
                if (autoplay)
                    autoPlay();
                else
                    hideBtn();
            }

            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
            }

            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Site and file-host links stay in this WebView; a "yapfiles.ru/show" link returns
                // true without loading, so the current page stays as it is.
                if (url.contains("yaplakal") || url.contains("yapfiles")) {
                    if (url.contains("yapfiles.ru/show"))
                        return true;
                    webView.loadUrl(url);
                } else if (url.contains("rutube.ru/play")) {
                    webView.loadUrl(url);
                } else {
                    // Other links are handed to an external app, starting from the first "http".
                    // A URL with no "http" (tel:, mailto:) is handed over whole.
                    String link = url.substring(Math.max(0, url.indexOf("http")));
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    startActivity(intent);
                }
                return true;
            }
        });

        // The client above is already installed, so the page loaded below reports back through
        // onPageFinished, which reads the autoplay flag set here.
        attach = getArguments().getParcelable("attach");
        autoplay = getArguments().getBoolean("autoplay", false);
        if (attach != null) {
            isPlayed = true;
            // After recreation the saved WebView history is restored instead of loading the
            // attachment URL again.
            if (savedInstanceState != null)
                webView.restoreState(savedInstanceState);
            else
                webView.loadUrl(attach.getUrl());
        }
        return view;
    }

    @Override
    public void onDestroy() {
        if (webView != null)
            webView.destroy();
        isPlayed = false;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // When the activity is finishing, the WebView is left for onDestroy to destroy.
        if (webView != null && isPlayed && !getActivity().isFinishing())
            webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null && isPlayed)
            webView.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (webView != null)
            webView.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void pageScroll() {
        // A drag fires many scroll events; the flag limits the pause to the first until
        // pageSelected clears it.
        if (!isScrolled) {
            if (webView != null)
                webView.onPause();
            isScrolled = true;
            isPlayed = false;
        }
    }

    @Override
    public void pageSelected() {
        // The resume runs 250 ms later on the main thread, after the pager settles; the posted
        // task checks webView because the view may be gone by then.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (webView != null)
                webView.onResume();
            isScrolled = false;
            isPlayed = true;
        }, 250);
    }

    @Override
    public void pageDeselected() {

    }

    private void autoPlay() {
        if (!isViewLoaded)
            return;
        String url = webView.getUrl();
        // Coub pages get their play overlay clicked at once; other players are clicked after 300
        // ms, and their fullscreen control is hidden in the same script.
        if (url.contains("coub")) {
            webView.loadUrl("javascript:(function() { document.getElementsByClassName('viewer__hand viewer__click -hand -fill')[0].click(); })()");
        } else {
            new Handler().postDelayed(() -> {
                if (webView != null) {
                    webView.loadUrl("javascript:(function() { document.getElementsByClassName('vjs-big-play-button')[0].click(); document.querySelector('.vjs-fullscreen-control').style.display = 'none'; })()");
                    isPlayed = true;
                }
            }, 300);
        }
    }

    private void hideBtn() {
        if (!isViewLoaded)
            return;
        String url = webView.getUrl();
        // Only site and file-host pages get the fullscreen control hidden, again after 300 ms so
        // the player markup exists.
        if (url.contains("yaplakal") || url.contains("yapfiles")) {
            new Handler().postDelayed(() -> {
                if (webView != null)
                    webView.loadUrl("javascript:(function() { document.querySelector('.vjs-fullscreen-control').style.display = 'none'; })()");
            }, 300);
        }
    }
}
