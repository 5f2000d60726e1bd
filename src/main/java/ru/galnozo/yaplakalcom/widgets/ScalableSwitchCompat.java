/*
 * Switch whose label size is the layout's textSize, a literal or a dimension resource, turned into
 * whole sp, or 15 when none is set, with the user's offset from shared preferences added. Every
 * later call to setTextSize(int, float) also adds that offset.
 */
package ru.galnozo.yaplakalcom.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import ru.galnozo.yaplakalcom.utils.SharedPrefUtil;

public class ScalableSwitchCompat extends SwitchCompat {
    private int chosenSize = 0;

    public ScalableSwitchCompat(Context context) {
        super(context);
    }

    public ScalableSwitchCompat(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ScalableSwitchCompat(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, @Nullable AttributeSet attrs) {
        // Must be set before setTextSize runs below, which adds it.
        chosenSize = SharedPrefUtil.getFontScale(context);
        int def = DEF_VAL;
        if (attrs != null) {
            String ts = attrs.getAttributeValue(XMLNS, "textSize");
            // Gives 0 when the attribute is a literal rather than a resource reference, which
            // selects the literal branch.
            int res = attrs.getAttributeResourceValue(XMLNS, "textSize", 0);
            // With a 30 px dimension and scaledDensity 2, def becomes 15; the cast drops
            // fractions, so 31 px also gives 15.
            if (res != 0) {
                // A dimension resource ("@dimen/…") has no dot in its raw text: its size is read
                // from the resource and taken back to whole sp.
                def = (int) (context.getResources().getDimension(res) / context.getResources().getDisplayMetrics().scaledDensity);
            } else if (ts != null) {
                // Takes the text before the dot: "14.0sp" gives 14.
                def = Integer.parseInt(ts.substring(0, ts.indexOf(".")));
            }
        }
        // A literal "14.0sp" with an offset of 3 ends here as 17 sp.
        setTextSize(SP, def);
    }

    public static final String XMLNS = "http://schemas.android.com/apk/res/android";

    public static final int SP = 2;
    public static final int DEF_VAL = 15;

    @Override public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size + chosenSize);
    }
}
