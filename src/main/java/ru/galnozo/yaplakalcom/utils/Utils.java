/*
 * Static helpers used across the app. They build a list dialog and space out dialog buttons, and
 * render HTML into TextViews whose links go first to DeepLinkingParcer and then to an outside
 * viewer. They also pick the REST base URL, wrap strings for OkHttp requests and read error text
 * from JSON error bodies. Other helpers map a text scale to a seek position or label, convert
 * screen sizes and dp, and turn YouTube links into ids and thumbnail URLs. All three HTML setters
 * pass each URLSpan through makeLinkClickable, so link handling lives in one place.
 */
package ru.galnozo.yaplakalcom.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.QuoteSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.text.HtmlCompat;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import ru.galnozo.yaplakalcom.R;
import ru.galnozo.yaplakalcom.interfaces.PostInterface;

public class Utils {

    /**
     * Callback for buildArrayDialog: gets the chosen string and its index in the list that was
     * passed in.
     */
    public interface DialogArrayListner{
        void chose(String result, int position);
    }

    /**
     * Tapping a row reports variants.get(which) together with which, so the caller gets both the
     * text and its index. The Cancel button closes the dialog without calling the listener. The
     * divider colour and a 2 px height are set on the created dialog's list before it is shown.
     */
    public static void buildArrayDialog(Context context, List<String> variants, DialogArrayListner listner){
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,R.layout.list_item,variants);
        AlertDialog.Builder listBuilder = new AlertDialog.Builder(context);
        listBuilder.setAdapter(adapter, (dialog, which) -> listner.chose(variants.get(which),which));
        listBuilder.setNegativeButton("Отмена",null);
        AlertDialog listAlert = listBuilder.create();
        listAlert.getListView().setDivider(
                new ColorDrawable(Color.parseColor("#acacac")));
        listAlert.getListView().setDividerHeight(2);
        listAlert.show();
    }

    /**
     * Shared OnShowListener that gives each of the three dialog buttons wrap_content size with 10
     * px side margins. It runs on show, because an AlertDialog only has its buttons once it is
     * shown; getButton returns null before that.
     */
    public static DialogInterface.OnShowListener listener = dialogInterface -> {
        AlertDialog alertDialog = (AlertDialog) dialogInterface;
        Button btnNegative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button btnPositive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button btnNeutral = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.setMargins(10, 0, 10, 0);
        btnNegative.setLayoutParams(layoutParams);
        btnPositive.setLayoutParams(layoutParams);
        btnNeutral.setLayoutParams(layoutParams);
    };

    /**
     * Appends a fixed anchor to the text and parses it with HtmlCompat flags 0 (legacy mode).
     * LinkMovementMethod is needed so taps reach the link spans.
     */
    public static void setTextTest(TextView textView, String text) {
        String html = text + "<br><a href='https://www.google.com'>link aqui</a>";
        Spanned result = HtmlCompat.fromHtml(html, 0);
        textView.setText(result);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Null input clears the view. Otherwise the HTML is parsed by HtmlTextParser.fromHtmlDropImg,
     * and every URLSpan is swapped for the custom click handling in makeLinkClickable.
     */
    public static void setTextViewHTML(TextView textView, String html) {
        if (html == null) {
            textView.setText("");
            return;
        }
        CharSequence sequence = HtmlTextParser.fromHtmlDropImg(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // The spans are copied into an array before the loop, so makeLinkClickable can add and
        // remove spans while the loop runs.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        textView.setText(strBuilder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Puts a ClickableSpan over the URLSpan's range with the same flags, then removes the URLSpan,
     * so only the custom onClick runs.
     */
    protected static void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        // a leading space is left out of the clickable area
        if (strBuilder.charAt(start) == ' ') {
            start++;
        }
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                String url = span.getURL();
                if(url.contains("http%3A%2F%2F")){
                    url = url.substring(url.lastIndexOf("http%3A%2F%2F")).replace("http%3A%2F%2F","http://");
                }
                // A URL that DeepLinkingParcer knows becomes an in-app intent. For a comment link
                // (postID extra), a host screen that is a PostInterface.View first gets
                // searchComment; if that returns true, no new activity starts.
                Intent intent = DeepLinkingParcer.parceUrl(view.getContext(), url);
                if (intent != null) {
                    if (intent.hasExtra("postID")) {
                        if (view.getContext() instanceof PostInterface.View){
                            String id = intent.getStringExtra("id");
                            String postId = intent.getStringExtra("postID");
                            if (((PostInterface.View)view.getContext()).searchComment(id,postId))
                                return;
                        }
                    }
                    view.getContext().startActivity(intent);
                } else {
                    // For an unknown URL, the URL is decoded and opened with ACTION_VIEW, but only
                    // when some activity resolves it. This avoids ActivityNotFoundException.
                    url = Uri.decode(url);
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (urlIntent.resolveActivity(view.getContext().getPackageManager()) != null) {
                        view.getContext().startActivity(urlIntent);
                    }
                }
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    protected static void setSpace(SpannableStringBuilder strBuilder, URLSpan span) {
    }

    private static boolean isLink(URLSpan span) {
        String regex = "h?t?t?p?s?:?\\/?\\/?(www\\.)?[-a-zA-Z0-9@:%._\\+~#=]{2,256}\\.[a-z]{2,6}\\b([-a-zA-Z0-9@:%_\\+.~#?&//=]*)";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(span.toString());
        return !m.matches();
    }

    /**
     * Works like setTextViewHTML, but parses with HtmlTextParser.fromHtmlReplaceEnter.
     */
    public static void setTextViewHTMLThrid(TextView textView, String html) {
        if (html == null) {
            textView.setText("");
            return;
        }
        CharSequence sequence = HtmlTextParser.fromHtmlReplaceEnter(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        textView.setText(strBuilder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public static void setTextViewHtmlQuote(TextView textView, String html) {
        // Unlike the other setters, html goes to the parser without a null check.
        CharSequence sequence = HtmlTextParser.fromHtmlReplaceEnter(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        // Each QuoteSpan is removed and replaced over the same range and flags by a
        // CustomQuoteSpan plus gray text colour.
        QuoteSpan[] quoteSpans = strBuilder.getSpans(0, sequence.length(), QuoteSpan.class);
        for (QuoteSpan quoteSpan : quoteSpans) {
            int start = strBuilder.getSpanStart(quoteSpan);
            int end = strBuilder.getSpanEnd(quoteSpan);
            int flags = strBuilder.getSpanFlags(quoteSpan);
            strBuilder.removeSpan(quoteSpan);
            strBuilder.setSpan(new CustomQuoteSpan(), start, end, flags);
            strBuilder.setSpan(new ForegroundColorSpan(Color.GRAY), start, end, flags);
        }
        textView.setText(strBuilder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Order of choice: the "yaplakal.server" system property, then the alternative host if
     * SharedPrefUtil says so, then the default host.
     */
    public static String getCorrectRestUrl(Context context) {
        if (System.getProperty("yaplakal.server") != null) {
            return System.getProperty("yaplakal.server");
        } else if (SharedPrefUtil.isAlternativeUrl(context)) {
            return "https://api-ru.forum.example/";
        } else {
            return "https://api.forum.example/";
        }
    }

    public static byte[] toByteArray(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Null input gives null instead of a request body; any other string becomes a text/plain body.
     */
    public static RequestBody toRequestBody(String value) {
        if (value == null) {
            return null;
        }
        return RequestBody
                .create(MediaType.parse("text/plain"), value);
    }

    /**
     * Puts scale into four buckets: negative gives 0, 0 gives 1, 1 to 3 gives 2, and 4 or more
     * gives 3. For example, scale 3 gives 2 and scale 4 gives 3.
     */
    public static int getScaleSeek(int scale) {
        if (scale < 0) {
            return 0;
        } else if (scale == 0) {
            return 1;
        } else if (scale < 4) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * Returns the label for the same four buckets as getScaleSeek.
     */
    public static String getScaleDescription(int scale) {
        if (scale < 0) {
            return "Маленький";
        } else if (scale == 0) {
            return "Обычный";
        } else if (scale < 4) {
            return "Большой";
        } else {
            return "Огромный";
        }
    }

    /**
     * Only the first line of the body is parsed as JSON, and that read consumes the body.
     * "message" wins over "error". A parse or read failure, or neither key present, gives null.
     */
    public static String getMessageError(ResponseBody body) {
        try {
            JSONObject jsonObject = new JSONObject(body.source().readUtf8Line());
            if( jsonObject.has("message") ){
                return jsonObject.getString("message");
            }else if(jsonObject.has("error")){
                return jsonObject.getString("error");
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static String getYoutubeTumb(String url) {
        String id = getYoutubeIdFromLink(url);
        return "https://img.youtube.com/vi/" + id + "/hqdefault.jpg";
    }

    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Integer maths, multiplying before dividing by 160 (the mdpi baseline), so only the end
     * result is truncated. For example, 3 dp at 240 dpi gives 720/160 = 4 px (4.5 cut down).
     */
    public static int convertDpToPixel(Context context, int dp) {
        int px;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int densityDpi = metrics.densityDpi;
        px = dp * densityDpi / 160;
        return px;
    }

    /**
     * The whole string must match. The local part allows letters, digits and - _ + . and the
     * bracket characters; the domain needs one or more labels ending in a dot and a TLD of at
     * least two letters.
     */
    public static boolean validateEmailAddress(String emailString) {
        return (Pattern
                .compile("^[(a-zA-Z-0-9-\\_\\+\\.)]+@([a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,}$")
                .matcher(emailString).matches());
    }

    /**
     * The start offset is 500 ms and the duration is zero, so the view stays at alpha 0 during the
     * offset and then becomes fully opaque at once. The interpolator has nothing to act on.
     */
    public static Animation getFadeIn() {
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new AccelerateInterpolator());
        fadeIn.setStartOffset(500);
        fadeIn.setDuration(0);
        return fadeIn;
    }

    public static String fixUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.contains("http")) {
            return url;
        }
        return "https:" + url;
    }

    /**
     * Checks the embed form first, then the short form, then the watch form; any other link gives
     * null. Embed and short links take the text after the last "/" and cut off any query. Watch
     * links take the text after the last "?" and after "v=", then cut at "&". For example,
     * "…/watch?v=ID&t=5" gives "v=ID&t=5", then "ID&t=5", then "ID".
     */
    public static String getYoutubeIdFromLink(String link) {
        String youtubeLinkWatch = "www.youtube.com/watch";
        String youtubeLinkShort = "youtu.be";
        String youtubeLinkEmbed = "www.youtube.com/embed";
        String id = "";

        if (link.contains(youtubeLinkEmbed)) {
            id = link.substring(link.lastIndexOf("/") + 1);
            if (id.contains("?"))
                id = id.substring(0, id.indexOf("?"));
        } else if (link.contains(youtubeLinkShort)) {
            id = link.substring(link.lastIndexOf("/") + 1);
            if (id.contains("?"))
                id = id.substring(0, id.indexOf("?"));
        } else if (link.contains(youtubeLinkWatch)) {
            id = link.substring(link.lastIndexOf("?") + 1);
            id = id.substring(id.indexOf("v=") + 2);
            if (id.contains("&"))
                id = id.substring(0, id.indexOf("&"));
        } else {
            return null;
        }
        return id;
    }

}
