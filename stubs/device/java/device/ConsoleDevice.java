// The host's console device for running the app in Robolectric (not app logic): prints the screen, takes commands on stdin.
package device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ConsoleDevice {
    static {
        // as on a device, so that Retrofit delivers its callbacks on the main looper (a -D flag can't set this one)
        System.setProperty("java.vm.name", "Dalvik");
    }

    private static final String HELP = "commands: tap <id|text>[#n] | longtap <id|text>[#n] | type <id|text> <text> | submit <id>"
            + " | back | button <positive|negative|neutral|text> | menu | link <text> | scroll <id> <n>"
            + " | swipe <id> <up|down|left|right> | wait <s> | screen | shot <file.png>"
            + " | pick <file> | push <json data pairs> | notification [id] | quit   (* = clickable)";
    private static final Set<String> CHROME = new HashSet<>(Arrays.asList("action_bar_root", "decor_content_parent",
            "action_bar_container", "action_mode_bar_stub", "parentPanel", "topPanel", "contentPanel", "customPanel",
            "buttonPanel", "title_template", "textSpacerNoButtons", "textSpacerNoTitle", "spacer", "coordinator",
            "touch_outside", "design_bottom_sheet", "scrollIndicatorUp", "scrollIndicatorDown", "titleDividerNoCustom", "content"));

    /** One activity of the back stack. */
    private static class Screen {
        final ActivityController<? extends Activity> ctl;
        final Intent intent;
        final int requestCode;
        boolean stopped;

        Screen(ActivityController<? extends Activity> ctl, Intent intent, int requestCode) {
            this.ctl = ctl;
            this.intent = intent;
            this.requestCode = requestCode;
        }

        Activity act() {
            return ctl.get();
        }
    }

    private final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
    private final List<Screen> stack = new ArrayList<>();
    private final Map<String, ServiceController<?>> services = new HashMap<>();
    private final Map<String, Long> calls = new HashMap<>();
    private final Set<String> errors = new HashSet<>();
    private final Set<Object> networkCallbacks = Collections.newSetFromMap(new IdentityHashMap<>());
    private Application app;
    private Toast shownToast;
    private IntentForResult outside;
    private Activity outsideFor;
    private int serviceStartId;

    @Test
    public void session() throws Exception {
        ShadowView.setUseRealDrawTraversals(true);
        ShadowView.setUseRealViewAnimations(true);
        app = RuntimeEnvironment.getApplication();
        Decoders.install();
        // As on a phone, the public folders (Downloads, Pictures) lie in the external storage (Robolectric keeps them apart).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        Robolectric.setupContentProvider(Gallery.class, Gallery.AUTHORITY);
        // the phone has a camera app (pick <file> answers it, as it does a gallery) and an app that takes a shared text
        // (a share started through it is printed with the text it was given)
        for (Intent handled : new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE), new Intent(MediaStore.ACTION_VIDEO_CAPTURE),
                new Intent(Intent.ACTION_SEND).setType("text/plain")}) {
            boolean share = Intent.ACTION_SEND.equals(handled.getAction());
            ResolveInfo other = new ResolveInfo();
            other.activityInfo = new ActivityInfo();
            other.activityInfo.packageName = share ? "device.share" : "device.camera";
            other.activityInfo.name = share ? "device.share.Share" : "device.camera.Camera";
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(handled, other);
        }
        // No GPU here, and EGL (javax.*) is outside Robolectric's reach: the crop screen's image library is told the
        // texture size limit it would read from a phone's GPU (its own fallback, 2048) instead of failing to link EGL.
        ReflectionHelpers.setStaticField(Class.forName("com.canhub.cropper.BitmapUtils"), "mMaxTextureSize", 2048);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) throw new IllegalStateException("the manifest names no launcher activity");
        run(() -> start(new IntentForResult(launch, -1)));
        settle(15000, false, 2500);
        print();
        boolean echo = System.console() == null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        while (!stack.isEmpty()) {
            out.print("> ");
            String line = in.readLine();
            if (line == null || line.trim().equals("quit")) break;
            line = line.trim();
            if (echo) out.println(line);
            if (line.isEmpty() || line.startsWith("#")) continue;
            errors.clear();
            String[] w = line.split("\\s+", 2);
            String arg = w.length > 1 ? w[1].trim() : "";
            if (w[0].equals("wait") && arg.matches("\\d*\\.?\\d*")) {
                settle((long) (Double.parseDouble(arg.isEmpty() || arg.equals(".") ? "1" : arg) * 1000), true, 2500);
            } else {
                if (!w[0].equals("screen") && !run(() -> command(w[0], arg))) continue;
                // after a back, a task due a second or more ahead is left for later, as a person presses back twice
                // within the app's two-second double-back window
                settle(3000, false, w[0].equals("back") ? 1000 : 2500);
            }
            print();
        }
        out.println(stack.isEmpty() ? "(the app has closed)" : "(quit)");
    }

    // ---- commands ----

    private void command(String cmd, String arg) throws Exception {
        switch (cmd) {
            case "tap": click(find(arg), false); break;
            case "longtap": click(find(arg), true); break;
            case "type": {
                String[] a = splitTarget(arg);
                enter(find(a[0]), a[1]);
                break;
            }
            case "submit": enter(find(arg), null); break;
            case "back": back(); break;
            case "button": {
                List<View> roots = roots();
                View top = roots.get(roots.size() - 1);
                Dialog d = dialogOf(top);
                if (d == null) throw new IllegalStateException("no dialog is open");
                String id = arg.equals("positive") ? "button1" : arg.equals("negative") ? "button2" : arg.equals("neutral") ? "button3" : arg;
                click(find(id, List.of(top)), false);
                break;
            }
            case "menu": top().openOptionsMenu(); break;
            case "link": link(arg); break;
            case "pick": pick(arg); break;
            case "scroll": {
                String[] a = splitTarget(arg);
                View v = find(a[0]);
                int n = Integer.parseInt(a[1].trim());
                if (v instanceof RecyclerView) ((RecyclerView) v).scrollToPosition(n);
                else if (v instanceof AbsListView) ((AbsListView) v).setSelection(n);
                else if (v instanceof androidx.viewpager.widget.ViewPager) ((androidx.viewpager.widget.ViewPager) v).setCurrentItem(n);
                else v.scrollTo(0, n * v.getHeight());
                break;
            }
            case "swipe": {
                String[] a = splitTarget(arg);
                swipe(find(a[0]), a[1].trim());
                break;
            }
            case "shot": shot(arg.isEmpty() ? "screen.png" : arg); break;
            case "push": push(arg); break;
            case "notification": notification(arg); break;
            default: out.println(HELP); throw new Silent();
        }
    }

    private static class Silent extends RuntimeException {
    }

    /** A target may be quoted when it holds spaces: type "Your name" Bob. */
    private static String[] splitTarget(String arg) {
        if (arg.startsWith("\"") && arg.indexOf('"', 1) > 0) {
            int e = arg.indexOf('"', 1);
            return new String[]{arg.substring(1, e), arg.substring(e + 1).trim()};
        }
        String[] a = arg.split("\\s+", 2);
        return new String[]{a[0], a.length > 1 ? a[1] : ""};
    }

    /** Types text into a field or search view; null text submits it (search, or the field's IME action). */
    private static void enter(View v, String text) {
        if (v instanceof androidx.appcompat.widget.SearchView) {
            androidx.appcompat.widget.SearchView s = (androidx.appcompat.widget.SearchView) v;
            s.setIconified(false);
            s.setQuery(text == null ? s.getQuery() : text, text == null);
        } else if (v instanceof android.widget.SearchView) {
            android.widget.SearchView s = (android.widget.SearchView) v;
            s.setIconified(false);
            s.setQuery(text == null ? s.getQuery() : text, text == null);
        } else {
            EditText e = editText(v);
            if (e == null) throw new IllegalArgumentException("not a text field: " + name(v));
            int action = e.getImeOptions() & EditorInfo.IME_MASK_ACTION;
            if (text == null) {
                e.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED || action == EditorInfo.IME_ACTION_NONE ? EditorInfo.IME_ACTION_DONE : action);
            } else {
                e.requestFocus();
                e.setText(text);
                e.setSelection(e.length());
            }
        }
    }

    private static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = editText(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    /** Clicks the view or its nearest ancestor that handles clicks (a list item of an AdapterView). */
    private void click(View target, boolean longClick) {
        for (View v = target; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int pos = list.getPositionForView(v);
                if (!longClick) list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                else if (list.getOnItemLongClickListener() != null)
                    list.getOnItemLongClickListener().onItemLongClick(list, v, pos, list.getItemIdAtPosition(pos));
                return;
            }
            if (longClick ? v.isLongClickable() : v.hasOnClickListeners() || v instanceof CompoundButton) {
                if (longClick) v.performLongClick(); else v.performClick();
                return;
            }
        }
        for (View v = target; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (!longClick && v.isClickable()) {
                v.performClick();
                return;
            }
        }
        if (longClick) target.performLongClick(); else target.performClick();
    }

    private void back() {
        if (outside != null) {
            answerOutside(Activity.RESULT_CANCELED, null);
            return;
        }
        List<View> roots = roots();
        View top = roots.get(roots.size() - 1);
        Dialog d = dialogOf(top);
        if (d != null) {
            d.onBackPressed();
        } else if (top != roots.get(0)) {
            long t = SystemClock.uptimeMillis();
            top.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
            top.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        } else {
            top().onBackPressed();
        }
    }

    /** Answers the open outside app (a gallery, camera or file picker) with a file of this machine, as its user would. */
    private void pick(String file) throws Exception {
        if (outside == null) throw new IllegalStateException("no app outside the app is waiting for a file");
        File f = new File(file).getAbsoluteFile();
        if (!f.isFile()) throw new IllegalArgumentException("no file " + file);
        Uri output = outside.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            try (OutputStream o = app.getContentResolver().openOutputStream(output)) {
                Files.copy(f.toPath(), o);
            }
        }
        answerOutside(Activity.RESULT_OK, output != null ? null : new Intent().setData(new Uri.Builder().scheme("content").authority(Gallery.AUTHORITY).path(f.getPath()).build()));
    }

    /** The gallery's side of a pick: it hands the picked files of this machine out by content URI, as a phone's media store does. */
    public static class Gallery extends ContentProvider {
        static final String AUTHORITY = "device.gallery";

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // The type is guessed from the extension of the path alone. It is null for an
            // extension Java's table does not know, where a phone's media store reports the type
            // it recorded for the item.
            return URLConnection.guessContentTypeFromName(uri.getPath());
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The mode argument is ignored and the file is always opened read-only, so writing
            // through one of these URIs fails.
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * Queries, inserts, deletes and updates do nothing in this gallery: a query gives a null
         * cursor, an insert a null URI, and a delete or update 0 rows. A phone's media store
         * answers a query with a cursor of its records, so anything that reads a picked file's
         * name or size through a query gets nothing here.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private void answerOutside(int resultCode, Intent data) {
        IntentForResult r = outside;
        outside = null;
        shadowOf(outsideFor).receiveResult(r.intent, resultCode, data);
    }

    private void link(String text) {
        for (View root : reversed(roots())) {
            for (View v : visible(root)) {
                if (!(v instanceof TextView) || !(((TextView) v).getText() instanceof Spanned)) continue;
                Spanned s = (Spanned) ((TextView) v).getText();
                for (ClickableSpan span : s.getSpans(0, s.length(), ClickableSpan.class)) {
                    String t = s.subSequence(s.getSpanStart(span), s.getSpanEnd(span)).toString();
                    if (t.toLowerCase().contains(text.toLowerCase())) {
                        span.onClick(v);
                        return;
                    }
                }
            }
        }
        throw new IllegalArgumentException("no link \"" + text + "\" on the screen");
    }

    /** Drags a finger across the view, as for pull-to-refresh or paging. */
    private void swipe(View v, String dir) {
        View root = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float cx = at[0] + v.getWidth() / 2f, cy = at[1] + v.getHeight() / 2f;
        float dx = 0, dy = 0;
        switch (dir) {
            case "down": dy = v.getHeight() * 0.35f; break;
            case "up": dy = -v.getHeight() * 0.35f; break;
            case "right": dx = v.getWidth() * 0.35f; break;
            case "left": dx = -v.getWidth() * 0.35f; break;
            default: throw new IllegalArgumentException("swipe direction: up, down, left or right");
        }
        long t0 = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, cx - dx, cy - dy, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.dispatchTouchEvent(MotionEvent.obtain(t0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    cx - dx + 2 * dx * i / 10, cy - dy + 2 * dy * i / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, cx + dx, cy + dy, 0));
    }

    private void shot(String file) throws Exception {
        List<View> roots = roots();
        View decor = roots.get(0);
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        for (View r : roots) {
            Rect at = new Rect(0, 0, r.getWidth(), r.getHeight());
            if (r != decor && r.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) r.getLayoutParams();
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) c.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
                Gravity.apply(lp.gravity == 0 ? Gravity.TOP | Gravity.START : lp.gravity, r.getWidth(), r.getHeight(),
                        new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), lp.x, lp.y, at, r.getLayoutDirection());
            }
            c.save();
            c.translate(at.left, at.top);
            r.draw(c);
            c.restore();
        }
        try (FileOutputStream f = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        out.println("saved " + file + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")");
    }

    // ---- finding views ----

    private View find(String query) {
        return find(query, reversed(roots()));
    }

    /** By id name, else exact text, else partial text; "name#2" takes the second match. */
    private View find(String query, List<View> roots) {
        if (query.startsWith("\"") && query.endsWith("\"") && query.length() > 1) query = query.substring(1, query.length() - 1);
        int n = 1;
        int hash = query.lastIndexOf('#');
        if (hash > 0 && query.substring(hash + 1).matches("\\d+")) {
            n = Integer.parseInt(query.substring(hash + 1));
            query = query.substring(0, hash);
        }
        List<View> all = new ArrayList<>();
        for (View r : roots) all.addAll(visible(r));
        for (int phase = 0; phase < 3; phase++) {
            List<View> hits = new ArrayList<>();
            for (View v : all) {
                boolean hit = phase == 0 && query.equals(idName(v));
                for (String t : phase == 0 ? List.<String>of() : texts(v)) {
                    hit |= phase == 1 ? t.equals(query) : t.toLowerCase().contains(query.toLowerCase());
                }
                if (hit) hits.add(v);
            }
            if (hits.size() >= n) return hits.get(n - 1);
            if (!hits.isEmpty()) throw new IllegalArgumentException("only " + hits.size() + " views match \"" + query + "\"");
        }
        throw new IllegalArgumentException("nothing on the screen matches \"" + query + "\"");
    }

    private static List<String> texts(View v) {
        List<String> t = new ArrayList<>();
        if (v instanceof TextView) {
            t.add(((TextView) v).getText().toString());
            if (((TextView) v).getHint() != null) t.add(((TextView) v).getHint().toString());
        }
        if (v.getContentDescription() != null) t.add(v.getContentDescription().toString());
        t.removeIf(String::isEmpty);
        return t;
    }

    /** The visible views of a window, in tree order. */
    private static List<View> visible(View root) {
        List<View> list = new ArrayList<>();
        walk(root, 0, null, list, null);
        return list;
    }

    /** The windows of the current activity (its own, its dialogs and popups), bottom first. */
    private List<View> roots() {
        Activity a = top();
        View decor = a.getWindow().getDecorView();
        List<View> roots = new ArrayList<>();
        roots.add(decor);
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v != decor && v.getVisibility() == View.VISIBLE && v.isAttachedToWindow() && activityOf(v.getContext()) == a) roots.add(v);
        }
        return roots;
    }

    private static List<View> reversed(List<View> l) {
        List<View> r = new ArrayList<>(l);
        Collections.reverse(r);
        return r;
    }

    private static Activity activityOf(Context c) {
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) return (Activity) c;
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    private static Dialog dialogOf(View root) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null && d.getWindow().peekDecorView() == root) return d;
        }
        return null;
    }

    // ---- printing ----

    private void print() {
        if (stack.isEmpty()) return;
        StringBuilder sb = new StringBuilder("== ").append(top().getClass().getSimpleName()).append("   [");
        for (Screen s : stack) sb.append(s == stack.get(0) ? "" : " > ").append(s.act().getClass().getSimpleName());
        sb.append("]\n");
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != shownToast) {
            shownToast = toast;
            sb.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        sb.append(screenText());
        out.print(sb);
    }

    private String screenText() {
        StringBuilder sb = new StringBuilder();
        List<View> roots = roots();
        for (View r : roots) {
            if (r != roots.get(0)) sb.append(dialogOf(r) != null ? "-- dialog\n" : "-- popup\n");
            walk(r, 0, null, null, sb);
        }
        return sb.toString();
    }

    /** Walks the visible tree: collects views and/or prints one line for each view that shows something. */
    private static void walk(View v, int depth, String prefix, List<View> found, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        // a WebView has no size here (its renderer sizes it), so it is shown as long as it is in the window
        if (v.getRootView().getWidth() > 0 && !v.getGlobalVisibleRect(new Rect()) && !(v instanceof WebView)) return;
        if (found != null) found.add(v);
        String line = describe(v);
        if (line == null && prefix != null) line = v.getClass().getSimpleName();
        if (line != null && sb != null) sb.append("  ".repeat(depth)).append(prefix == null ? "" : prefix).append(line).append('\n');
        if (!(v instanceof ViewGroup)) return;
        ViewGroup g = (ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            String p = v instanceof RecyclerView ? "[" + ((RecyclerView) v).getChildAdapterPosition(c) + "] "
                    : v instanceof AdapterView ? "[" + ((AdapterView<?>) v).getPositionForView(c) + "] " : null;
            walk(c, line != null ? depth + 1 : depth, p, found, sb);
        }
    }

    /** "id Class "text" flags", or null for a view that shows nothing of its own. */
    private static String describe(View v) {
        String id = idName(v);
        StringBuilder d = new StringBuilder();
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText();
            if (v instanceof EditText && s.length() == 0 && t.getHint() != null) d.append(" hint=").append(quote(t.getHint()));
            else if (s.length() > 0) d.append(' ').append(t.getTransformationMethod() instanceof PasswordTransformationMethod ? "\"***\"" : quote(s));
        }
        if (v instanceof CompoundButton) d.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
        CharSequence desc = v.getContentDescription();
        if (desc != null && desc.length() > 0 && !(v instanceof TextView && ((TextView) v).getText().length() > 0)) d.append(" desc=").append(quote(desc));
        if (v instanceof RecyclerView) d.append(" items=").append(((RecyclerView) v).getAdapter() == null ? 0 : ((RecyclerView) v).getAdapter().getItemCount());
        if (v instanceof AdapterView) d.append(" items=").append(((AdapterView<?>) v).getCount());
        if (v instanceof androidx.viewpager.widget.ViewPager && ((androidx.viewpager.widget.ViewPager) v).getAdapter() != null) {
            androidx.viewpager.widget.ViewPager p = (androidx.viewpager.widget.ViewPager) v;
            d.append(" page=").append(p.getCurrentItem()).append('/').append(p.getAdapter().getCount());
        }
        if (v instanceof WebView) {
            // what the page was given (no page runs here): the last URL or script, else the base of loaded HTML
            ShadowWebView w = shadowOf((WebView) v);
            String url = w.getLastLoadedUrl() != null ? w.getLastLoadedUrl() : w.getLastLoadDataWithBaseURL() != null ? "html@" + w.getLastLoadDataWithBaseURL().baseUrl : null;
            if (url != null) d.append(" url=").append(quote(url));
        }
        if (CHROME.contains(id) || d.length() == 0 && !v.isClickable() && (id == null || isAndroidId(v))) return null;
        if (v.isSelected() && !(v.getParent() instanceof View && ((View) v.getParent()).isSelected())) d.append(" (selected)");
        if (!v.isEnabled()) d.append(" (disabled)");
        if (v.isClickable()) d.append(" *");
        return (id == null ? "-" : id) + " " + name(v) + d;
    }

    private static String name(View v) {
        String n = v.getClass().getSimpleName();
        return n.isEmpty() ? v.getClass().getName().substring(v.getClass().getName().lastIndexOf('.') + 1) : n;
    }

    private static String quote(CharSequence s) {
        String t = s.toString().replace("\n", " / ").trim();
        return "\"" + (t.length() > 120 ? t.substring(0, 117) + "..." : t) + "\"";
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID || (v.getId() & 0xff000000) == 0) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean isAndroidId(View v) {
        try {
            return "android".equals(v.getResources().getResourcePackageName(v.getId()));
        } catch (RuntimeException e) {
            return false;
        }
    }

    // ---- letting time pass, following activities ----

    /**
     * Lets the main looper follow the wall clock for up to maxMs (all of it when full), stopping early once the screen is quiet
     * and no main-looper task is due within aheadMs.
     */
    private void settle(long maxMs, boolean full, long aheadMs) {
        long start = System.currentTimeMillis(), last = start, quietSince = start;
        String shown = null;
        while (!stack.isEmpty()) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                return;
            }
            long now = System.currentTimeMillis(), step = now - last;
            last = now;
            run(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step)));
            run(this::sync);
            if (now - start >= maxMs) return;
            if (full || stack.isEmpty()) continue;
            String s = screenText();
            if (!s.equals(shown)) {
                shown = s;
                quietSince = now;
            }
            if (now - quietSince >= 300 && !busy(Math.min(aheadMs, maxMs - (now - start)))) return;
        }
    }

    /** A web call is in flight (OkHttp names its threads after the call), or a main-looper task is due soon. */
    private boolean busy(long horizonMs) {
        long now = System.currentTimeMillis();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("OkHttp http") && now - calls.computeIfAbsent(t.getId() + t.getName(), k -> now) < 10000) return true;
        }
        long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
        return next != 0 && next - SystemClock.uptimeMillis() <= horizonMs;
    }

    /** Starts what the app asked to start and closes the activities that finished. */
    private void sync() throws Exception {
        List<IntentForResult> started = new ArrayList<>();
        for (IntentForResult r; (r = shadowOf(app).getNextStartedActivityForResult()) != null; ) started.add(0, r);
        for (IntentForResult r : started) start(r);
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) startService(i);
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (i < stack.size() && stack.get(i).act().isFinishing()) close(i);
        }
        // the device is online: a new network callback hears of the network at once, as the platform does
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        for (ConnectivityManager.NetworkCallback cb : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
            // Only onAvailable is delivered, once for each new callback. The platform follows
            // onAvailable with onCapabilitiesChanged and onLinkPropertiesChanged, and it reports a
            // network that is lost later, which never happens here.
            if (networkCallbacks.add(cb)) cb.onAvailable(ShadowNetwork.newInstance(1));
        }
    }

    /** Answers the system's permission dialog as a user who taps "Allow". */
    private void allow(Intent request) {
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // Every permission request is granted, with no dialog shown. On a phone the user may deny
        // it, and the app then gets PERMISSION_DENIED in the results array.
        shadowOf(app).grantPermissions(names);
        out.println("(permission " + String.join(", ", names) + ": allowed)");
        shadowOf(top()).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length])); // all PERMISSION_GRANTED (0)
    }

    private Activity top() {
        return stack.get(stack.size() - 1).act();
    }

    @SuppressWarnings("unchecked")
    private void start(IntentForResult r) throws Exception {
        Intent in = r.intent;
        ComponentName cn = in.getComponent();
        if (cn == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(in, 0);
            if (ri != null && ri.activityInfo.packageName.equals(app.getPackageName())) cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        Class<?> cls = null;
        try {
            if (cn != null) cls = Class.forName(cn.getClassName());
        } catch (ClassNotFoundException ignored) {
        }
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(in.getAction()) && !stack.isEmpty()) {
            allow(in);
            return;
        }
        if (cls == null || !Activity.class.isAssignableFrom(cls)) {
            out.println("(outside the app: " + describe(in) + ")");
            if (r.requestCode >= 0 && !stack.isEmpty()) {
                // that app stays open until its user picks a file there or comes back
                outside = r;
                outsideFor = top();
                out.println("(pick <file> answers it, back cancels it)");
            }
            return;
        }
        int flags = in.getFlags(), mode = 0;
        try {
            mode = app.getPackageManager().getActivityInfo(cn, 0).launchMode;
        } catch (Exception ignored) {
        }
        int at = -1;
        for (int i = 0; i < stack.size(); i++) if (stack.get(i).act().getClass() == cls) at = i;
        // All activities share the one list in stack. NEW_TASK without CLEAR_TASK opens no
        // separate task, and task affinity and the own task of a singleInstance activity are not
        // modelled, unlike Android, where these keep separate back stacks.
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            while (!stack.isEmpty()) destroy(stack.remove(stack.size() - 1));
            at = -1;
        }
        boolean singleTop = mode == ActivityInfo.LAUNCH_SINGLE_TOP || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        boolean reuse = at >= 0 && (mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                || (singleTop && ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || at == stack.size() - 1)));
        if (at >= 0 && (reuse || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)) {
            while (stack.size() > at + 1) destroy(stack.remove(stack.size() - 1));
            if (reuse) {
                Screen s = stack.get(at);
                if (!s.stopped) s.ctl.pause();
                s.ctl.newIntent(in);
                if (s.stopped) s.ctl.restart();
                s.ctl.resume();
                s.stopped = false;
                return;
            }
            destroy(stack.remove(at));
        }
        Screen prev = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (prev != null && !prev.stopped) prev.ctl.pause();
        Screen s = new Screen(Robolectric.buildActivity((Class<? extends Activity>) cls, in), in, r.requestCode);
        stack.add(s);
        try {
            s.ctl.setup();
        } catch (RuntimeException e) {
            stack.remove(s);
            if (prev != null && !prev.stopped) prev.ctl.resume();
            throw e;
        }
        if (prev != null && !prev.stopped) {
            prev.ctl.stop();
            prev.stopped = true;
        }
    }

    /** Closes a finished activity; the one below gets its result and comes back. */
    private void close(int i) {
        Screen s = stack.remove(i);
        if (i == stack.size() && !s.stopped) {
            s.ctl.pause();
            if (!stack.isEmpty()) {
                Screen prev = stack.get(stack.size() - 1);
                prev.ctl.restart();
                if (s.requestCode >= 0) shadowOf(prev.act()).receiveResult(s.intent, shadowOf(s.act()).getResultCode(), shadowOf(s.act()).getResultIntent());
                prev.ctl.resume();
                prev.stopped = false;
            }
            s.ctl.stop();
            s.stopped = true;
        }
        destroy(s);
    }

    private void destroy(Screen s) {
        if (!s.stopped) s.ctl.pause().stop();
        s.ctl.destroy();
    }

    private void startService(Intent in) throws Exception {
        if (in.getComponent() == null) return;
        ServiceController<?> sc = services.get(in.getComponent().getClassName());
        // A service controller is created once for each class and kept for the whole session, even
        // after the service stops itself. A later start therefore goes straight to onStartCommand
        // without a new onCreate, unlike Android, where a stopped service is destroyed and created
        // again on its next start.
        if (sc == null) {
            @SuppressWarnings("unchecked")
            Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>) Class.forName(in.getComponent().getClassName());
            sc = Robolectric.buildService(cls, in).create();
            services.put(in.getComponent().getClassName(), sc);
        }
        sc.withIntent(in).startCommand(0, ++serviceStartId);
    }

    /** Delivers a push message as the host does: the app's MESSAGING_EVENT service is started with the data pairs as extras. */
    private void push(String json) throws Exception {
        Intent in = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(in, 0);
        if (found.isEmpty()) throw new IllegalStateException("the manifest names no MESSAGING_EVENT service");
        in.setClassName(app, found.get(0).serviceInfo.name);
        for (Map.Entry<String, com.google.gson.JsonElement> e : new com.google.gson.JsonParser().parse(json).getAsJsonObject().entrySet())
            in.putExtra(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        startService(in);
        notification("");
    }

    /** Lists the posted notifications and what each opens, or taps the one with that id. */
    private void notification(String id) throws Exception {
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (android.service.notification.StatusBarNotification sb : nm.getActiveNotifications()) {
            android.app.Notification n = sb.getNotification();
            if (!id.isEmpty()) {
                // A tap here only sends the content intent, so the notification stays listed even
                // when it has FLAG_AUTO_CANCEL. On a phone the system removes such a notification
                // once it is tapped.
                if (sb.getId() == Integer.parseInt(id)) n.contentIntent.send();
                continue;
            }
            Intent opens = n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent();
            out.println("notification " + sb.getId() + ": " + quote(String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE)))
                    + " " + quote(String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)))
                    + (opens == null ? "" : " -> " + (opens.getComponent() == null ? describe(opens) : opens.getComponent().getShortClassName() + " " + opens.getExtras())));
        }
    }

    private static String describe(Intent in) {
        StringBuilder d = new StringBuilder(String.valueOf(in.getAction()));
        if (in.getData() != null) d.append(' ').append(in.getData());
        if (in.getType() != null) d.append(' ').append(in.getType());
        if (in.getStringExtra(Intent.EXTRA_TEXT) != null) d.append(" text=").append(quote(in.getStringExtra(Intent.EXTRA_TEXT)));
        Intent inner = in.getParcelableExtra(Intent.EXTRA_INTENT);
        if (inner != null) d.append(" [").append(describe(inner)).append(']');
        return d.toString();
    }

    // ---- errors ----

    private interface Action {
        void run() throws Exception;
    }

    /** Runs an action; an exception (the app's or a bad command) is reported once and the session goes on. */
    private boolean run(Action a) {
        try {
            a.run();
            return true;
        } catch (Silent e) {
            return false;
        } catch (Throwable t) {
            Throwable root = t;
            while (root.getCause() != null && root.getCause() != root) root = root.getCause();
            boolean mine = root.getStackTrace().length > 0 && root.getStackTrace()[0].getClassName().startsWith("device.");
            StringBuilder sb = new StringBuilder("! ").append(mine ? root.getMessage() : root.toString());
            int shown = mine ? 4 : 0;
            for (StackTraceElement e : root.getStackTrace()) {
                String c = e.getClassName();
                if (shown < 4 && !c.startsWith("java.") && !c.startsWith("jdk.") && !c.startsWith("sun.") && !c.startsWith("org.robolectric.")
                        && !c.startsWith("device.") && !c.startsWith("org.junit.") && !c.startsWith("android.") && !c.startsWith("com.android.")) {
                    sb.append("\n    at ").append(e);
                    shown++;
                }
            }
            if (errors.add(sb.toString())) out.println(sb);
            return !mine;
        }
    }
}
