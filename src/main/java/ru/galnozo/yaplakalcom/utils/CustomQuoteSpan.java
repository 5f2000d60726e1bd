/*
 * Sizes a quote bar once from the screen density, reserves stripe plus gap as the leading margin
 * of every line, and paints only the stripe. The gap stays empty so the text starts after it.
 */
package ru.galnozo.yaplakalcom.utils;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

/**
 * A quote: a gray bar at the start of each line of the range and an indent after it.
 */
public class CustomQuoteSpan implements LeadingMarginSpan {

    private final int stripeWidth;
    private final int gapWidth;

    public CustomQuoteSpan() {
        // Uses the system display density, not a view's. At density 2.0 the stripe is 6 px and the
        // gap 16 px, a 22 px margin. Math.max keeps the stripe at least 1 px when 3 × density
        // rounds to 0.
        float density = Resources.getSystem().getDisplayMetrics().density;
        stripeWidth = Math.max(1, Math.round(3 * density));
        gapWidth = Math.round(8 * density);
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // The same width for the first and later lines, so wrapped lines keep the bar and the
        // indent.
        return stripeWidth + gapWidth;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
                                  CharSequence text, int start, int end, boolean first, Layout layout) {
        // The paint is shared with the text, so its style and color are saved here and restored
        // after the bar is drawn.
        Paint.Style style = p.getStyle();
        int color = p.getColor();
        p.setStyle(Paint.Style.FILL);
        p.setColor(Color.GRAY);
        // dir is -1 for right-to-left text, so x + dir * stripeWidth extends the bar leftward from
        // x there.
        c.drawRect(x, top, x + dir * stripeWidth, bottom, p);
        p.setStyle(style);
        p.setColor(color);
    }
}
