/*
 * Editable text field sized like the other scalable widgets: it takes the layout's textSize in
 * whole sp, or 15 when absent, and its setTextSize override adds the user's offset from shared
 * preferences to every size set later.
 */
package ru.galnozo.yaplakalcom.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import ru.galnozo.yaplakalcom.utils.SharedPrefUtil;

public class ChangableEditTextView extends AppCompatEditText {
    private int chosenSize = 0;

    /**
     * Built from code this constructor skips init, so chosenSize stays 0 and sizes pass through
     * without any offset.
     */
    public ChangableEditTextView(Context context) {
        super(context);
    }

    public ChangableEditTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ChangableEditTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        chosenSize = SharedPrefUtil.getFontScale(context);
        int def = DEF_VAL;
        if (attrs != null) {
            String ts = attrs.getAttributeValue(XMLNS, "textSize");
            if (ts != null) {
                // The integer part of the raw value becomes the base size, as "14.0sp" gives 14.
                def = Integer.parseInt(ts.substring(0, ts.indexOf(".")));
            }
        }
        setTextSize(SP, def);
    }

    public static final String XMLNS = "http://schemas.android.com/apk/res/android";

    public static final int SP = 2;
    public static final int DEF_VAL = 15;

    @Override public void setTextSize(int unit, float size) {
        // The offset is added on each call rather than stored in the size, so setting 14 twice
        // still gives 14 plus the offset.
        super.setTextSize(unit, size + chosenSize);
    }
}
