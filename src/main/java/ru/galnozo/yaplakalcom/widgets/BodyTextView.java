/*
 * Shows read-only text at a size taken from the layout's textSize, or 15 sp when none is set, plus
 * a per-user offset read once from shared preferences when inflated. The override of
 * setTextSize(int, float) adds that offset to every size passed in, so callers give base sizes and
 * never the final one.
 */
package ru.galnozo.yaplakalcom.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import ru.galnozo.yaplakalcom.utils.SharedPrefUtil;

public class BodyTextView extends AppCompatTextView {
    private int chosenSize = 0;

    public BodyTextView(Context context) {
        super(context);
    }

    public BodyTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BodyTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        chosenSize = SharedPrefUtil.getFontScale(context);
        int def = DEF_VAL;
        if (attrs != null) {
            String ts = attrs.getAttributeValue(XMLNS, "textSize");
            if (ts != null) {
                // Keeps only the whole part before the dot of the raw attribute, so "16.5sp" gives
                // 16.
                def = Integer.parseInt(ts.substring(0, ts.indexOf(".")));
            }
        }
        setTextSize(SP, def);
    }

    public static final String XMLNS = "http://schemas.android.com/apk/res/android";

    public static final int SP = 2;
    public static final int DEF_VAL = 15;

    @Override public void setTextSize(int unit, float size) {
        // Adds the offset in the caller's own unit: a layout size of "18.0sp" with an offset of 2
        // ends as 20 sp.
        super.setTextSize(unit, size + chosenSize);
    }
}
