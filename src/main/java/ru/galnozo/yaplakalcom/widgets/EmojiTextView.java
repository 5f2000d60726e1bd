/*
 * Emoji-capable text view whose size is the layout's textSize in whole sp, or 19 when none is set,
 * plus the per-user offset from shared preferences. All sizes set later through setTextSize(int,
 * float) also get the offset.
 */
package ru.galnozo.yaplakalcom.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import ru.galnozo.yaplakalcom.utils.SharedPrefUtil;

public class EmojiTextView extends androidx.emoji2.widget.EmojiTextView {
    private int chosenSize = 0;

    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EmojiTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        // Read before setTextSize below, since that call adds this value and it would otherwise
        // still be 0.
        chosenSize = SharedPrefUtil.getFontScale(context);
        int def = DEF_VAL;
        if (attrs != null) {
            String ts = attrs.getAttributeValue(XMLNS, "textSize");
            if (ts != null) {
                def = Integer.parseInt(ts.substring(0, ts.indexOf(".")));
            }
        }
        setTextSize(SP, def);
    }

    public static final String XMLNS = "http://schemas.android.com/apk/res/android";

    public static final int SP = 2;
    /**
     * Larger default than the plain text widgets, so a view without textSize and an offset of 1
     * shows 20 sp.
     */
    public static final int DEF_VAL = 19;

    @Override public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size + chosenSize);
    }
}
