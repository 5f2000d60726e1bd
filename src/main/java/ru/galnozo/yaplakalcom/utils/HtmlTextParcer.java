package ru.galnozo.yaplakalcom.utils;

import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;

import net.nightwhistler.htmlspanner.HtmlSpanner;

public class HtmlTextParcer {

    public static String escapeTags(String value) {

        // The non-greedy match removes each tag separately, so "a<b>c</b>" gives "ac".
        String escaped = value.replaceAll("\\<.*?\\>", "");

        return escaped;
    }

    public static Spanned fromHtml(String value) {
        // Any input containing "<img" is swapped for a fixed placeholder string, so image markup
        // is never parsed.
        if (!value.contains("<img"))
            value = value.toString();
        else
            value = "Ошибка";
        HtmlSpanner spanner = new HtmlSpanner();
        Spannable result = spanner.fromHtml(value);
        // Falls back to the platform Html parser when HtmlSpanner returns null.
        if (result == null)
            return Html.fromHtml(value);
        else
            return result;
    }

    public static Spanned fromHtmlFour(String value) {
        value = value.toString();

        // Newlines become <br> because HTML parsing would otherwise collapse them into spaces.
        Spanned htmlText = Html.fromHtml(value.replace("\n", "<br>"));
        return htmlText;
    }

    public static Spanned fromHtmlFive(String value) {
        if (!value.contains("<img"))
            value = value.toString();
        else
            value = "Ошибка";
        Spanned htmlText = Html.fromHtml(value);
        return htmlText;
    }

    public static Spanned fromHtmlSecond(String value) {
        value = value.toString();

        Spanned htmlText = Html.fromHtml(value.replace("\n", ""));
        return htmlText;
    }

    public static Spanned fromHtmlThrid(String value) {
        value = value.toString();

        Spanned htmlText = Html.fromHtml(value.replace("\n", "<br>"));
        return htmlText;
    }
}
