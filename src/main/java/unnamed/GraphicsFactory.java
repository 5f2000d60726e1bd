/*
 * Static factories that build graphics rendering objects: a named render node, a hardware
 * renderer, and a blend-mode color filter. Nothing is stored between calls, and each call returns
 * a new instance owned by the caller.
 */
package unnamed;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.HardwareRenderer;
import android.graphics.RenderNode;

public final class GraphicsFactory {
    
    public static RenderNode createRenderNode(String name) {
        return new RenderNode(name);
    }

    public static HardwareRenderer createHardwareRenderer() {
        return new HardwareRenderer();
    }

    /**
     * color is a packed ARGB int, which the filter blends with the given mode.
     */
    public static BlendModeColorFilter createBlendModeColorFilter(int color, BlendMode blendMode) {
        return new BlendModeColorFilter(color, blendMode);
    }
    
    /**
     * The three no-op methods have empty bodies and change no state.
     */
    public static void noOp() {}
    public static void noOpOne() {}
    public static void noOpTwo() {}
}
