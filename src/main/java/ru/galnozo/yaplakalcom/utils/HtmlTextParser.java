/*
 * Converts HTML strings into Android styled text, plus a tag-stripping helper. The helpers differ
 * in how they treat newlines and <img> tags. fromHtml tries the HtmlSpanner library first and
 * falls back to platform parsing; the others call Html or HtmlCompat directly. No state is shared
 * between calls.
 */
package ru.galnozo.yaplakalcom.utils;

import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.SpannedString;

import androidx.core.text.HtmlCompat;

import net.nightwhistler.htmlspanner.HtmlSpanner;

public class HtmlTextParser {

    public static String escapeTags(String value) {

        // The lazy match removes each tag up to its nearest >, so "a<b>c</b>" becomes "ac".
        return value.replaceAll("\\<.*?\\>", "");
    }

    public static Spanned fromHtml(String value) {
        // Input containing "<img" is replaced whole by a fixed message, so no image markup reaches
        // the parser.
        if (!value.contains("<img"))
            value = value.toString();
        else
            value = "Ошибка";
        HtmlSpanner spanner = new HtmlSpanner();
        Spannable result = spanner.fromHtml(value);
        // When HtmlSpanner returns null, the platform parser handles the same string.
        if (result == null)
            return Html.fromHtml(value);
        else
            return result;
    }

    public static Spanned fromHtmlFour(String value) {
        value = value.toString();

        // Parsing turns raw newlines into spaces, so each one becomes <br> to keep line breaks.
        return Html.fromHtml(value.replace("\n", "<br>"));
    }

    public static Spanned fromHtmlFive(String value) {
        if (!value.contains("<img"))
            value = value.toString();
        else
            value = "Ошибка";
        return Html.fromHtml(value);
    }

    public static Spanned fromHtmlSecond(String value) {
        value = value.toString();

        // Newlines are removed entirely, so "a\nb" renders as "ab".
        return Html.fromHtml(value.replace("\n", ""));
    }

    public static Spanned fromHtmlThrid(String value) {
        value = value.toString();

        return Html.fromHtml(value.replace("\n", "<br>"));
    }

    /**
     * Parses the HTML with every <img> tag removed, so no image placeholder is shown. Null gives
     * an empty text.
     */
    public static Spanned fromHtmlDropImg(String value) {
        if (value == null)
            return new SpannedString("");
        return HtmlCompat.fromHtml(value.replaceAll("(?is)<img[^>]*>", ""), HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    /**
     * Parses the HTML keeping its line breaks: each newline becomes <br>. Null gives an empty
     * text.
     */
    public static Spanned fromHtmlReplaceEnter(String value) {
        if (value == null)
            return new SpannedString("");
        return HtmlCompat.fromHtml(value.replace("\n", "<br>"), HtmlCompat.FROM_HTML_MODE_LEGACY);
    }
}
