// Stand-in for the support library's ViewCompat (not served) that swipy 1.2.3 still calls: hands on to the platform.
package android.support.v4.view;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

/**
 * Forwards each call to the platform View method, reaching the protected drawing-order setter by
 * reflection and silently ignoring reflection failures.
 */
public class ViewCompat {

    public static boolean canScrollVertically(View v, int direction) {
        return v.canScrollVertically(direction);
    }

    public static float getScaleX(View v) {
        return v.getScaleX();
    }

    public static void setScaleX(View v, float value) {
        v.setScaleX(value);
    }

    public static void setScaleY(View v, float value) {
        v.setScaleY(value);
    }

    public static void setElevation(View v, float elevation) {
        v.setElevation(elevation);
    }

    public static void setLayerType(View v, int layerType, Paint paint) {
        v.setLayerType(layerType, paint);
    }

    public static void setChildrenDrawingOrderEnabled(ViewGroup v, boolean enabled) {
        try {
            java.lang.reflect.Method m = ViewGroup.class.getDeclaredMethod("setChildrenDrawingOrderEnabled", boolean.class);
            m.setAccessible(true);
            m.invoke(v, enabled);
        } catch (ReflectiveOperationException ignored) {
        }
    }
}
