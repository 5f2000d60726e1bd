/*
 * Static helpers that build platform objects or cast to one: an accessibility event from its type
 * code, a WebView render-process client cast, and two file-system exceptions built from a file
 * path. No state is shared, so the calls can be made in any order.
 */
package app.factory;

import android.view.accessibility.AccessibilityEvent;
import android.webkit.WebViewRenderProcessClient;

import java.nio.file.FileSystemException;
import java.nio.file.FileSystemLoopException;

public final class ObjectFactory {

    public static AccessibilityEvent createAccessibilityEvent(int type) {
        return new AccessibilityEvent(type);
    }

    /**
     * A null argument passes the cast and comes back as null.
     */
    public static WebViewRenderProcessClient castToRenderProcessClient(Object obj) {
        // This cast may throw ClassCastException
        return (WebViewRenderProcessClient) obj;
    }

    public static FileSystemException createFileSystemException(String file) {
        return new FileSystemException(file);
    }

    /**
     * FileSystemLoopException is a subclass of FileSystemException, so callers catching the latter
     * also catch this one.
     */
    public static FileSystemLoopException createFileSystemLoopException(String file) {
        return new FileSystemLoopException(file);
    }
    
    /**
     * Both no-op methods have empty bodies, so calling them has no effect.
     */
    public static void noOp() {}
    public static void noOpOne() {}
}
